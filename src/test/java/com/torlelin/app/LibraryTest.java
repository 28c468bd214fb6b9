/*
 * Exercises the shared library helpers and a few app widgets under Robolectric, building views
 * directly or calling static utilities rather than going through app screens. Image loading,
 * downloads and Volley requests finish on other threads, so their tests collect callbacks into a
 * StringBuilder or poll with waitFor until the expected state shows. Requests go to the API and
 * IMG addresses, and IMG gets a fresh suffix where the caches must start empty. The countdown
 * widget is driven by advancing the main looper's clock, not by sleeping.
 */
package com.torlelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.library.utils.DebugUtils;
import com.library.utils.SharedPreferencesUtils;
import com.library.utils.Utils;
import com.library.utils.glide.ImageLoaderUtils;
import com.library.utils.http.BaseResponse;
import com.library.utils.http.CustomHttpHeaderParser;
import com.library.utils.http.HttpUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.library.utils.widget.TitleBar;
import com.torlelin.app.adapter.HomeTypesAdapter;
import com.torlelin.app.bean.HomeDisplay;
import com.torlelin.app.widget.DateSelectDialog;
import com.torlelin.app.widget.TimeTextView;
import com.torlelin.app.widget.wheel.views.WheelView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LibraryTest extends TestSupport {

    private static final String API = "http://www.server.example/api/server.php";
    private static final String IMG = "http://www.shop.example/img/library-";

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void titleBarSlotsClicksAndCenter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar bar = new TitleBar(activity);
        StringBuilder clicks = new StringBuilder();
        bar.setTitle("标题");
        bar.setLeftTitle("返回");
        bar.setRightTitle("保存");
        bar.setLeftClick(v -> clicks.append("left "));
        bar.setRightClick(v -> clicks.append("right"));
        // The width is measured exactly at 480 so the right container's edge can be checked
        // against it; a height spec of 0 is UNSPECIFIED with size 0, so the bar picks its own
        // height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        bar.layout(0, 0, 480, bar.getMeasuredHeight());
        View right = bar.findViewByHeaderId(R.id.header_layout_rightview_container);
        // The right slot must sit flush with the bar's right edge.
        assertEquals(480, right.getRight());
        assertEquals("保存", bar.getRightTitle());
        assertEquals("返回", text(bar.findViewByHeaderId(R.id.tv_title_left)));
        // Clicks go to the container views, not the text views, and each listener appends in call
        // order, giving "left right".
        bar.findViewByHeaderId(R.id.header_layout_leftview_container).performClick();
        right.performClick();
        assertEquals("left right", clicks.toString());

        View title = bar.findViewByHeaderId(R.id.header_title);
        View middle = bar.findViewByHeaderId(R.id.header_layout_middleview_container);
        View center = new View(activity), left = new View(activity), other = new View(activity);
        // A custom center view replaces the title: the title hides, the middle container shows and
        // becomes the new view's parent.
        bar.setCenterView(center);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, middle.getVisibility());
        assertSame(middle, center.getParent());
        // setTitleBar switches back: the title shows again, its text lands in the subtitle view,
        // and the two views go into the left and right containers.
        bar.setTitleBar("新标题", left, other);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.GONE, middle.getVisibility());
        assertEquals("新标题", text(bar.findViewByHeaderId(R.id.header_htv_subtitle)));
        assertSame(right, other.getParent());
        assertSame(bar.findViewByHeaderId(R.id.header_layout_leftview_container), left.getParent());
    }

    /**
     * Fixed 64x64 layout params give Glide a concrete target size, which is why the plain load
     * decodes to width 64.
     */
    private static ImageView imageView(Context context) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        return view;
    }

    /**
     * During a crossfade the view holds a TransitionDrawable whose layer 1 is the new image; null
     * means only a placeholder or nothing is shown.
     */
    private static Bitmap loaded(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof TransitionDrawable) {
            d = ((TransitionDrawable) d).getDrawable(1);
        }
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void imageLoaderLoadsAndClearsCaches() {
        // nanoTime makes the URL unique, so neither the memory nor the disk cache can already hold
        // it.
        String url = IMG + System.nanoTime() + ".png";
        ImageView plain = imageView(app), circle = imageView(app), round = imageView(app);
        ImageLoaderUtils.loadImage(app, plain, url, R.mipmap.fresh_common);
        ImageLoaderUtils.loadCircularImage(app, circle, url, R.mipmap.fresh_common, 40);
        ImageLoaderUtils.loadRoundImage(app, round, url, R.mipmap.fresh_common);
        waitFor("images", () -> loaded(plain) != null && loaded(circle) != null && loaded(round) != null);
        assertEquals(64, loaded(plain).getWidth());
        // The circular load is sized to the 40 passed in, not to the 64 of the view.
        assertEquals(40, loaded(circle).getWidth());
        waitFor("disk cache", () -> ImageLoaderUtils.getCacheSize(app) > 0);

        // Clearing the view releases its request, and the next load of the same URL must be served
        // from memory at once; the assertion right after loadImage needs that synchronous hit.
        Glide.clear(plain);
        ImageView again = imageView(app);
        ImageLoaderUtils.loadImage(app, again, url, R.mipmap.fresh_common);
        assertNotNull("memory hit", loaded(again));
        Glide.clear(again);
        // After clearMemoryCache the same load has to go back to disk, so nothing is set
        // synchronously and loaded returns null.
        ImageLoaderUtils.clearMemoryCache(app);
        ImageLoaderUtils.loadImage(app, plain, url, R.mipmap.fresh_common);
        assertNull("memory cleared", loaded(plain));
        ImageLoaderUtils.clearDiskCache(app);
        waitFor("disk cleared", () -> ImageLoaderUtils.getCacheSize(app) == 0);
    }

    /**
     * Records every callback into one string, for example "loading 12 57 100 success". The string
     * is read as soon as downloadFile returns, so all callbacks must have run by then.
     */
    private static String download(String url, String dir, String name) {
        StringBuilder log = new StringBuilder();
        HttpUtils.downloadFile(url, dir, name, new HttpUtils.OnProgressListener() {
            public void loading() {
                log.append("loading");
            }

            public void progress(int percentage) {
                log.append(' ').append(percentage);
            }

            public void success(String strPath) {
                log.append(" success");
            }

            public void fail(int errorNo) {
                log.append(" fail ").append(errorNo);
            }
        });
        return log.toString();
    }

    @Test
    public void downloadFileSavesWithProgressOrFails() throws IOException {
        File dir = new File(app.getCacheDir(), "download/images");
        // Progress values may be any in number, but the last one before success must be 100.
        assertTrue(download(IMG + "download.png", dir.getPath(), "a.png").matches("loading( \\d+)* 100 success"));
        byte[] png = Files.readAllBytes(new File(dir, "a.png").toPath());
        // Byte 1 of every PNG file is 'P', from the standard PNG signature, so real image bytes
        // were saved.
        assertEquals('P', png[1]);
        // The .gif address fails with error 0 and reports no progress.
        assertEquals("loading fail 0", download(IMG + "download.gif", dir.getPath(), "b.gif"));
        // The target folder would sit under the file a.png, so it cannot be created and the
        // download fails with 0.
        assertEquals("loading fail 0", download(IMG + "download.png", new File(dir, "a.png/sub").getPath(), "c.png"));
        // a chunked answer gives no length: saved, with no progress
        HttpServer chunked = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // In the JDK HttpServer a response length of 0 means chunked transfer, so the client sees
        // no Content-Length.
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[3000]);
            ex.close();
        });
        chunked.start();
        try {
            assertEquals("loading success", download("http://localhost:" + chunked.getAddress().getPort() + "/d", dir.getPath(), "d.bin"));
        } finally {
            // Stopped with no delay in finally, so a failed assertion leaves no server on the
            // port.
            chunked.stop(0);
        }
        // All 3000 chunked bytes must still reach the file.
        assertEquals(3000, new File(dir, "d.bin").length());
    }

    /**
     * Arguments alternate key and value and must be even in number; LinkedHashMap keeps their
     * order, and a null value is passed on as given. Returns "succeed" or "fail <code>" once a
     * callback has logged.
     */
    private static String request(boolean get, String url, String... pairs) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        StringBuilder log = new StringBuilder();
        VolleyCallBack<BaseResponse> callBack = new VolleyCallBack<BaseResponse>() {
            public void succeed(BaseResponse response) {
                log.append("succeed");
            }

            public void fail(int errorCode) {
                log.append("fail ").append(errorCode);
            }
        };
        if (get) {
            VolleyUtils.get(url, params, callBack, BaseResponse.class);
        } else {
            VolleyUtils.post(url, params, callBack, BaseResponse.class);
        }
        waitFor(url, () -> log.length() > 0);
        return log.toString();
    }

    @Test
    public void volleyFormBodyCodesAndNetworkErrors() {
        // The password mixes space, &, =, +, a CJK character and %, all of which form encoding
        // must escape; logging in with it afterwards shows the body round-trips.
        String phone = newPhone(), password = "a b&c=d+价%";
        // The null note value checks that a null parameter does not break the request.
        assertEquals("succeed", request(false, API, "ac", "register", "mobile", phone, "password", password, "note", null));
        assertEquals("succeed", request(false, API, "ac", "login", "mobile", phone, "password", password));
        // A wrong password, here a prefix of the real one, gives code 1 with a toast.
        assertEquals("fail 1", request(false, API, "ac", "login", "mobile", phone, "password", "a b"));
        toast("密码错误");
        // The same login also succeeds when sent as GET.
        assertEquals("succeed", request(true, API, "ac", "login", "mobile", phone, "password", password));
        // Nothing listens on loopback port 1, so the connection fails: code 0 with the network
        // toast.
        assertEquals("fail 0", request(false, "http://127.0.0.1:1/api/server.php", "ac", "login"));
        toast("网络连接失败，请稍后再试");
        // Here the host answers but the page is absent; the code is still 0, with a different
        // toast from the unreachable host.
        assertEquals("fail 0", request(false, "http://www.shop.example/none.php", "ac", "login"));
        toast("连接服务器失败");
        // a server that forbids caching gets no cache entry, and no crash
        assertNull(CustomHttpHeaderParser.parseCacheHeaders(new NetworkResponse(200, new byte[0],
                Collections.singletonMap("Cache-Control", "no-cache"), false)));
    }

    @Test
    public void preferencesRoundTripAndDefaults() {
        // Unset keys read as 0 and null; the two-argument string getter returns its default
        // instead.
        assertEquals(0, SharedPreferencesUtils.getIntegerSharedPreferences("n"));
        assertNull(SharedPreferencesUtils.getStringSharedPreferences("s"));
        assertEquals("无", SharedPreferencesUtils.getStringSharedPreferences("s", "无"));
        SharedPreferencesUtils.setIntegerSharedPreferences("n", 7);
        SharedPreferencesUtils.setStringSharedPreferences("s", "北京");
        assertEquals(7, SharedPreferencesUtils.getIntegerSharedPreferences("n"));
        assertEquals("北京", SharedPreferencesUtils.getStringSharedPreferences("s", "无"));
    }

    @Test
    public void debugUtilsLogsOnlyInDebug() {
        // Debug mode must be off at this point, so nothing is logged under either tag.
        DebugUtils.logVolley("off");
        DebugUtils.logException(new IOException("off"));
        assertTrue(ShadowLog.getLogsForTag("volley").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("exception").isEmpty());
        // Turns debug on for the rest of the test; the exception is logged as its toString, class
        // name then message.
        Utils.setIsDebug(true);
        DebugUtils.logVolley("on");
        DebugUtils.logException(new IOException("on"));
        DebugUtils.logLifeCycle("onCreate");
        assertEquals("on", ShadowLog.getLogsForTag("volley").get(0).msg);
        assertEquals("java.io.IOException: on", ShadowLog.getLogsForTag("exception").get(0).msg);
        assertEquals("onCreate", ShadowLog.getLogsForTag("lifecycle").get(0).msg);
    }

    @Test
    public void homeTypesAdapterPagesOfEight() {
        // Pages hold eight items, so the count is the item count over eight, rounded up: 0 gives
        // 0, 16 gives 2, 17 gives 3.
        assertEquals(0, new HomeTypesAdapter(Collections.<HomeDisplay>emptyList()).getCount());
        assertEquals(2, new HomeTypesAdapter(Collections.nCopies(16, new HomeDisplay())).getCount());
        HomeTypesAdapter adapter = new HomeTypesAdapter(Collections.nCopies(17, new HomeDisplay()));
        assertEquals(3, adapter.getCount());
        FrameLayout pager = new FrameLayout(app);
        // Each page comes back as an AdapterView; page 2 of 17 items holds only 17 - 16 = 1.
        Object first = adapter.instantiateItem(pager, 0), last = adapter.instantiateItem(pager, 2);
        assertEquals(8, ((AdapterView<?>) first).getCount());
        assertEquals(1, ((AdapterView<?>) last).getCount());
        // destroyItem takes page 0 out of the container, leaving only page 2.
        adapter.destroyItem(pager, 0, first);
        assertEquals(1, pager.getChildCount());
    }

    /**
     * Builds "day hour:min:sec" from the four text views as shown, with no padding.
     */
    private static String time(TimeTextView view) {
        return text(view.findViewById(R.id.electricity_time_day)) + " " + text(view.findViewById(R.id.electricity_time_hour))
                + ":" + text(view.findViewById(R.id.electricity_time_min)) + ":" + text(view.findViewById(R.id.electricity_time_mse));
    }

    @Test
    public void timeTextViewBorrowsAndStopsBelowZero() {
        TimeTextView view = new TimeTextView(app);
        view.setTime("1", "0", "0", "0");
        assertEquals("1 0:0:0", time(view));
        // Advancing the clock one second runs one tick: 1 day 0:0:0 borrows down to 0 days
        // 23:59:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0 23:59:59", time(view));
        // Empty strings for day, hour and minute show as 0 after the tick.
        view.setTime("", "", "", "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0 0:0:0", time(view));
        // At zero the countdown stops: three more seconds leave 0 0:0:0 instead of going negative.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0 0:0:0", time(view));
    }

    @Test
    public void dateDialogWheelsFollowChangesAndTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateSelectDialog dialog = new DateSelectDialog(activity, "生日");
        String[] picked = new String[1];
        dialog.setBirthdayListener((year, month, day) -> picked[0] = year + "-" + month + "-" + day);
        // 2000 is a leap year, so 29 February is a valid start.
        dialog.setDate(2000, 2, 29);
        WheelView year = dialog.findViewById(R.id.wv_year), day = dialog.findViewById(R.id.wv_day);
        // Wheel items start at 1900, so item 101 is 2001, a non-leap year whose February has 28
        // days, and the day wheel must follow the change.
        year.setCurrentItem(2001 - 1900);
        day.layout(0, 0, 100, 250);
        // A tap near the top of the 250-pixel day wheel moves the selection above its center.
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 10, 0));
        dialog.findViewById(R.id.btn_date_sure).performClick();
        // The month stays 2 and the day ends at 26 after the year change and the tap.
        assertEquals("2001-2-26", picked[0]);
    }
}
