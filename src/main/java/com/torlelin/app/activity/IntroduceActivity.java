/*
 * Shows four full-screen guide pages in a ViewPager and leaves for the home screen when the user
 * drags past the last page. The scroll listener tracks whether a drag turned into a page change. A
 * drag on the last page that returns to idle without settling calls intentHomeActivity. That
 * method starts HomeActivity and stores the preference value LoadingActivity checks to skip this
 * guide later. The back key needs two presses within two seconds to exit the app.
 */
package com.torlelin.app.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.library.utils.AndroidUtils;
import com.library.utils.SharedPreferencesUtils;
import com.torlelin.app.R;
import com.torlelin.app.adapter.MainPagerAdapter;
import com.torlelin.app.base.BaseFragmentActivity;
import com.torlelin.app.fragment.IntroduceFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 程序引导图
 */
@EActivity(R.layout.activity_introduce)
public class IntroduceActivity extends BaseFragmentActivity {

    @ViewById(R.id.vp_introduce) ViewPager mViewPager;

    /**
     * Guide pages in display order; its size sets the last index that the scroll listener checks
     * (3 for the four pages added in init).
     */
    private List<Fragment> views;

    /**
     * False only from the start of a drag until the next settle or idle; reaching idle while it is
     * still false means the drag never became a page change.
     */
    private boolean misScrolled;//第一次进入滚动状态

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;

    @Override
    protected void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        views = new ArrayList<>();
        views.add(IntroduceFragment.newFragment(R.mipmap.guide_1, false));
        views.add(IntroduceFragment.newFragment(R.mipmap.guide_2, false));
        views.add(IntroduceFragment.newFragment(R.mipmap.guide_3, false));
        // Only the final page is built with true as its second argument.
        views.add(IntroduceFragment.newFragment(R.mipmap.guide_4, true));
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), views));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {

            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // A normal swipe onto the last page goes DRAGGING, SETTLING, IDLE, so the flag is
                // true at idle and nothing happens. A later drag on the last page has no page to
                // settle on, so it goes DRAGGING then IDLE with the flag false and opens the home
                // screen.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 如果到最后一个，且不是第一次滚动，跳转页面
                        if (mViewPager.getCurrentItem() == views.size() - 1 && !misScrolled) {
                            intentHomeActivity();
                        }
                        // 如果不是跳转页面，就是正常滚动
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                }
            }
        });
    }

    /**
     * Starts the home screen and writes INTRODUCE_INDEX under FIRST_INTRODUCE, the value
     * LoadingActivity compares against to choose home over this guide on later launches.
     */
    private void intentHomeActivity() {
        HomeActivity_.intent(this).start();
        SharedPreferencesUtils.setIntegerSharedPreferences(SharedPreferencesUtils.FIRST_INTRODUCE, SharedPreferencesUtils.INTRODUCE_INDEX);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10,000 ms after one at 9,000 ms is 1,000 ms apart, so the app
            // exits. A gap over 2,000 ms only shows the hint and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                AndroidUtils.toast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                app.appExit();
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
