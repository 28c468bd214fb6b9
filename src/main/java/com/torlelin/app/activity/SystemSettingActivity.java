/*
 * Settings screen that shows the combined size of the external cache directory and the image
 * directory. It lets the user change password or phone, clear those caches, or log out. Clearing
 * runs off the main thread and reports back through a UI-thread method. Logout clears app data,
 * broadcasts refreshes and closes this screen and the personal settings screen.
 */
package com.torlelin.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.FileUtils;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppPath;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.receiver.CallBackReceiver;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_person_setting_system)
public class SystemSettingActivity extends BaseActivity {

    @ViewById(R.id.tv_cache_size)
    TextView mTvCacheSize;
    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;

    @Override
    protected void init() {
        mTvTitle.setText("系统设置");
        mTvCacheSize.setText(getCacheSize());
    }

    @Click({R.id.ib_app_top_back, R.id.rl_person_modify_pw, R.id.rl_person_modify_phone ,R.id.rl_person_clear ,R.id.btn_logout})
    void click(View v) {
        switch (v.getId()) {
            case R.id.rl_person_modify_pw:
                ModifyPasswordActivity_.intent(this).start();
                break;
            case R.id.rl_person_modify_phone:
                ModifyPhoneActivity_.intent(this).start();
                break;
            case R.id.rl_person_clear:
                clearCache();
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.ib_app_top_back:
                finish();
                break;
        }
    }

    @UiThread
    void clearCacheToast(){
        AndroidUtils.toast("缓存清除成功");
        // Shows zero directly instead of measuring the directories again.
        mTvCacheSize.setText("0KB");
    }

    @Background
    void clearCache(){
        try {
            File imageFile = new File(AppPath.IMAGE_PATH);
            // Empty directories are skipped. Any exception during deletion is caught and ignored,
            // and the success message is shown either way.
            if (imageFile != null && imageFile.isDirectory() && imageFile.listFiles().length != 0) {
                FileUtils.deleteFile(imageFile);
            }
            File cacheDir = getExternalCacheDir();
            if (cacheDir != null && cacheDir.isDirectory() && cacheDir.listFiles().length != 0) {
                FileUtils.deleteFile(cacheDir);
            }
        } catch (Exception e) {
        }
        clearCacheToast();
    }

    private String getCacheSize() {
        // The File overload returns a byte count, and the long overload at the end formats the
        // summed total as text.
        long size = FileUtils.getFileSize(getExternalCacheDir());
        File imageFile = new File(AppPath.IMAGE_PATH);
        if (imageFile != null) {
            size += FileUtils.getFileSize(imageFile);
        }
        return FileUtils.getFileSize(size);
    }
    private void logout(){
        AppData.logout();
        // Both broadcasts go out before the screen closes, so listeners refresh against the
        // logged-out state.
        sendBroadcast(new Intent(CallBackReceiver.REFRESH_MAIN_PERSON_DATA));
        sendBroadcast(new Intent(CallBackReceiver.REFRESH_SHOPPING_CART));
        finish();
        // Also ends the personal settings screen, returning past it.
        app.finishActivity(PersonSettingActivity_.class);
    }
}
