/*
 * Tests the main screen against BackendServer. It covers the update check, whose dialog depends on
 * a version record in the server state that tests rewrite with change(). It also covers tab
 * switching, judged through MainActivity.mContent and fragment visibility, and the Mine tab's shop
 * data and links. Logout, forced logout once the server no longer knows the token, and how
 * IntentParameter reads values are tested as well. Sessions are saved with login() before
 * MainActivity starts, and the helpers here wait for dialogs and fragments that appear only after
 * HTTP callbacks run on the main looper.
 */
package com.dalrivik.kegoushang;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dalrivik.kegoushang.activity.FankuiActivity;
import com.dalrivik.kegoushang.activity.LoginActivity;
import com.dalrivik.kegoushang.activity.MoneyActivity;
import com.dalrivik.kegoushang.activity.MyKefuActivity;
import com.dalrivik.kegoushang.activity.SaleFlActivity;
import com.dalrivik.kegoushang.activity.SettingActivity;
import com.dalrivik.kegoushang.activity.huodong.MyHuodongActivity;
import com.dalrivik.kegoushang.activity.message.MessageActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.fragment.HomeFragment;
import com.dalrivik.kegoushang.fragment.MineFragment;
import com.dalrivik.kegoushang.fragment.OrderFragment;
import com.dalrivik.kegoushang.fragment.OrderStatusFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;


import static com.dalrivik.kegoushang.LoginJobsTest.pref;
import static com.dalrivik.kegoushang.LoginJobsTest.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version check and update, the main tabs, logout, forced logout on 401; IntentParameter. */
public class MainJobsTest extends TestBase {

    /**
     * Reads a private field by reflection; getDeclaredField only sees fields declared on the
     * object's exact class, not inherited ones.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void idle() {
        // Runs what is queued on the main looper right now, without waiting for other threads; it
        // is used after taps that only swap fragments.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a showing dialog that holds text (the version check's dialog may come up at any time). */
    static AlertDialog waitDialog(String text) {
        // A one-slot array lets the lambda hand back the dialog it found.
        Dialog[] d = new Dialog[1];
        // Searches every dialog shown so far and skips dismissed ones, so a later, unrelated
        // dialog cannot hide the one wanted.
        waitUntil(() -> (d[0] = ShadowDialog.getShownDialogs().stream()
                .filter(x -> x.isShowing() && byText(x.getWindow().getDecorView(), text) != null).findFirst().orElse(null)) != null);
        return (AlertDialog) d[0];
    }

    static MainActivity startMain() throws Exception {
        // The session must be saved before MainActivity starts, since its first requests send it.
        login(PHONE, PASSWORD);
        return start(MainActivity.class);
    }

    /** Opens the Mine tab and waits for the shop to show. */
    static MineFragment showMine(MainActivity main) {
        main.findViewById(R.id.activity_chooser_page_me).performClick();
        idle();
        // mContent is the fragment MainActivity is currently showing.
        MineFragment mine = (MineFragment) main.mContent;
        TextView name = mine.getView().findViewById(R.id.tv_name);
        // Waiting for the shop name shows that the shop request has returned and filled the
        // fragment.
        waitUntil(() -> name.getText().toString().equals("可购鲜果店"));
        return mine;
    }

