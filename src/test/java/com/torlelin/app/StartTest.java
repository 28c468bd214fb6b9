package com.torlelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.library.utils.SharedPreferencesUtils;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.IntroduceActivity_;
import com.torlelin.app.activity.LoadingActivity_;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
