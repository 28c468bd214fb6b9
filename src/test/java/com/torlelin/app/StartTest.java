package com.torlelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.library.utils.SharedPreferencesUtils;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.IntroduceActivity_;
import com.torlelin.app.activity.LoadingActivity_;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent splash() {
        LoadingActivity_ loading = TestSupport.start(LoadingActivity_.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(loading).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsIntroduceThenHome() {
        assertEquals(IntroduceActivity_.class.getName(), splash().getComponent().getClassName());
        SharedPreferencesUtils.setIntegerSharedPreferences("first_introduce", 1);
        assertEquals(HomeActivity_.class.getName(), splash().getComponent().getClassName());
        assertTrue(MyApplication.baiduLocation != null);
    }

    @Test
    public void introOpensHomeByTapOrLeavingTheLastPage() {
        IntroduceActivity_ intro = TestSupport.start(IntroduceActivity_.class);
        intro.findViewById(R.id.iv_image).performClick();
        assertEquals(HomeActivity_.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SharedPreferencesUtils.getIntegerSharedPreferences("first_introduce"));
        ViewPager pager = (ViewPager) intro.findViewById(R.id.vp_introduce);
        pager.setCurrentItem(3, false);
        pager.beginFakeDrag();
        pager.endFakeDrag();
        assertEquals(HomeActivity_.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        intro.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        intro.dispatchKeyEvent(back);
        assertTrue(intro.isFinishing());
    }
}
