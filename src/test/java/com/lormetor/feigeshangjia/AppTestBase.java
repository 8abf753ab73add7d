package com.lormetor.feigeshangjia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.cache.LruDiskCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Runs each test against a fresh backend stand-in on the port of the app's server_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String DEMO_PHONE = "13800138000";
    public static final String DEMO_PASSWORD = "123456";
    public static final String DEMO_ACCESS_ID = "demo-access-id";

    private static long lastClick;
    private static File imageCache;

    protected BackendServer server;
    protected Context context;
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = BackendServer.start(Uri.parse(context.getString(R.string.server_url)).getPort());
        // xUtils locks each cached image through a file named by a hash of its path; Robolectric's long
        // data paths give every file the same hash, so two images loading at once refuse each other. A
        // short folder for xUtils' image cache keeps them apart, as on a device.
        Field folder = LruDiskCache.class.getDeclaredField("cacheDir");
        folder.setAccessible(true);
        if (imageCache == null) {
            imageCache = Files.createTempDirectory("xi").toFile();
        }
        folder.set(LruDiskCache.getDiskCache("xUtils_img"), imageCache);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The session a login stores, for tests that start behind it. */
    protected void signIn() {
        SharePreferenceUtil.setSharedStringData(context, "access_id", DEMO_ACCESS_ID);
        SharePreferenceUtil.setSharedStringData(context, "phone", DEMO_PHONE);
    }

    /** Idles the main looper, where xUtils delivers answers, until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.put(controller.setup().get(), controller);
        return controller.get();
    }

    /** The lifecycle of a screen that start opened. */
    protected ActivityController<?> controller(Activity activity) {
        return controllers.get(activity);
    }

    /** The screen goes behind another one and comes back to the front, as on a device. */
    protected void comeBack(Activity activity) {
        controller(activity).pause().stop().restart().resume();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context, type));
    }

    /** Starts the screen that the activity asked for last. */
    protected Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(type, next);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** xUtils drops an @Event click that comes within 300 ms of the one before, in any screen or test. */
    protected void click(Activity activity, int id) {
        try {
            Thread.sleep(Math.max(0, lastClick + 310 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        lastClick = System.currentTimeMillis();
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String shown(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected String pref(String key) {
        return SharePreferenceUtil.getSharedStringData(context, key);
    }

    /** A click as a user makes it, and the main looper idled after it. */
    protected void tap(Activity activity, int id) {
        click(activity, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen on its shop tab, once the shop is shown. */
    protected MainActivity shopTab() {
        signIn();
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_shop)).setChecked(true);
        waitFor(() -> main.findViewById(R.id.tv_shopname) != null && "老街小厨".equals(shown(main, R.id.tv_shopname)));
        return main;
    }

    protected ListView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The row the list's adapter draws at that position. */
    protected View row(Activity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger drag on the list: down (from its top) reloads, up (from its end) loads the next page. */
    protected void pull(Activity activity, boolean down) {
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        if (!down) { // to the very end, where a last row taller than the list ends at its bottom
            list.scrollListBy(Math.max(0, list.getChildAt(list.getChildCount() - 1).getBottom() - list.getHeight()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        float from = down ? 50 : 400;
        float to = down ? 400 : 50;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** A pull up with no network: the request fails, and the loading dialog it opened closes. */
    protected void pullUpFails(Activity activity) {
        String url = Utils.BaseUrl;
        Utils.BaseUrl = "http://127.0.0.1:1/"; // a closed port
        try {
            pull(activity, false);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Utils.BaseUrl = url;
        }
    }

    protected static Object field(Class<?> type, String name, Object of) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A check of the stand-in's state: a form POST as the shop's session sends it, answering the body. */
    protected String post(String path, String... pairs) {
        StringBuilder form = new StringBuilder("access_id=" + DEMO_ACCESS_ID);
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected JsonObject postJson(String path, String... pairs) {
        return JsonParser.parseString(post(path, pairs)).getAsJsonObject();
    }

    protected static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
