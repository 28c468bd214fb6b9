package com.torlelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.library.utils.Utils;
import com.torlelin.app.activity.PasswordActivity_;
import com.torlelin.app.fragment.ShoppingCatFragment;
import com.torlelin.app.wxapi.WxPayHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopstub.ShopServer;

/** Base of the tests: a clean start, the server stand-in, driving screens, a fresh logged-in user. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport extends Assert {

    private static final AtomicInteger SEQ = new AtomicInteger();

    /** Robolectric keeps the app's statics from one test to the next: clear them. */
    @Before
    public void reset() {
        ShopServer.start();
        MyApplication.login = null;
        MyApplication.user = null;
        Utils.setIsDebug(false);
        ShoppingCatFragment.cartAllNum = 0;
        ShoppingCatFragment.cartAllMoney = 0;
        ReflectionHelpers.setStaticField(WxPayHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
    }

    /** Detaches the test's windows, so late callbacks (countdown timers, Volley, Glide) lay out nothing in the next test. */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Runs the main looper (Volley delivers there) until the condition holds, at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClassName("com.torlelin.app", cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the activity to start a screen and starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start((Class<T>) ReflectionHelpers.loadClass(TestSupport.class.getClassLoader(),
                next[0].getComponent().getClassName()), next[0]);
    }

    public static <T extends Activity> T tap(Activity from, int id) {
        click(from, id);
        return open(from);
    }

    /** Waits for the activity to start a screen of the class, skipping others; returns its intent. */
    public static Intent next(Activity from, Class<?> cls) {
        Intent[] next = new Intent[1];
        waitFor(cls.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(cls.getName()));
        return next[0];
    }

    /** Hands the result of a screen started for a result back to the screen that started it. */
    public static void result(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        if (!activity.findViewById(id).performClick()) {
            fail("no click handler on " + activity.getResources().getResourceEntryName(id));
        }
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** Waits for the toast, then clears the toasts. */
    public static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    public static void toast(Activity activity, int id, String text) {
        click(activity, id);
        toast(text);
    }

    public static boolean sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> action.equals(i.getAction()));
    }

    /** The code a screen got from the server (kept in its private field). */
    public static String code(Activity activity) {
        return ReflectionHelpers.getField(activity, "code");
    }

    /** Pulls to refresh (the pull's spinner never ends here, so calls its listener as the pull does). */
    public static void refresh(Activity activity) {
        SwipeRefreshLayout layout = activity.findViewById(R.id.refresh_layout);
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        waitFor("refreshed", () -> !layout.isRefreshing());
    }

    /** Scrolls to the end of the list; returns whether it shows its loading footer. */
    public static boolean loadMore(ListView list) {
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0)
                .getVisibility() == View.VISIBLE;
    }

    /** Runs the step with every connection sent to an unreachable proxy, so requests fail. */
    public static <T> T offline(Supplier<T> step) {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            return step.get();
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    public static void backTwiceExits(Activity activity) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        toast("再按一次退出程序");
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(back);
        assertTrue(activity.isFinishing());
    }

    /** A unique phone number not registered yet. */
    public static String newPhone() {
        return String.format("139%04d%04d", System.nanoTime() % 10000, SEQ.incrementAndGet());
    }

    /** Sets the password twice on the password screen, sends it and waits for the login it makes. */
    public static void setPassword(Activity password, String text) {
        type(password, R.id.et_password, text);
        type(password, R.id.et_password_again, text);
        click(password, R.id.btn_register);
        waitFor("login", () -> MyApplication.login != null);
    }

    /** Registers a new user through the app's password screen, which logs them in; returns the phone. */
    public static String newUser() {
        String phone = newPhone();
        Activity password = start(PasswordActivity_.class,
                new Intent().putExtra("intentClass", 1).putExtra("phone", phone));
        click(password, R.id.ll_agree);
        setPassword(password, "secret1");
        return phone;
    }
}
