/*
 * Robolectric tests of the wallet. They cover MoneyActivity's figures and explanation dialogs,
 * withdrawing through MoneyGetActivity and its fee quote dialog, the MoneyFinishActivity result
 * screen, the withdrawal records and the income lists. Each test logs in first, then opens screens
 * by starting the intent the previous screen fired, so the app's own navigation and extras are
 * used. row() binds a fresh view holder from the adapter, so row content can be checked before the
 * list lays out again. pull() and drag() send a down-move-up gesture over the list's refresh
 * layout.
 */
package com.dalrivik.kegoushang.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegoushang.App;
import com.dalrivik.kegoushang.MainActivity;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.dalrivik.kegoushang.activity.IncomeDetailsActivity;
import com.dalrivik.kegoushang.activity.MoneyActivity;
import com.dalrivik.kegoushang.activity.MoneyDetailsActivity;
import com.dalrivik.kegoushang.activity.MoneyFinishActivity;
import com.dalrivik.kegoushang.activity.MoneyGetActivity;
import com.dalrivik.kegoushang.activity.OrderDetailsActivity;
import com.dalrivik.kegoushang.activity.QRcode.QrOrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, withdrawing to Alipay, its result, the records and the income details. */
public class WalletJobsTest extends TestBase {

    @Before
    public void logIn() throws Exception {
        login(PHONE, PASSWORD);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** MoneyActivity, set up and waited on until the wallet has loaded. */
    private static ActivityController<MoneyActivity> wallet() {
        // The controller is returned, not only the activity, so a test can check that the wallet
        // itself finishes.
        ActivityController<MoneyActivity> c = Robolectric.buildActivity(MoneyActivity.class).setup();
        waitUntil(() -> !"0".equals(text(c.get(), R.id.tv1))); // the layout shows 0 until the wallet loads
        return c;
    }

    /** The withdrawal form as the wallet opens it, after the saved account has filled in. */
    private static MoneyGetActivity withdrawForm() {
        // The same extras the wallet sends: id "1" and total "1280.5", the loaded balance.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MoneyGetActivity.class)
                .putExtra("id", "1").putExtra("total", "1280.5");
        MoneyGetActivity g = start(MoneyGetActivity.class, i);
        // Waits for the saved account to load, so the tests type into a form that is already
        // filled.
        waitUntil(() -> text(g, R.id.et_acount).length() > 0);
        return g;
    }

    /** Taps "提现" and waits for the fee quote dialog. */
    private static Dialog quote(MoneyGetActivity g) {
        // Keeps the dialog that was latest before the tap, so an earlier quote dialog is not
        // mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        g.findViewById(R.id.login).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Row i of a list as its adapter binds it (the list may not have been laid out again yet). */
    private static View row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        // The holder is made with view type 0 and bound at position i; its view is not attached to
        // the list, but tests still read and click it.
        RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(vh, i);
        return vh.itemView;
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycle_view)).getAdapter().getItemCount();
    }

    /** Scrolls the list to its end (dy < 0: pull up, load more) or its top, then drags over its refresh layout. */
    private static void pull(Activity a, float dy) {
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        // Load-more needs the last row in view and refresh needs the first; the wait that follows
        // gives the queued scroll a chance to run before the drag.
        rv.scrollToPosition(dy < 0 ? rows(a) - 1 : 0);
        waitUntil(() -> true);
        drag(a, dy);
    }

    /** Drags over the list's refresh layout, as it lies now. */
    private static void drag(Activity a, float dy) {
        View layout = (View) a.findViewById(R.id.recycle_view).getParent();
        long t = SystemClock.uptimeMillis();
        // The gesture runs from y 300 to 300 + dy at x 100.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    @Test
    public void walletFromMinePageShowsFiguresAndExplanations() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.activity_chooser_page_me).performClick();
        // tv_money exists only once the Mine page's view has been created, so the test waits for
        // it before clicking.
        waitUntil(() -> main.findViewById(R.id.tv_money) != null);
        main.findViewById(R.id.tv_money).performClick();
        MoneyActivity a = start(MoneyActivity.class, nextOf(main, MoneyActivity.class));
        waitUntil(() -> !"0".equals(text(a, R.id.tv1)));
        assertEquals("1280.5", text(a, R.id.tv1));
        assertEquals("5620.00", text(a, R.id.tv_all_count));
        // paid and wait-receiving orders: 84.9 + 36.5 + 50
        assertEquals("171.40", text(a, R.id.tv_mes_count));
        // Each of the five views opens an alert titled as in titles; the last two share the "提现说明"
        // explanation.
        int[] ids = {R.id.iv_money_details, R.id.iv_money_all, R.id.iv_money, R.id.get_money_tv, R.id.rl_bottom};
        String[] titles = {"可提现余额：", "总营收：", "待入账金额：", "提现说明", "提现说明"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(titles[i], text(d.getWindow().getDecorView(), R.id.alertTitle));
            d.findViewById(android.R.id.button1).performClick();
            // Waiting for the dialog to close keeps getLatestDialog from returning it again on the
            // next pass.
            waitUntil(() -> !d.isShowing());
        }
    }

    @Test
    public void withdrawLowersBalanceAndShowsInRecords() {
        ActivityController<MoneyActivity> c = wallet();
        c.get().findViewById(R.id.login).performClick();
        MoneyGetActivity g = start(MoneyGetActivity.class, nextOf(c.get(), MoneyGetActivity.class));
        waitUntil(() -> text(g, R.id.et_acount).length() > 0);
        assertEquals("zhangsan@example.com", text(g, R.id.et_acount));
        assertEquals("张三", text(g, R.id.et_name));
        assertEquals("当前可提现余额1280.5元", text(g, R.id.tv_current_num));
        g.findViewById(R.id.tv_get_code).performClick();
        waitUntil(() -> "验证码已发送到店铺手机号".equals(toast()));
        // server.smsCode(PHONE) gives the code the server sent to the store's phone.
        type(g, R.id.et_code, server.smsCode(PHONE));
        type(g, R.id.et_num, "50");
        Dialog d = quote(g);
        assertEquals("50.00", text(d.getWindow().getDecorView(), R.id.tv_2));
        assertEquals("1.00", text(d.getWindow().getDecorView(), R.id.tv_4)); // 1% of 50, at least 1
        assertEquals("1%", text(d.getWindow().getDecorView(), R.id.tv_6));
        // Confirming closes the quote and starts the result screen with status "0".
        d.findViewById(R.id.tv_sure).performClick();
        assertFalse(d.isShowing());
        Intent done = nextOf(g, MoneyFinishActivity.class);
        assertEquals("0", done.getStringExtra("status"));

        // The result screen, on success: "完成" closes the form and the wallet too.
        MoneyFinishActivity f = start(MoneyFinishActivity.class, done);
        assertEquals("提现成功", text(f, R.id.tv_getmoney));
        f.findViewById(R.id.login).performClick();
        assertTrue(f.isFinishing() && g.isFinishing() && c.get().isFinishing());

        // A fresh wallet shows 1280.5 − 50 = 1230.5; the 1.00 fee is not taken from the balance.
        MoneyActivity a = wallet().get();
        assertEquals("1230.5", text(a, R.id.tv1));
        a.findViewById(R.id.tv_incomme).performClick();
        MoneyDetailsActivity m = start(MoneyDetailsActivity.class, nextOf(a, MoneyDetailsActivity.class));
        // The records now hold three entries, totalling 850.0, with the new 50.0 withdrawal first.
        waitUntil(() -> rows(m) == 3 && text(m, R.id.tv_2).equals("850.0"));
        assertEquals("50.0", text(row(m, 0), R.id.tv_order_num));
        assertEquals("zhangsan@example.com支付宝", text(row(m, 0), R.id.money_tv));
    }

    @Test
    public void failureOffersRetryAfterDebouncedConfirm() throws Exception {
        MoneyGetActivity g = withdrawForm();
        type(g, R.id.et_num, "100");
        // "000000" is not the sent code, so this withdrawal fails and its intent is kept for
        // later.
        type(g, R.id.et_code, "000000");
        quote(g).findViewById(R.id.tv_sure).performClick();
        Intent failed = nextOf(g, MoneyFinishActivity.class);
        // A new quote's tap within 3 s of the taken one sends nothing; a tap after 3 s is taken.
        View sure = quote(g).findViewById(R.id.tv_sure);
        sure.performClick();
        waitUntil(() -> true);
        // next(g) is null because the early tap started no screen.
        assertNull(next(g));
        // Sleeps in real time past the 3 s window before tapping again.
        Thread.sleep(3100);
        sure.performClick();
        nextOf(g, MoneyFinishActivity.class);

        MoneyFinishActivity f = start(MoneyFinishActivity.class, failed);
        assertEquals("提现失败", text(f, R.id.tv_getmoney));
        assertEquals("验证码错误", text(f, R.id.tv_getmoney_sucess));
        assertEquals("重新提现", text(f, R.id.login));
        // On failure, "重新提现" closes only the result screen, leaving the form open, and the stored
        // balance stays at 1280.5.
        f.findViewById(R.id.login).performClick();
        assertTrue(f.isFinishing());
        assertFalse(g.isFinishing());
        assertEquals(1280.5, read(s -> s.getJSONArray("wallets").getJSONObject(0).getDoubleValue("cashBalance")), 0);
    }

    @Test
    public void withdrawFormChecksItsFields() {
        MoneyGetActivity g = withdrawForm();
        // Each step leaves exactly one field wrong, checked in the order amount, account, name,
        // code; 1280.51 is over the balance by 0.01.
        String[][] steps = {
                // amount, account, name, code, message
                {"", "a", "n", "1", "请输入提现金额"},
                {".", "a", "n", "1", "请输入提现金额"},
                {"1280.51", "a", "n", "1", "提现金额不能大于余额"},
                {"1", "", "n", "1", "请输入支付宝账号"},
                {"1", "a", "", "1", "请输入支付宝姓名"},
                {"1", "a", "n", "", "请输入验证码"}};
        for (String[] s : steps) {
            type(g, R.id.et_num, s[0]);
            type(g, R.id.et_acount, s[1]);
            type(g, R.id.et_name, s[2]);
            type(g, R.id.et_code, s[3]);
            g.findViewById(R.id.login).performClick();
            assertEquals(s[4], toast());
        }
        // The whole balance may be taken (get_all_tv fills it in), at 1%; the replacement's own rules show as its message.
        g.findViewById(R.id.get_all_tv).performClick();
        type(g, R.id.et_code, "1");
        assertEquals("12.81", text(quote(g).getWindow().getDecorView(), R.id.tv_4));
        // An amount of 10 passes the form's own checks; the server's refusal message is what shows
        // as the toast.
        type(g, R.id.et_num, "10");
        g.findViewById(R.id.login).performClick();
        waitUntil(() -> "每笔提现金额需大于10元".equals(toast()));
    }

    @Test
    public void recordsPageAndShowTotal() {
        // Adds four withdrawals of 10 each, W3 to W6, dated the 3rd to the 6th of July.
        change(s -> {
            for (int i = 3; i <= 6; i++)
                s.getJSONArray("withdrawals").add(new JSONObject().fluentPut("id", i).fluentPut("storeId", 1).fluentPut("walletId", 1)
                        .fluentPut("outTradeNo", "W" + i).fluentPut("total", 10).fluentPut("createTime", "2024-07-0" + i + " 10:00:00")
                        .fluentPut("account", "a" + i).fluentPut("accountType", "支付宝"));
        });
        MoneyActivity a = wallet().get();
        a.findViewById(R.id.tv_incomme).performClick();
        MoneyDetailsActivity m = start(MoneyDetailsActivity.class, nextOf(a, MoneyDetailsActivity.class));
        // The first page holds five of the now six records, newest (W6) first, and tv_2 shows
        // 840.0, the four added records adding 40.
        waitUntil(() -> rows(m) == 5 && text(m, R.id.tv_2).equals("840.0"));
        assertEquals("W6", text(row(m, 0), R.id.tv_title));
        assertEquals("2024-07-06 10:00:00", text(row(m, 0), R.id.tv_goods_name));
        // Load-more brings in the sixth and oldest record.
        pull(m, -200);
        waitUntil(() -> rows(m) == 6);
        assertEquals("W202405200001", text(row(m, 5), R.id.tv_title));
        // Refreshing goes back to the first page of five.
        pull(m, 200);
        waitUntil(() -> rows(m) == 5);
    }

    /** Rows the list shows, once the frame has run. */
    private static int shown(Activity a) {
        // Counts laid-out rows, unlike rows(), which reads the adapter's count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return ((RecyclerView) a.findViewById(R.id.recycle_view)).getChildCount();
    }

    @Test
    public void listsKeepOnlyTheLastReloadsRowsAndShowNoneAfterAFailedOne() {
        MoneyActivity a = wallet().get();
        a.findViewById(R.id.tv_incomme).performClick();
        MoneyDetailsActivity m = start(MoneyDetailsActivity.class, nextOf(a, MoneyDetailsActivity.class));
        a.findViewById(R.id.get_details_tv).performClick();
        IncomeDetailsActivity d = start(IncomeDetailsActivity.class, nextOf(a, IncomeDetailsActivity.class));
        // Two refreshes and two tab taps are sent before any reply; each list ends with 2 rows, so
        // only one reload's rows are kept rather than both being appended.
        synchronized (server) { // the replies come after both pulls and both tab taps
            drag(m, 200);
            drag(m, 200);
            d.findViewById(R.id.rl_2).performClick();
            d.findViewById(R.id.rl_1).performClick();
        }
        waitHttpIdle();
        assertEquals(2, rows(m));
        assertEquals(2, rows(d));
        // With an expired token the next reloads fail, and both lists then show no rows.
        App.token = "expired";
        drag(m, 200);
        d.findViewById(R.id.rl_2).performClick();
        waitHttpIdle();
        assertEquals(0, shown(m));
        assertEquals(0, shown(d));
    }

    @Test
    public void incomeTabsOpenOrdersByType() {
        MoneyActivity a = wallet().get();
        a.findViewById(R.id.get_details_tv).performClick();
        IncomeDetailsActivity d = start(IncomeDetailsActivity.class, nextOf(a, IncomeDetailsActivity.class));
        // The first tab lists two orders: 1003 opens the regular details screen and 1002 opens the
        // QR one.
        waitUntil(() -> rows(d) == 2);
        assertEquals("订单编号：1003", text(row(d, 0), R.id.tv_store_name));
        assertEquals("已完成", text(row(d, 0), R.id.tv_status));
        row(d, 0).performClick();
        assertEquals("1003", nextOf(d, OrderDetailsActivity.class).getStringExtra("orderid"));
        row(d, 1).performClick();
        assertEquals("1002", nextOf(d, QrOrderDetailsActivity.class).getStringExtra("orderid"));

        // The second tab lists three orders and shows its underline; its middle row, 1007, is a QR
        // order.
        d.findViewById(R.id.rl_2).performClick();
        waitUntil(() -> rows(d) == 3);
        assertEquals(View.VISIBLE, d.findViewById(R.id.view_2).getVisibility());
        assertEquals("￥84.90", text(row(d, 0), R.id.tv_price));
        assertEquals("待收货", text(row(d, 2), R.id.tv_status));
        row(d, 1).performClick();
        assertEquals("1007", nextOf(d, QrOrderDetailsActivity.class).getStringExtra("orderid"));
    }
}
