/*
 * Shows the signed-in user's profile from MyApplication.user and lets each field be changed
 * through a choice dialog, an edit screen, a region-picker broadcast, or a photo capture or pick
 * followed by a crop. Each text change is put into one shared params map, which also holds "ac"
 * and "user_id" from init, and update posts the whole map. On success, refreshLocal writes the
 * value into MyApplication.user, redraws every field and saves the user. Avatar changes go camera
 * or gallery, then the crop activity writing to headUri, then a Base64 upload with its own map.
 * The area receiver is registered in init and unregistered in onDestroy.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.Base64Coder;
import com.library.utils.BitmapUtils;
import com.library.utils.DebugUtils;
import com.library.utils.FileUtils;
import com.library.utils.StringUtils;
import com.library.utils.TimeUtils;
import com.library.utils.glide.ImageLoaderUtils;
import com.library.utils.http.BaseResponse;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.MyApplication;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.app.AppPath;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.User;
import com.torlelin.app.receiver.CallBackIntentReceiver;
import com.torlelin.app.receiver.CallBackReceiver;
import com.torlelin.app.response.AvatarResponse;
import com.torlelin.app.widget.DateSelectDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 个人资料界面
 */
@EActivity(R.layout.activity_person_data)
public class PersonDataActivity extends BaseActivity {
    /**
     * Update kinds passed through update to refreshLocal, which uses them to pick the user field
     * to change once the server accepts.
     */
    public static final int UPDATE_HEAD = 1;
    public static final int UPDATE_NAME = 2;
    public static final int UPDATE_SEX = 3;
    public static final int UPDATE_BIRTH = 4;
    public static final int UPDATE_AREA = 5;
    public static final int UPDATE_ADDRESS = 6;

