/*
 * Splash screen that shows a compressed full-screen image, stores the screen size on the
 * application object and fades the image from half to full opacity over one second. It loads the
 * saved login and user data during setup. When the fade ends, a stored preference decides between
 * the home screen and the guide, and a launcher shortcut is then created. The bitmap is held in a
 * field so onDestroy can recycle it.
 */
package com.torlelin.app.activity;

import android.graphics.Bitmap;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.library.utils.AndroidUtils;
import com.library.utils.BitmapUtils;
import com.library.utils.SharedPreferencesUtils;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 启动页：动画结束后，第一次使用跳入引导界面，否则进入首页，并创建快捷方式
 */
@EActivity(R.layout.activity_loading)
public class LoadingActivity extends BaseActivity {

    @ViewById(R.id.iv_image) ImageView mIvImage;

    /**
     * Held so onDestroy can recycle it; the ImageView shows this same bitmap.
     */
    private Bitmap bitmap;

    @Override
    protected void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bitmap = BitmapUtils.compressMassImage(R.mipmap.loading_change);
        mIvImage.setImageBitmap(bitmap);
        app.setScreenWidth(AndroidUtils.getScreenWidth(this));// 获取屏幕分辨率
        app.setScreenHeight(AndroidUtils.getScreenHeight(this));
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(1000);
        mIvImage.startAnimation(anim);
        // Attached on the UI thread right after startAnimation, before any frame is drawn, so the
        // end callback still arrives.
        anim.setAnimationListener(mAnimationListener);// 动画监听
        // These reads happen in init, before the one-second animation can end and open the next
        // screen.
        AppData.readLoginInfo();// 获取登录数据
        AppData.readUserInfo();// 获取用户数据
    }

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // IntroduceActivity writes INTRODUCE_INDEX when the guide is left, so a match means
            // the guide was already seen; any other stored value, including none, opens the guide.
            if (SharedPreferencesUtils.getIntegerSharedPreferences(SharedPreferencesUtils.FIRST_INTRODUCE) == SharedPreferencesUtils.INTRODUCE_INDEX) {
                HomeActivity_.intent(LoadingActivity.this).start();
            } else {
                IntroduceActivity_.intent(LoadingActivity.this).start();
            }
            // 创建快捷方式
            AndroidUtils.createShortcut(LoadingActivity.this, R.mipmap.ic_launcher, getString(R.string.app_name));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check prevents a second recycle, and nulling the field drops the
        // reference.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
