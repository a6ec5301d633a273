package com.dalrivik.kegoushang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once, points the app at it, and gives the tests a way to wait
 * for the app's HTTP callbacks (they run on OkHttp's threads and post to the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc12345";
    protected static BackendServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("kegoushang.baseUrl", server.baseUrl());
            System.setProperty("kegoushang.qiniuHost", "127.0.0.1:" + server.port());
        }
        server.reset();
    }

    /** Reads the replacement's live state while holding its lock, so that no call of the app's changes it meanwhile. */
    public static <T> T read(Function<JSONObject, T> f) {
        synchronized (server) {
            return f.apply(server.state());
        }
    }

    /** Changes the replacement's live state while holding its lock. */
    public static void change(Consumer<JSONObject> f) {
        read(s -> { f.accept(s); return null; });
    }

    /**
     * Idles the main looper until cond holds, waiting for posts from other threads. Each idle waits
     * first for the app's HTTP calls to end: their callbacks change lists that the main thread lays out.
     */
    public static void waitUntil(BooleanSupplier cond) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            while (httpCalls() > 0 && System.currentTimeMillis() < end) LockSupport.parkNanos(2_000_000);
            main.idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            main.poll(50);
        }
    }

    /** How many calls of the app's shared HTTP client are queued or running. */
    private static int httpCalls() {
        try {
            Field f = CommonOkHttpClient.class.getDeclaredField("mOkHttpClient");
            f.setAccessible(true);
            Dispatcher d = ((OkHttpClient) f.get(null)).dispatcher();
            return d.runningCallsCount() + d.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app's shared HTTP client has no call left, then runs what they posted. */
    public static void waitHttpIdle() {
        waitUntil(() -> httpCalls() == 0);
    }

    /** Logs in through the app's own request code and keeps the session as LoginActivity does. */
    public static void login(String phone, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", password);
        params.put("type", "merchant");
        String body = new OkHttpClient().newCall(CommonOkhttpRequest.createPostRequest("/people/user/login",
                new RequestParams(params))).execute().body().string();
        JSONObject data = JSON.parseObject(body).getJSONObject("data");
        SharedPreferencesUtis.setParam(RuntimeEnvironment.getApplication(), "token", data.getString("token"));
        SharedPreferencesUtis.setParam(RuntimeEnvironment.getApplication(), "storeid", data.getString("storeId"));
        SharedPreferencesUtis.setParam(RuntimeEnvironment.getApplication(), "phone", data.getString("mobile"));
        SharedPreferencesUtis.setParam(RuntimeEnvironment.getApplication(), "userid", data.getString("id"));
        SharedPreferencesUtis.setParam(RuntimeEnvironment.getApplication(), "isLogin", true);
        App.token = data.getString("token");
    }

    public static <T extends Activity> T start(Class<T> clazz, Intent intent) {
        T a = Robolectric.buildActivity(clazz, intent).setup().get();
        waitUntil(() -> true);
        return a;
    }

    public static <T extends Activity> T start(Class<T> clazz) {
        return start(clazz, new Intent(RuntimeEnvironment.getApplication(), clazz));
    }

    /** The next activity this one started (null if none). */
    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the next activity that a starts. */
    public static Intent waitNext(Activity a) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = next(a)) != null);
        return next[0];
    }

    /** Waits for the next activity that a starts and checks that it is of class expected. */
    public static Intent nextOf(Activity a, Class<?> expected) {
        Intent i = waitNext(a);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The gallery's part: one PNG file of each colour, as the picker hands them back. */
    public static ArrayList<LocalMedia> pictures(int... colors) throws Exception {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (int color : colors) {
            File file = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setCompressPath(file.getPath());
            picked.add(media);
        }
        return picked;
    }

    /** The first visible TextView under root whose text equals text. */
    public static TextView byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = byText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }
}