    /**
     * Request code shared by both EditActivity launches; the result code, not RESULT_OK, tells a
     * name edit from an address edit.
     */
    private static final int REQUEST_CODE = 0;
    private static final int REQUEST_CODE_PICK = 10;
    private static final int REQUEST_CODE_CUTTING = 11;
    private static final int REQUEST_CODE_TAKE = 12;

    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.iv_person_avatar)
    ImageView mIvHead;
    @ViewById(R.id.tv_person_name)
    TextView mTvName;
    @ViewById(R.id.tv_person_sex)
    TextView mTvSex;
    @ViewById(R.id.tv_person_birth)
    TextView mTvBirth;
    @ViewById(R.id.tv_person_area)
    TextView mTvArea;
    @ViewById(R.id.tv_person_address)
    TextView mTvAddress;

    /**
     * Values build up across edits: a key set for one field stays in the map, so every later post
     * resends all values changed earlier on this screen.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * File Uri that the camera and crop activities write to; initHeadUri replaces it before each
     * capture and each crop.
     */
    private Uri headUri;

    private CallBackIntentReceiver receiver;

    @Override
    protected void init() {
        mTvTitle.setText("个人资料");
        params.put("ac", "basemodify");
        params.put("user_id", AppData.getUserId());
        initUserInfo();

        // Handles the region chosen on the province, city and county screens. The ids go to the
        // server, and the names go into params because refreshLocal reads them there for
        // UPDATE_AREA.
        receiver = new CallBackIntentReceiver(new CallBackIntentReceiver.CallBack() {
            @Override
            public void callBack(Intent intent) {
                params.put("province", intent.getStringExtra("provinceId"));
                params.put("city", intent.getStringExtra("cityId"));
                params.put("area", intent.getStringExtra("countyId"));

                String provinceName = intent.getStringExtra("provinceName");
                params.put("provinceName", intent.getStringExtra("provinceName"));
                String cityName = intent.getStringExtra("cityName");
                params.put("cityName", intent.getStringExtra("cityName"));
                String countyName = intent.getStringExtra("countyName");
                params.put("countyName", intent.getStringExtra("countyName"));
                // The names are joined with no separator for display, e.g. "A", "B", "C" show as
                // "ABC".
                update(UPDATE_AREA, provinceName + cityName + countyName);
            }
        });
        registerReceiver(receiver, new IntentFilter(CallBackIntentReceiver.REFRESH_PERSON_DATA_AREA));
    }

    @Click({R.id.ib_app_top_back, R.id.rl_person_avatar, R.id.rl_person_name, R.id.rl_person_sex,
            R.id.rl_person_birth, R.id.rl_person_area, R.id.rl_person_address})
    void click(View v) {
        switch (v.getId()) {
            case R.id.rl_person_avatar:
                selectHead();
                break;
            case R.id.rl_person_name:
                String name = mTvName.getText().toString();
                // The current text goes out as "data" so the edit screen can start from it; the
                // reply comes back to onActivityResult under REQUEST_CODE.
                EditActivity_.intent(this).extra("code", EditActivity.RESULT_UPDATE_NAME).extra("title", "姓名")
                        .extra("data", name).startForResult(REQUEST_CODE);
                break;
            case R.id.rl_person_sex:
                selectSex();
                break;
            case R.id.rl_person_birth:
                selectBirth();
                break;
            case R.id.rl_person_area:
                // Started without a result; the choice comes back later through the
                // REFRESH_PERSON_DATA_AREA broadcast handled by the receiver in init.
                SelectProvinceActivity_.intent(this).extra("intentClass", SelectCountyActivity.INTENT_PERSON_DATA).start();
                break;
            case R.id.rl_person_address:
                String address = mTvAddress.getText().toString();
                EditActivity_.intent(this).extra("code", EditActivity.RESULT_UPDATE_ADDRESS).extra("title", "地址")
                        .extra("data", address).startForResult(REQUEST_CODE);
                break;
            case R.id.ib_app_top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edit-screen results are matched by their own result codes before the RESULT_OK check.
        // Any other result code from that screen does nothing.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == EditActivity.RESULT_UPDATE_NAME) {
                String name = data.getStringExtra("name");
                params.put("name", name);
                update(UPDATE_NAME, name);
            } else if (resultCode == EditActivity.RESULT_UPDATE_ADDRESS) {
                String address = data.getStringExtra("address");
                params.put("address", address);
                update(UPDATE_ADDRESS, address);
            }
        } else if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode == REQUEST_CODE_PICK) {
            try {
                // A gallery pick is not uploaded directly; its content Uri goes to the crop step
                // first.
                startPhotoZoom(data.getData());
            } catch (Exception e) {
                DebugUtils.logException(e);
            }
        } else if (requestCode == REQUEST_CODE_CUTTING) {
            // The crop result was written to headUri, so the bitmap is read from that file rather
            // than from the result intent.
            if (headUri != null) {
                Bitmap bitmap = BitmapUtils.getBitmapFromUri(this, headUri);
                updateHead(bitmap);
            }
        } else if (requestCode == REQUEST_CODE_TAKE) {
            if (headUri != null) {
                // The camera wrote the full photo to headUri. It is cropped next, and
                // startPhotoZoom points headUri at a new file for the crop output.
                startPhotoZoom(headUri);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering means a later pass through here skips
        // unregistering.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * 初始化个人信息
     */
    private void initUserInfo() {
        // Runs again after every successful update so all views match MyApplication.user. Each
        // field goes through StringUtils.getNotNullStr, and the area row joins province, city and
        // area.
        User user = MyApplication.user;
        ImageLoaderUtils.loadRoundImage(this, mIvHead, user.getAvatar(), R.mipmap.fresh_common);
        mTvName.setText(StringUtils.getNotNullStr(user.getUser_name()));
        mTvSex.setText(StringUtils.getNotNullStr(user.getGender()));
        mTvBirth.setText(StringUtils.getNotNullStr(user.getBirthday()));
        mTvArea.setText(StringUtils.getNotNullStr(user.getProvince()) + StringUtils.getNotNullStr(user.getCity())
                + StringUtils.getNotNullStr(user.getArea()));
        mTvAddress.setText(StringUtils.getNotNullStr(user.getAddress()));
    }

    /**
     * 选择拍照／相册照片
     */
    private void selectHead() {
        AppDialog.getItemDialog(this, new CharSequence[]{"拍照", "从手机相册选取"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera. headUri is set first because the camera writes its
                        // photo there and the crop step reads it back.
                        if (which == 0) {// 拍照
                            initHeadUri();
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
                            startActivityForResult(cameraIntent, REQUEST_CODE_TAKE);
                        } else {//从相册选取
                            Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(pickIntent, REQUEST_CODE_PICK);
                        }
                    }
                });
    }

    /**
     * 选择性别
     */
    private void selectSex() {
        AppDialog.getItemDialog(this, new CharSequence[]{"男", "女"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Gender is sent as which + 1: item 0 "男" gives "1" and item 1 "女" gives "2".
                // refreshLocal maps "1" back to 男 and anything else to 女.
                params.put("gender", String.valueOf(which + 1));
                update(UPDATE_SEX, String.valueOf(which + 1));
            }
        });
    }

    /**
     * 选择生日
     */
    private void selectBirth() {
        Calendar c = Calendar.getInstance();
        DateSelectDialog mChangeBirthDialog = new DateSelectDialog(this, "birthday");
        String content = mTvBirth.getText().toString();
        // An empty birthday or "0000-00-00" starts the picker at today. Calendar.MONTH counts from
        // 0, so 1 is added: March is 2 and becomes 3.
        if (TextUtils.isEmpty(content) || content.equals("0000-00-00")) {
            mChangeBirthDialog.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH));
        } else {
            // Splits "1990-03-07" into "1990", "03", "07"; any part that fails to parse falls back
            // to the matching part of today.
            String[] birth = content.split("-");
            mChangeBirthDialog.setDate(StringUtils.toInt(birth[0], c.get(Calendar.YEAR)),
                    StringUtils.toInt(birth[1], c.get(Calendar.MONTH) + 1),
                    StringUtils.toInt(birth[2], c.get(Calendar.DAY_OF_MONTH)));
        }
        mChangeBirthDialog.show();
        mChangeBirthDialog.setBirthdayListener(new DateSelectDialog.OnBirthListener() {

            @Override
            public void onClick(String year, String month, String day) {
                // Single-digit parts get a leading zero to fit yyyy-MM-dd, e.g. 1990, "3", "7"
                // becomes "1990-03-07".
                String birth = year + "-" + (StringUtils.toInt(month) < 10 ? "0" + month : month) + "-"
                        + (StringUtils.toInt(day) < 10 ? "0" + day : day);

                // The server receives, as a string, whatever TimeUtils.parse returns for that
                // text; the padded text is what gets shown and stored locally.
                params.put("birthday", String.valueOf(TimeUtils.parse(birth, "yyyy-MM-dd")));
                update(UPDATE_BIRTH, birth);
            }
        });
    }

    /**
     * 更新个人信息
     */
    private void update(final int updateType, final String showData) {
        // A null display value posts nothing, and params keeps whatever was put into it before
        // this call.
        if (showData != null) {
            final Dialog dialog = AppDialog.getLoadingDialog(this, "更新资料...");

            // refreshLocal runs only on success, so the local user changes only after the server
            // accepts. On failure, only the dialog closes.
            VolleyUtils.post("https://api.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<BaseResponse>() {
                @Override
                public void loading() {
                    //show loading
                    dialog.show();
                }

                @Override
                public void succeed(BaseResponse response) {
                    dialog.dismiss();
                    refreshLocal(updateType, showData);
                }

                @Override
                public void fail(int code) {
                    dialog.dismiss();
                }
            }, BaseResponse.class);
        }
    }

    /**
     * 上传头像
     */
    private void updateHead(Bitmap bitmap) {
        if (bitmap != null) {
            final Dialog dialog = AppDialog.getLoadingDialog(this, "上传中...");
            // A separate local map keeps the large avatar string out of the shared params, so
            // later profile edits do not resend it.
            Map<String, String> params = new HashMap<>();
            params.put("ac", "baseUploadAvatar");
            params.put("user_id", AppData.getUserId());
            params.put("avatar", encodeBitmap2String(bitmap));

            VolleyUtils.post("https://api.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<AvatarResponse>() {
                @Override
                public void loading() {
                    //show loading
                    dialog.show();
                }

                @Override
                public void succeed(AvatarResponse response) {
                    dialog.dismiss();
                    // The avatar stored locally is the value the server returns, not the local
                    // crop file.
                    refreshLocal(UPDATE_HEAD, response.getData().getAvatar());
                }

                @Override
                public void fail(int code) {
                    dialog.dismiss();
                }
            }, AvatarResponse.class);
        }
    }

    /**
     * 刷新本地信息
     */
    private void refreshLocal(int updateType, String showData) {
        // Only avatar and name changes broadcast REFRESH_MAIN_PERSON_DATA; the other fields change
        // only in the local user.
        switch (updateType) {
            case UPDATE_HEAD:
                MyApplication.user.setAvatar(showData);
                sendBroadcast(new Intent(CallBackReceiver.REFRESH_MAIN_PERSON_DATA));
                break;
            case UPDATE_NAME:
                MyApplication.user.setUser_name(showData);
                sendBroadcast(new Intent(CallBackReceiver.REFRESH_MAIN_PERSON_DATA));
                break;
            case UPDATE_SEX:
                if (showData.equals("1")) {
                    MyApplication.user.setGender("男");
                } else {
                    MyApplication.user.setGender("女");
                }
                break;
            case UPDATE_BIRTH:
                MyApplication.user.setBirthday(showData);
                break;
            case UPDATE_AREA:
                MyApplication.user.setProvince(params.get("provinceName"));
                MyApplication.user.setCity(params.get("cityName"));
                MyApplication.user.setArea(params.get("countyName"));
                break;
            case UPDATE_ADDRESS:
                MyApplication.user.setAddress(showData);
                break;
        }
        // Every update type ends with a redraw and a save, after the switch has changed
        // MyApplication.user.
        initUserInfo();
        AppData.saveUserInfo(MyApplication.user);
    }

    private void initHeadUri() {
        // If the image directory cannot be created, headUri keeps its previous value. Otherwise it
        // points to a new file named from System.currentTimeMillis() plus ".jpg".
        if (FileUtils.isCreateFile(AppPath.IMAGE_PATH)) {
            headUri = Uri.fromFile(new File(AppPath.IMAGE_PATH, System.currentTimeMillis() + ".jpg"));
        }
    }

    /**
     * 截取照片
     */
    public void startPhotoZoom(Uri uri) {
        // A new headUri is taken before cropping, so the crop output goes to a different file from
        // the camera photo it reads.
        initHeadUri();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Asks for a square crop scaled to 300 by 300 JPEG. With return-data false, the image is
        // written to headUri instead of coming back in the intent, which is why
        // REQUEST_CODE_CUTTING reads headUri.
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
        startActivityForResult(intent, REQUEST_CODE_CUTTING);
    }

    /**
     * 编码
     */
    private String encodeBitmap2String(Bitmap bitmap) {
        String result;
        if (bitmap != null) {
            ByteArrayOutputStream output = null;
            try {
                output = new ByteArrayOutputStream();
                // JPEG at quality 100, then Base64Coder.encodeLines turns the bytes into the
                // upload string. A null bitmap or any exception while compressing or encoding
                // returns null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                byte[] bytes = output.toByteArray();
                result = Base64Coder.encodeLines(bytes);
                return result;
            } catch (Exception e) {
                return null;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
