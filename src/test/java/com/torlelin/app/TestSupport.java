package com.torlelin.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.torlelin.app.activity.PasswordActivity_;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shopstub.ShopServer;

/** Shared by the tests: the server stand-in, waiting for Volley, a fresh logged-in user. */
public final class TestSupport {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private TestSupport() {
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
        ShopServer.start();
        intent.setClassName("com.torlelin.app", cls.getName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            fail("no click handler on " + activity.getResources().getResourceEntryName(id));
        }
    }

    /** A unique phone number not registered yet. */
    public static String newPhone() {
        return String.format("139%04d%04d", System.nanoTime() % 10000, SEQ.incrementAndGet());
    }

    /** Registers a new user through the app's password screen, which logs them in; returns the phone. */
    public static String newUser() {
        MyApplication.login = null;
        String phone = newPhone();
        Activity password = start(PasswordActivity_.class,
                new Intent().putExtra("intentClass", 1).putExtra("phone", phone));
        type(password, R.id.et_password, "secret1");
        type(password, R.id.et_password_again, "secret1");
        click(password, R.id.ll_agree);
        click(password, R.id.btn_register);
        waitFor("login after register", () -> MyApplication.login != null);
        return phone;
    }
}
