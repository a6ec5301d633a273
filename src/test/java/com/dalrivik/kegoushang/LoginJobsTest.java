/*
 * Exercises the login flow end to end against BackendServer. Each test starts activities under
 * Robolectric, fills the form through submit, and checks the Intent the activity starts next, the
 * latest toast and the values saved in shared preferences. Server replies arrive on HTTP threads,
 * so results are awaited with waitUntil, waitNext and waitToast rather than by sleeping. The SMS
 * tests share requestCode, which also checks the code tab's layout and its phone check before
 * returning the opened code screen.
 */
package com.dalrivik.kegoushang;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrivik.kegoushang.activity.ForgitActivity;
import com.dalrivik.kegoushang.activity.InputDataActivity;
import com.dalrivik.kegoushang.activity.LoginActivity;
import com.dalrivik.kegoushang.activity.MyWebviewActivity;
import com.dalrivik.kegoushang.activity.SuppotSuccessActivity;
import com.dalrivik.kegoushang.activity.YanzhengActivity;
import com.dalrivik.kegoushang.bean.VerCodeBean;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, password login, SMS-code login with resend, agreement pages. */
public class LoginJobsTest extends TestBase {

    /**
     * Reads a saved string preference, giving "-1" when the key is absent; the tests take "-1" to
     * mean no session was stored.
     */
    static String pref(String key) {
        return (String) SharedPreferencesUtis.getParam(RuntimeEnvironment.getApplication(), key, "-1");
    }

    /** Fills the login form (the agreement box as given) and presses the button. */
    static void submit(LoginActivity a, String phone, String password, boolean agreed) {
        ((EditText) a.findViewById(R.id.yanzheng_tv)).setText(phone);
        ((EditText) a.findViewById(R.id.pwd_etv)).setText(password);
        ((CheckBox) a.findViewById(R.id.forgit_check)).setChecked(agreed);
        // The same button serves both tabs: in the code tab the password field is hidden and the
        // button asks for a code instead.
        a.findViewById(R.id.login).performClick();
    }

