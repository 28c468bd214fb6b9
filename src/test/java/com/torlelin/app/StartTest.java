/*
 * Drives the app's launch screens under Robolectric with TestSupport's helpers. The first test
 * seeds the stored login and user JSON and starts the loading screen. It then checks that the
 * screen fills MyApplication.login and user, broadcasts a launcher shortcut request, and opens the
 * introduction. The second test checks that the introduction opens home after a tap on its image
 * or a drag at page index 3, stores first_introduce as 1, and exits only on a second back press.
 */
package com.torlelin.app;

import android.support.v4.view.ViewPager;

import com.library.utils.SharedPreferencesUtils;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.IntroduceActivity_;
import com.torlelin.app.activity.LoadingActivity_;

import org.junit.Test;

public class StartTest extends TestSupport {

    @Test
    public void splashRestoresLoginMakesShortcutAndOpensIntroduceThenHome() {
        SharedPreferencesUtils.setStringSharedPreferences(SharedPreferencesUtils.LOGIN_INFO, "{\"user_id\":\"7\",\"token\":\"t\"}");
        SharedPreferencesUtils.setStringSharedPreferences(SharedPreferencesUtils.USER_INFO, "{\"user_name\":\"小鲜\"}");
        next(start(LoadingActivity_.class), IntroduceActivity_.class);
        assertEquals("7", MyApplication.login.getUser_id());
        assertEquals("小鲜", MyApplication.user.getUser_name());
        assertTrue(sent("com.android.launcher.action.INSTALL_SHORTCUT"));
        // This is the value the introduction stores, as the next test checks; with it set, the
        // loading screen skips the introduction and goes to home.
        SharedPreferencesUtils.setIntegerSharedPreferences("first_introduce", 1);
        next(start(LoadingActivity_.class), HomeActivity_.class);
    }

    @Test
    public void introOpensHomeByTapOrLeavingTheLastPage() {
        IntroduceActivity_ intro = start(IntroduceActivity_.class);
        click(intro, R.id.iv_image);
        next(intro, HomeActivity_.class);
        assertEquals(1, SharedPreferencesUtils.getIntegerSharedPreferences("first_introduce"));
        ViewPager pager = intro.findViewById(R.id.vp_introduce);
        // Page index 3 is shown without animation, and an empty fake drag then stands in for a
        // swipe there, which must also open home.
        pager.setCurrentItem(3, false);
        pager.beginFakeDrag();
        pager.endFakeDrag();
        next(intro, HomeActivity_.class);
        backTwiceExits(intro);
    }
}