    @Test
    public void newerVersionDownloadsAndChecksSignature() throws Exception {
        MainActivity main = startMain();
        // The server's default version record is newer than the app, so the dialog appears some
        // time after startup.
        AlertDialog dialog = waitDialog("是否更新到最新版本?");
        assertNotNull(byText(dialog.getWindow().getDecorView(), "版本更新"));
        assertNotNull(byText(dialog.getWindow().getDecorView(), "是否更新到最新版本?"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button first asks for storage permission; the request is recorded on the
        // activity's shadow.
        waitUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertFalse(dialog.isShowing());
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(perms, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        next(main); // the system's permission screen

        // Both steps are needed: the shadow grant makes later permission checks pass, and the
        // callback is what the system would deliver after the user agrees.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        main.onRequestPermissionsResult(200, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        byte[] served;
        // Fetches the same file directly so that the download can be compared byte for byte.
        try (InputStream in = new URL(server.baseUrl() + "/files/kegoushang-1.1.apk").openStream()) {
            served = in.readAllBytes();
        }
        File apk = new File(main.getFilesDir(), "wanjiashang.apk"); // the app's own folder
        // The main looper stays paused here, so the install step has not looked at the file yet.
        long end = System.currentTimeMillis() + 15000;
        while (!(apk.exists() && apk.length() == served.length) && System.currentTimeMillis() < end) Thread.sleep(20);
        // Checked only once the loop has seen the full length. The loop polls with plain sleeps
        // rather than waitUntil, which would idle the main looper and let the install step run too
        // early.
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // Not signed like this app: deleted and reported, nothing installed.
        waitToast("下载失败，请检查网络或者稍后再试");
        // Once the toast has shown, the looper has run the signature check, which removed the
        // file.
        assertFalse(apk.exists());
        // No installer Intent was started.
        assertNull(next(main));
    }

    @Test
    public void versionComparisonAndForcedUpdate() throws Exception {
        login(PHONE, PASSWORD);
        // Equal and older latest versions show no dialog; waitHttpIdle lets each check finish
        // first, and latest is passed as the assertion message so a failure names the version.
        for (String latest : new String[]{"1.0", "0.9"}) {
            change(s -> s.getJSONObject("version").put("latest", latest));
            start(MainActivity.class);
            waitHttpIdle();
            assertNull(latest, ShadowDialog.getLatestDialog());
        }
        // Three-part names compare part by part: 1.0.1 is newer than the installed 1.0.
        change(s -> s.getJSONObject("version").put("latest", "1.0.1"));
        start(MainActivity.class);
        // Declining dismisses this dialog, so the next start has to show a new one.
        waitDialog("是否更新到最新版本?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        change(s -> s.getJSONObject("version").put("latest", "1.1"));
        start(MainActivity.class);
        AlertDialog optional = waitDialog("是否更新到最新版本?");
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(optional.isShowing());

        // Code 301 (app below forceBelow) forces the update even when latest is not newer.
        change(s -> s.getJSONObject("version").fluentPut("latest", "1.0").put("forceBelow", "2.0"));
        start(MainActivity.class);
        // The declined optional dialog stays the latest until a new one is shown, so the test
        // waits for that to change.
        waitUntil(() -> ShadowDialog.getLatestDialog() != optional);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining a forced update brings a toast.
        forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitToast("此版本有重大更新，请点击确定");
        // After the decline and a back press, the dialog is still showing.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    @Test
    public void tabsSwitchByHideShowAndBackTwiceExits() throws Exception {
        MainActivity main = startMain();
        Fragment home = main.mContent;
        // Home is the tab shown first after start.
        assertTrue(home instanceof HomeFragment && home.isVisible());

        main.findViewById(R.id.activity_chooser_order).performClick();
        idle();
        OrderFragment order = (OrderFragment) main.mContent;
        assertTrue(order.isVisible());
        assertTrue(home.isHidden());
        // The order tab holds its own child fragments; the first one carries status 0.
        List<Fragment> tabs = order.getChildFragmentManager().getFragments();
        assertEquals("0", field(tabs.get(0), "status"));
        // Tapping refund adds a second child with status 3 and hides the first rather than
        // replacing it.
        order.getView().findViewById(R.id.tv_order_refund).performClick();
        idle();
        tabs = order.getChildFragmentManager().getFragments();
        assertEquals("3", field(tabs.get(1), "status"));
        assertTrue(tabs.get(0).isHidden() && tabs.get(1).isVisible());

        main.findViewById(R.id.activity_chooser_page_me).performClick();
        idle();
        // Switching tabs hides fragments rather than removing them, so going back home returns the
        // same instance.
        assertTrue(main.mContent instanceof MineFragment && main.mContent.isVisible());
        assertTrue(order.isHidden());
        main.findViewById(R.id.activity_chooser_page_home).performClick();
        idle();
        assertSame(home, main.mContent);
        assertTrue(home.isVisible());

        // The first back press only warns; a second one soon after exits.
        main.onBackPressed();
        assertEquals("再按一次后退键退出程序", toast());
        assertFalse(main.isFinishing());
        // 2.1 s later the earlier press no longer counts, so the next press only warns again and
        // the one right after it finishes the activity.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mineTabShowsShopAndOpensItsScreens() throws Exception {
        MainActivity main = startMain();
        MineFragment mine = showMine(main);
        View root = mine.getView();
        assertEquals(PHONE, ((TextView) root.findViewById(R.id.tv_phone)).getText().toString());
        ImageView logo = root.findViewById(R.id.iv_logo);
        // The logo replaces the placeholder once a frame has laid it out.
        waitUntil(() -> {
            // Gives the looper 20 ms per try, so image loading on other threads can post its
            // result back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Bitmap b = ((BitmapDrawable) logo.getDrawable()).getBitmap();
            // Polls the centre pixel of the drawable's bitmap until it has a fixed ARGB value.
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == 0xffe65028;
        });

        main.findViewById(R.id.tv_setting).performClick();
        Intent setting = next(main);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        // The settings screen gets the shop's logo URL, summary, name and phone as extras.
        assertEquals(server.baseUrl() + "/files/logo.png", setting.getStringExtra("url"));
        assertEquals("本店专营新鲜水果和鲜榨果汁。", setting.getStringExtra("summary"));
        assertEquals("可购鲜果店", setting.getStringExtra("name"));
        assertEquals(PHONE, setting.getStringExtra("phone"));
        // Parallel arrays: each row of the Mine tab pairs with the activity it must start, checked
        // in order.
        int[] rows = {R.id.tv_money, R.id.tv_fenlei, R.id.tv_message, R.id.tv_huodong, R.id.tv_fankui, R.id.tv_kefu};
        Class<?>[] screens = {MoneyActivity.class, SaleFlActivity.class, MessageActivity.class,
                MyHuodongActivity.class, FankuiActivity.class, MyKefuActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // next() takes one Intent per click, so each row's result is checked on its own.
            mine.getView().findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() throws Exception {
        MainActivity main = startMain();
        showMine(main);
        main.findViewById(R.id.tv_setting).performClick();
        // Started from the Intent MainActivity sent, which carries the shop extras checked below.
        SettingActivity setting = start(SettingActivity.class, next(main));
        assertNotNull(byText(setting.getWindow().getDecorView(), "可购鲜果店"));
        assertNotNull(byText(setting.getWindow().getDecorView(), PHONE));

        setting.findViewById(R.id.quit).performClick();
        AlertDialog confirm = waitDialog("是否确认退出？");
        assertNotNull(byText(confirm.getWindow().getDecorView(), "是否确认退出？"));
        // Confirming clears the session, finishes both the settings and main screens, and opens
        // the login screen.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = waitNext(setting);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals("-1", pref("storeid"));
        assertEquals("-1", pref("token"));
        // With the preferences cleared, the login screen no longer forwards to main and stays
        // open.
        assertFalse(start(LoginActivity.class, login).isFinishing());
    }

    @Test
    public void code401LogsOut() throws Exception {
        login(PHONE, PASSWORD);
        // Emptying the server's token table makes the next request with the saved token come back
        // as unauthorised, the 401 case.
        change(s -> s.getJSONObject("tokens").clear());
        MainActivity main = start(MainActivity.class);
        // MainActivity's first request sets off the logout, which opens the login screen and wipes
        // the saved session.
        assertEquals(LoginActivity.class.getName(), waitNext(main).getComponent().getClassName());
        assertEquals("-1", pref("storeid"));
        assertEquals("-1", pref("token"));
    }

    @Test
    public void intentParameterReadsDataUriFirst() {
        // Without a data URI, values come from the extras, and a missing long key gives -1.
        Intent intent = new Intent().putExtra("id", 7).putExtra("name", "extra").putExtra("s", "serial");
        IntentParameter extras = new IntentParameter(intent);
        assertEquals(7, extras.getInt("id"));
        assertEquals("extra", extras.getString("name"));
        assertEquals(-1, extras.getLong("none"));

        // Once a data URI is set it is read first. Query values are parsed to the type asked for,
        // and one that does not parse gives -1. TRUE reads as true. A key missing from the URI
        // gives null from getString even if an extra has it, while getSerializableExtra still
        // reaches the extras.
        intent.setData(Uri.parse("app://x/y?id=12&name=uri&price=2.5&flag=TRUE&bad=abc"));
        IntentParameter uri = new IntentParameter(intent);
        assertEquals(12, uri.getInt("id"));
        assertEquals(12L, uri.getLong("id"));
        assertEquals("uri", uri.getString("name"));
        assertEquals(2.5, uri.getDouble("price"), 0);
        assertTrue(uri.getBoolean("flag"));
        assertFalse(uri.getBoolean("none"));
        assertEquals(-1, uri.getInt("bad"));
        assertEquals(-1, uri.getLong("none"));
        assertNull(uri.getString("s"));
        assertEquals("serial", uri.getSerializableExtra("s"));
    }
}