    /**
     * Looks only at the latest toast, so a matching toast followed by a different one does not
     * count.
     */
    static void waitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    @Test
    public void launchWithSessionGoesToMain() throws Exception {
        // On an empty preference store, the start screen stays open and shows the login button.
        LoginActivity first = start(LoginActivity.class);
        assertFalse(first.isFinishing());
        assertNull(next(first));
        assertTrue(byText(first.getWindow().getDecorView(), "登录").isShown());

        // login writes the session straight into preferences, so the second start finds it,
        // forwards to MainActivity and finishes itself.
        login(PHONE, PASSWORD);
        LoginActivity again = start(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void passwordLoginOpensMain() {
        LoginActivity a = start(LoginActivity.class);
        submit(a, PHONE, PASSWORD, true);
        assertEquals(MainActivity.class.getName(), waitNext(a).getComponent().getClassName());
        // Finishing may happen after the Intent is recorded, so it is awaited on its own.
        waitUntil(a::isFinishing);
        assertEquals("1", pref("storeid"));
        assertEquals(PHONE, pref("phone"));
        assertEquals("1", pref("userid"));
        assertEquals(App.token, pref("token"));
        // The token the app now holds is the one the server state records under tokens, with the
        // value 1.
        assertEquals(1L, (long) read(s -> s.getJSONObject("tokens").getLongValue(App.token)));
    }

    @Test
    public void passwordLoginCodeBranchesAndChecks() {
        LoginActivity a = start(LoginActivity.class);
        // These three failures are caught without any request, so toast() is read at once with no
        // waiting.
        submit(a, PHONE, PASSWORD, false);
        assertEquals("请阅读并同意用户协议", toast());
        submit(a, "", PASSWORD, true);
        assertEquals("请输入手机号码或者输入正确的手机号", toast());
        submit(a, PHONE, "", true);
        assertEquals("请输入密码或者正确的密码", toast());
        // A wrong password needs the server's reply, so its toast is awaited; no session is
        // stored.
        submit(a, PHONE, "wrong999", true);
        waitToast("密码错误");
        assertEquals("-1", pref("storeid"));

        // For this number the app opens ForgitActivity with type regist, the registration path.
        submit(a, "13900000009", "any12345", true);
        Intent regist = waitNext(a);
        assertEquals(ForgitActivity.class.getName(), regist.getComponent().getClassName());
        assertEquals("regist", regist.getStringExtra("type"));

        // This account leads to the profile form and carries the phone, the password and type pwd
        // along as extras.
        submit(a, "13800000002", PASSWORD, true);
        Intent data = waitNext(a);
        assertEquals(InputDataActivity.class.getName(), data.getComponent().getClassName());
        assertEquals("13800000002", data.getStringExtra("phone"));
        assertEquals(PASSWORD, data.getStringExtra("pwd"));
        assertEquals("pwd", data.getStringExtra("type"));

        // This account ends at SuppotSuccessActivity; the login screen stays open and no store id
        // is saved, unlike a full login.
        submit(a, "13800000003", PASSWORD, true);
        assertEquals(SuppotSuccessActivity.class.getName(), waitNext(a).getComponent().getClassName());
        assertFalse(a.isFinishing());
        assertEquals("-1", pref("storeid"));
    }

    /** Switches to the code tab and asks for a code; returns the YanzhengActivity it opens. */
    static YanzhengActivity requestCode(String phone) {
        LoginActivity a = start(LoginActivity.class);
        // Switches to the code tab, which renames the button and hides the password field.
        a.findViewById(R.id.yanzheng).performClick();
        assertEquals("获取验证码", ((TextView) a.findViewById(R.id.login)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.pwd_etv).getVisibility());
        // A seven-digit number fails the phone check before any request is made.
        submit(a, "1380000", "", true);
        assertEquals("请输入手机号码或者输入正确的手机号", toast());
        submit(a, phone, "", true);
        Intent intent = waitNext(a);
        assertEquals(YanzhengActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra("phone"));
        // Starts the code screen from the very Intent the login screen sent, as the system would.
        return start(YanzhengActivity.class, intent);
    }

    @Test
    public void smsCodeLoginWithIssuedCode() {
        YanzhengActivity y = requestCode(PHONE);
        assertEquals("验证码已发送到+" + PHONE, ((TextView) y.findViewById(R.id.yanzheng)).getText().toString());
        // smsCode gives the code the server last issued for this phone.
        String code = server.smsCode(PHONE);
        EditText input = y.findViewById(R.id.edit_text);
        // With five characters entered, each shows in its own box (the fifth in yz_five) and
        // nothing is sent yet; only the full code starts the login.
        input.setText(code.substring(0, 5));
        assertEquals(String.valueOf(code.charAt(4)), ((TextView) y.findViewById(R.id.yz_five)).getText().toString());
        assertNull(next(y));
        input.setText(code);
        assertEquals(MainActivity.class.getName(), waitNext(y).getComponent().getClassName());
        assertEquals("1", pref("storeid"));
        assertEquals(PHONE, pref("phone"));
        assertEquals(App.token, pref("token"));
    }

    @Test
    public void resendWithCountdownIssuesNewCode() throws Exception {
        String phone = "13800000003";
        YanzhengActivity y = requestCode(phone);
        TextView timer = y.findViewById(R.id.tv), resend = y.findViewById(R.id.tv_reget_code);
        // The first tick reads 59 seconds, which shows the countdown has started while the resend
        // link is still hidden.
        waitUntil(() -> timer.getText().toString().equals("59秒后重新获取验证码"));
        assertEquals(View.GONE, resend.getVisibility());
        // The countdown's last tick (about a minute on) swaps the timer for the resend link.
        Field f = YanzhengActivity.class.getDeclaredField("handler");
        // The handler is private, so it is reached by reflection. sendMessage only queues the
        // message, so the views change once waitUntil lets the looper run.
        f.setAccessible(true);
        ((Handler) f.get(y)).sendMessage(Message.obtain(null, 1, 0, 0));
        waitUntil(() -> resend.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, timer.getVisibility());

        // Kept to show that a resend replaces the code and that the old code is then refused.
        String old = server.smsCode(phone);
        resend.performClick();
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.GONE, resend.getVisibility());
        // The new code is issued after the click returns, so the server is polled until it
        // changes.
        waitUntil(() -> !old.equals(server.smsCode(phone)));
        EditText input = y.findViewById(R.id.edit_text);
        input.setText(old);
        waitToast("验证码错误");
        input.setText(server.smsCode(phone));
        // This account ends at SuppotSuccessActivity here too, as it does in the password test.
        assertEquals(SuppotSuccessActivity.class.getName(), waitNext(y).getComponent().getClassName());
    }

    @Test
    public void agreementPagesOpenInWebview() {
        LoginActivity a = start(LoginActivity.class);
        // Parallel arrays: each link id pairs with the URL it must pass on and the title the web
        // screen must show.
        int[] links = {R.id.forgit_text, R.id.yinsi_text};
        String[] urls = {"https://app.example/agreement/userAgreement.html", "https://app.example/agreement/privacy.html"};
        String[] titles = {"用户协议", "隐私协议"};
        for (int i = 0; i < 2; i++) {
            a.findViewById(links[i]).performClick();
            Intent intent = next(a);
            assertEquals(MyWebviewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("url"));
            MyWebviewActivity web = start(MyWebviewActivity.class, intent);
            // The web screen must load exactly the URL it was given, and its title bar must show
            // the matching page name.
            assertEquals(urls[i], shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
            assertNotNull(byText(web.findViewById(R.id.title_view), titles[i]));
        }
    }

    /** A code the server refuses (its daily limit, 5) shows the failure on resend and at login; sent ones show none. */
    @Test
    public void refusedSmsCodeShowsFailure() {
        YanzhengActivity y = requestCode(PHONE);
        // Cleared so that the null check below sees only toasts from the resends.
        ShadowToast.reset();
        // The request made in requestCode counts too, so four resends make five codes in all and
        // none is refused yet.
        for (int i = 0; i < 4; i++) y.findViewById(R.id.tv_reget_code).performClick();
        // Lets every resend's reply arrive before checking that none of them raised a toast.
        waitHttpIdle();
        assertNull(toast());
        // The sixth request goes past the limit and is refused.
        y.findViewById(R.id.tv_reget_code).performClick();
        waitToast("获取验证码失败");
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.yanzheng).performClick();
        ShadowToast.reset();
        // The limit holds across screens: asking again from the login screen is refused as well,
        // and the code screen does not open.
        submit(a, PHONE, "", true);
        waitToast("获取验证码失败");
        assertNull(next(a));
    }

    @Test
    public void verCodeBeanReadsBothCodeKeys() {
        // The JSON carries both the verifycode and verify-code keys; the bean maps them to
        // separate getters, and token_code to its own.
        VerCodeBean b = new Gson().fromJson("{\"verifycode\":1,\"verify-code\":2,\"token_code\":\"t\"}", VerCodeBean.class);
        // Compared as lists so that one assertion checks all three values and their types.
        assertEquals(Arrays.asList(1, 2, "t"), Arrays.asList(b.getVerifycode(), b.getVerifycodeX(), b.getToken_code()));
    }
}
