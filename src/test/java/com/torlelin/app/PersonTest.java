/*
 * Covers the person tab: profile fields, avatar upload, addresses, password and phone changes,
 * cache clearing and logout. Screens are reached by tapping through from the home activity, and
 * tests check both what the screens show and what AppData reads back from storage into
 * MyApplication. The Media provider answers the media store call made during the camera flow,
 * while the pick, area and edit helpers drive region pickers and edit screens. One test skips
 * newUser and expects every personal row to lead to login.
 */
package com.torlelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.Gson;
import com.library.utils.FileUtils;
import com.torlelin.app.activity.AddressAddActivity_;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.LoginActivity_;
import com.torlelin.app.activity.ModifyNewPhoneActivity_;
import com.torlelin.app.activity.ModifyPasswordActivity_;
import com.torlelin.app.activity.ModifyPhoneVerifyActivity_;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppPath;
import com.torlelin.app.bean.City;
import com.torlelin.app.widget.DateSelectDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PersonTest extends TestSupport {

    /**
     * An image counts as loaded once Glide has set a bitmap or its crossfade, not a placeholder of
     * another drawable type.
     */
    private static boolean loaded(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        return d instanceof TransitionDrawable || d instanceof GlideBitmapDrawable;
    }

    /** The home screen with a new user logged in, on the person tab. */
    private static Activity home() {
        // Home starts before the user exists; waiting for MyApplication.user makes sure the person
        // tab has a user to show.
        Activity home = start(HomeActivity_.class);
        newUser();
        waitFor("user", () -> MyApplication.user != null);
        click(home, R.id.ll_person);
        return home;
    }

    private static void pick(Activity a, String name) {
        ListView lv = a.findViewById(R.id.lv_regions);
        // The region list must be non-empty before it is searched by name.
        waitFor("regions", () -> lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((City) lv.getAdapter().getItem(i)).getName().equals(name)) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing region name as its message.
        throw new AssertionError(name);
    }

    /** Picks province, city and county from the screen whose click opens the province list. */
    private static void area(Activity from, int id, String... names) {
        Activity a = tap(from, id);
        for (String name : names) {
            pick(a, name);
            // A pick that starts another activity leads one level down; a pick that starts none
            // keeps the same picker, as for a city without counties.
            a = shadowOf(a).peekNextStartedActivity() == null ? a : open(a);
        }
        // The last pick must close the picker.
        waitFor("picker closed", a::isFinishing);
    }

    /** Edits a row through EditActivity (first saving it empty) and hands its result back. */
    private static void edit(Activity data, int row, String empty, String value) {
        Activity edit = tap(data, row);
        // Saving an empty value first checks the field's own toast, e.g. 姓名不能为空 for the name.
        type(edit, R.id.tv_et, "");
        toast(edit, R.id.tv_app_top_text, empty);
        type(edit, R.id.tv_et, value);
        click(edit, R.id.tv_app_top_text);
        result(data, edit);
    }

    @Test
    public void personDataSavesEachField() {
        Activity home = home();
        Activity data = tap(tap(home, R.id.person_setting), R.id.rl_person_data);
        edit(data, R.id.rl_person_name, "姓名不能为空", "小林");
        // The new name must reach both the data screen and the home person tab.
        waitFor("name", () -> text(data, R.id.tv_person_name).equals("小林") && text(home, R.id.person_name).equals("小林"));
        edit(data, R.id.rl_person_address, "地址不能为空", "西湖路1号");
        waitFor("address", () -> text(data, R.id.tv_person_address).equals("西湖路1号"));
        click(data, R.id.rl_person_sex);
        // Item 1 of the sex dialog is 女.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor("sex", () -> text(data, R.id.tv_person_sex).equals("女"));
        click(data, R.id.rl_person_birth);
        DateSelectDialog date = (DateSelectDialog) ShadowDialog.getLatestDialog();
        // Month and day are zero-padded on display: 5 and 6 show as 1990-05-06.
        date.setDate(1990, 5, 6);
        date.findViewById(R.id.btn_date_sure).performClick();
        waitFor("birth", () -> text(data, R.id.tv_person_birth).equals("1990-05-06"));
        area(data, R.id.rl_person_area, "浙江省", "杭州市", "西湖区");
        waitFor("area", () -> text(data, R.id.tv_person_area).equals("浙江省杭州市西湖区"));
        // Reads the user back from storage, so the check covers saved data, not only the in-memory
        // user.
        AppData.readUserInfo();
        assertEquals("小林女1990-05-06浙江省杭州市西湖区西湖路1号", MyApplication.user.getUser_name()
                + MyApplication.user.getGender() + MyApplication.user.getBirthday() + MyApplication.user.getProvince()
                + MyApplication.user.getCity() + MyApplication.user.getArea() + MyApplication.user.getAddress());
    }

    /** The device's media store: Android hands a camera's file output to its scan_file call. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedUploadedAndShown() throws Exception {
        Activity home = home();
        Activity data = tap(tap(home, R.id.person_setting), R.id.rl_person_data);
        File photo = new File(data.getCacheDir(), "photo.jpg");
        // A 64x64 black JPEG gives the gallery and crop steps a real image file.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Registers Media under the media store authority so calls there reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        click(data, R.id.rl_person_avatar);
        // Item 0 of the avatar dialog chooses the camera.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(data).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture starts nothing further.
        shadowOf(data).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(data).getNextStartedActivity());
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
        // An OK capture with no data intent starts cropping the file the camera was told to write.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(data).getNextStartedActivity().getData());
        click(data, R.id.rl_person_avatar);
        // Item 1 chooses the gallery; the picked photo's Uri becomes the crop input.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(data).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(data).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(data).getNextStartedActivity();
        assertEquals(Uri.fromFile(photo), crop.getData());
        // No crop activity runs here, so the test writes the crop output file itself before
        // reporting OK.
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is done once the user's avatar URL changes to the uploaded image.
        waitFor("upload", () -> MyApplication.user.getAvatar().startsWith("http://www.shop.example/img/avatar-"));
        String avatar = MyApplication.user.getAvatar();
        AppData.readUserInfo();
        // The new avatar URL was saved and survives a reload.
        assertEquals(avatar, MyApplication.user.getAvatar());
        waitFor("avatar shown", () -> loaded(home, R.id.person_avatar) && loaded(data, R.id.iv_person_avatar));
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() {
        Activity manager = tap(tap(home(), R.id.person_setting), R.id.rl_person_address);
        waitFor("empty list", () -> shown(manager, R.id.tv_no_address));
        for (String name : new String[]{"张三", "李四"}) {
            Activity add = tap(manager, R.id.ll_add);
            type(add, R.id.et_name, name);
            type(add, R.id.et_mobile, "13900001111");
            area(add, R.id.ll_address, "北京市", "北京市", "朝阳区");
            type(add, R.id.et_address, "建国路8号");
            type(add, R.id.et_zip_code, "100020");
            // Clicking the switch marks each new address as default.
            click(add, R.id.sb_msg_setting);
            toast(add, R.id.tv_app_top_text, "添加地址成功");
            result(manager, add);
        }
        ListView lv = manager.findViewById(R.id.lv_address);
        waitFor("two addresses", () -> lv.getChildCount() == 2);
        // Row 1 carries the default mark.
        assertTrue(lv.getChildAt(1).findViewById(R.id.tv_default).isShown());
        lv.performItemClick(null, 0, 0);
        // Tapping row 0 opens it for editing with its saved region filled in.
        Activity edit = open(manager);
        assertEquals("北京市北京市朝阳区", text(edit, R.id.tv_city));
        type(edit, R.id.et_name, "王五");
        toast(edit, R.id.tv_app_top_text, "修改地址成功");
        result(manager, edit);
        waitFor("edited", () -> text(manager, R.id.tv_name).equals("王五"));
        // The top-bar text switches the list to delete mode, where ll_add deletes instead of
        // adding.
        click(manager, R.id.tv_app_top_text);
        // Deleting with nothing picked only toasts.
        toast(manager, R.id.ll_add, "请您选择要删除的地址");
        lv.performItemClick(null, 0, 0);
        // Both rows are picked, then deleted together.
        lv.performItemClick(null, 1, 1);
        click(manager, R.id.ll_add);
        waitFor("all deleted", () -> shown(manager, R.id.tv_no_address));
    }

    @Test
    public void addressFormToastsAndACityWithoutCounties() {
        // Fields are checked in form order; each toast names the first one still missing.
        Activity add = start(AddressAddActivity_.class);
        toast(add, R.id.tv_app_top_text, "请输入收货人姓名");
        type(add, R.id.et_name, "张三");
        toast(add, R.id.tv_app_top_text, "请输入收货人手机号码");
        type(add, R.id.et_mobile, "13900001111");
        toast(add, R.id.tv_app_top_text, "请输入收货人所在地址");
        // Dongguan has no counties, so two names close the picker and tv_city shows only province
        // and city.
        area(add, R.id.ll_address, "广东省", "东莞市");
        assertEquals("广东省东莞市", text(add, R.id.tv_city));
        toast(add, R.id.tv_app_top_text, "请输入收货人街道地址");
        type(add, R.id.et_address, "南城路1号");
        toast(add, R.id.tv_app_top_text, "请输入邮编");
    }

    @Test
    public void passwordAndPhoneFormsToast() {
        newUser();
        Activity pw = start(ModifyPasswordActivity_.class);
        // Checks run as old, new, confirm, match, and only then is the old password tried against
        // the account.
        toast(pw, R.id.tv_app_top_text, "请输入您的原密码");
        type(pw, R.id.person_pw_old, "wrong1");
        toast(pw, R.id.tv_app_top_text, "请设置您的新密码");
        type(pw, R.id.person_pw_new, "secret2");
        toast(pw, R.id.tv_app_top_text, "请确认您的新密码");
        type(pw, R.id.person_pw_confirm, "secret3");
        toast(pw, R.id.tv_app_top_text, "您两次输入的新密码不一致");
        type(pw, R.id.person_pw_confirm, "secret2");
        toast(pw, R.id.tv_app_top_text, "原密码错误");
        // The expected code comes in the intent, and a different code is refused.
        Activity verify = start(ModifyPhoneVerifyActivity_.class, new Intent().putExtra("code", "123456"));
        toast(verify, R.id.tv_app_top_text, "请输入短信验证码");
        type(verify, R.id.et_code, "654321");
        toast(verify, R.id.tv_app_top_text, "您输入的验证码不正确");
        Activity phone = start(ModifyNewPhoneActivity_.class);
        // Asking for a code and confirming both need the phone number first.
        toast(phone, R.id.tv_get_code, "请输入您的手机号");
        toast(phone, R.id.tv_app_top_text, "请输入您的手机号");
        type(phone, R.id.et_phone, newPhone());
        toast(phone, R.id.tv_app_top_text, "请输入短信验证码");
        type(phone, R.id.et_code, "123456");
        // 123456 is refused on this screen.
        toast(phone, R.id.tv_app_top_text, "您输入的验证码不正确");
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        // No newUser here, so nobody is logged in.
        Activity home = start(HomeActivity_.class);
        click(home, R.id.ll_person);
        Activity setting = tap(home, R.id.person_setting);
        // Each of these rows must open LoginActivity instead of its own screen.
        for (int id : new int[]{R.id.rl_person_data, R.id.rl_person_address, R.id.rl_person_system_setting}) {
            click(setting, id);
            next(setting, LoginActivity_.class);
        }
    }

    @Test
    public void systemSettingsClearCacheChangePasswordAndLogout() throws Exception {
        Activity home = home();
        Activity setting = tap(home, R.id.person_setting);
        // The image folder is emptied and given one 3072-byte file so the size is known: 3072 /
        // 1024 = 3.00KB.
        File images = new File(AppPath.IMAGE_PATH);
        FileUtils.deleteFile(images);
        images.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(images, "a.jpg"))) {
            out.write(new byte[3072]);
        }
        Activity system = tap(setting, R.id.rl_person_system_setting);
        assertEquals("3.00KB", text(system, R.id.tv_cache_size));
        toast(system, R.id.rl_person_clear, "缓存清除成功");
        // An empty cache shows 0KB, without decimals.
        assertEquals("0KB", text(system, R.id.tv_cache_size));
        Activity password = tap(system, R.id.rl_person_modify_pw);
        // secret1 is taken as the new user's current password.
        type(password, R.id.person_pw_old, "secret1");
        type(password, R.id.person_pw_new, "secret2");
        type(password, R.id.person_pw_confirm, "secret2");
        toast(password, R.id.tv_app_top_text, "密码修改成功");
        assertTrue(password.isFinishing());
        click(system, R.id.btn_logout);
        // Logout must clear the person tab, finish both settings screens and remove the stored
        // login and user, as read back below.
        waitFor("person tab cleared", () -> text(home, R.id.person_name).isEmpty());
        assertTrue(system.isFinishing() && setting.isFinishing());
        AppData.readLoginInfo();
        AppData.readUserInfo();
        assertNull(MyApplication.login);
        assertNull(MyApplication.user);
    }

    @Test
    public void phoneIsChangedInThreeSteps() {
        Activity system = tap(tap(home(), R.id.person_setting), R.id.rl_person_system_setting);
        // The code for the verify screen travels in its "code" intent extra, which the test types
        // back in.
        Activity verify = tap(tap(system, R.id.rl_person_modify_phone), R.id.btn_get_code);
        type(verify, R.id.et_code, verify.getIntent().getStringExtra("code"));
        Activity change = tap(verify, R.id.tv_app_top_text);
        String mobile = newPhone();
        type(change, R.id.et_phone, mobile);
        click(change, R.id.tv_get_code);
        // The new phone's code arrives later, so the test waits until code(change) yields one.
        waitFor("new code", () -> code(change) != null);
        type(change, R.id.et_code, code(change));
        click(change, R.id.tv_app_top_text);
        waitFor("changed", change::isFinishing);
        AppData.readLoginInfo();
        AppData.readUserInfo();
        assertEquals(mobile, MyApplication.user.getMobile());
        // The stored login JSON must carry the new mobile as well as the user record.
        assertTrue(new Gson().toJson(MyApplication.login).contains("\"mobile\":\"" + mobile));
    }
}
