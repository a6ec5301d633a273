/*
 * Further order tests built on OrderJobsTest's static helpers. They cover load-more paging by time
 * cursor, load-more on an empty tab, a refund answered after its screen is gone, the status and
 * button of the details screen for each mode, and ship or refund actions taken from a screen
 * showing old data. statuses() and status() flatten a whole list or a details screen into strings,
 * so one assertEquals checks every mode at once. loading() tells whether a pull gesture has
 * finished.
 */
package com.dalrivik.kegoushang.order;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivik.kegoushang.MainActivity;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.dalrivik.kegoushang.activity.OrderDetailsActivity;
import com.dalrivik.kegoushang.activity.QRcode.QrOrderDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dalrivik.kegoushang.order.OrderJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the order list and details: status and button per mode and order type, the time cursor, refusals. */
@Config(qualifiers = "h4000dp")
public class OrderRulesTest extends TestBase {

    /** Each row as "status" or "status/button". */
    static List<String> statuses(MainActivity a) {
        // days() is called only to idle the looper and let layout run; its result is ignored.
        days(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(a).getChildCount(); i++) {
            View r = list(a).getChildAt(i);
            boolean button = r.findViewById(R.id.tv_cancel).getVisibility() == View.VISIBLE;
            // Builds "status", "status/button" or either with "+pay" appended, e.g. "已支付/发货" for a
            // paid regular order.
            out.add(text(r, R.id.tv_status) + (button ? "/" + text(r, R.id.tv_cancel) : "")
                    + (r.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE ? "+pay" : ""));
        }
        return out;
    }

    /** Whether the pull's header or footer still shows, once the delayed refreshComplete could run. */
    static boolean loading(MainActivity a) {
        // After 150 ms of idling, any visible sibling of the list inside the refresh layout is
        // counted as a header or footer still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        ViewGroup srl = (ViewGroup) list(a).getParent();
        for (int i = 0; i < srl.getChildCount(); i++)
            if (srl.getChildAt(i) != list(a) && srl.getChildAt(i).getVisibility() == View.VISIBLE) return true;
        return false;
    }

    static String status(OrderDetailsActivity d) {
        View v = d.getWindow().getDecorView();
        // Gives e.g. "已取消 Cancle"; button labels in brackets and the refund summary are appended
        // only when those views are visible.
        String s = text(v, R.id.pay_status) + " " + text(v, R.id.pay_en_status);
        if (d.findViewById(R.id.tv_pay_order).getVisibility() == View.VISIBLE) s += " [" + text(v, R.id.tv_pay_order) + "]";
        if (d.findViewById(R.id.pay_change).getVisibility() == View.VISIBLE) s += " [" + text(v, R.id.pay_change) + "]";
        if (d.findViewById(R.id.refund_rl).getVisibility() == View.VISIBLE) s += " " + text(v, R.id.refund_sunmmary);
        return s;
    }

    @Test
    public void listStatusAndButtonPerModeAndTypeAndTheTimeCursor() throws Exception {
        MainActivity a = orders();
        // Pulling up loads the next five older orders, taking the list from 5 to 10 rows.
        pull(a, -300);
        waitRows(a, 10);
        waitUntil(() -> !loading(a));
        assertEquals(List.of("06-09", "06-08", "06-07", "06-06", "06-05", "06-04", "06-03", "06-02", "06-01", "05-31"), days(a));
        // non-pay, paid regular, paid check, wait-receiving, requesting-refund, already-refund,
        // finished regular, finished check, cancel, cancel
        assertEquals(List.of("未支付", "已支付/发货", "已支付", "待收货", "退款中/同意退款", "已退款", "已完成", "已完成",
                "已取消", "已取消"), statuses(a));
        // A second load-more finds nothing older: the count stays at 10 and the footer still has
        // to go away.
        pull(a, -300);
        waitUntil(() -> !loading(a));
        assertEquals(10, list(a).getAdapter().getItemCount());
        // Pulling down refreshes back to the first page of five, starting again at the newest day.
        pull(a, 300);
        waitRows(a, 5);
        assertEquals("06-09", days(a).get(0));
    }

    @Test
    public void loadMoreOnATabWithNoOrdersEnds() throws Exception {
        // With 1006 moved to finished, the receive tab is empty; the test passes only if load-more
        // there stops showing its footer.
        change(s -> order(1006).put("mode", "finished"));
        MainActivity a = orders();
        tab(a, R.id.tv_order_receive, 0);
        pull(a, -300);
        waitUntil(() -> !loading(a));
    }

    @Test
    public void aRefundAnsweredAfterLeavingTheOrdersIsKept() throws Exception {
        login(PHONE, PASSWORD);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        a.findViewById(R.id.activity_chooser_order).performClick();
        waitRows(a, 5);
        tab(a, R.id.tv_order_refund, 2);
        View agree = row(a, "06-05").findViewById(R.id.tv_cancel);
        // The click and the whole pause-stop-destroy run while this thread holds server's monitor,
        // so the screen is destroyed before the refund reply is handled; the stored mode shows the
        // refund still went through.
        synchronized (server) { // the answer comes once the screen is gone
            agree.performClick();
            c.pause().stop().destroy();
        }
        waitUntil(() -> "already-refund".equals(order(1005).getString("mode")));
    }

    @Test
    public void detailsStatusPerModeAndShowMore() {
        // Order 1000 has four items, of which three are shown until show-more is tapped.
        OrderDetailsActivity d = details("1000");
        assertEquals("已取消 Cancle", status(d));
        assertEquals(3, shownItems(d));
        d.findViewById(R.id.tv_show_more).performClick();
        assertEquals(4, shownItems(d));
        assertEquals(View.GONE, d.findViewById(R.id.tv_show_more).getVisibility());
        // A second screen for the same order shows that an expanded list does not survive pause
        // and resume: it is back to three items with show-more visible.
        ActivityController<OrderDetailsActivity> c = Robolectric.buildActivity(OrderDetailsActivity.class,
                detailsIntent(OrderDetailsActivity.class, "orderid", "1000")).setup();
        waitHttpIdle();
        c.get().findViewById(R.id.tv_show_more).performClick();
        c.pause().resume();
        waitHttpIdle();
        assertEquals(3, shownItems(c.get()));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.tv_show_more).getVisibility());
        assertEquals("已完成 finished", status(details("1003")));
        // Each mode gives its Chinese and English labels and at most one action button.
        assertEquals("未支付 To be Paid [修改价格]", status(details("1009")));
        assertEquals("已支付 Have Paid [发货]", status(details("1008")));
        assertEquals("退款中 requesting-refund [确认退款] 山竹有坏果", status(details("1005")));
        assertEquals("已退款 already-refund", status(details("1004")));
        assertEquals("待收货 wait-receiving", status(details("1006")));
    }

    @Test
    public void detailsShipAndRefundAndARefundNoLongerRequestedFails() throws Exception {
        MainActivity a = orders();
        tab(a, R.id.tv_order_paid, 2);
        // Both screens load 1008 while it is still paid; stale keeps that state after shipped has
        // shipped it.
        OrderDetailsActivity shipped = details("1008"), stale = details("1008");
        shipped.findViewById(R.id.tv_pay_order).performClick();
        waitUntil(() -> "待收货 wait-receiving".equals(status(shipped)));
        assertEquals("wait-receiving", order(1008).getString("mode"));
        // Shipping again from the stale screen, and then from the list row, fails now that 1008 is
        // no longer paid.
        stale.findViewById(R.id.tv_pay_order).performClick();
        waitUntil(() -> "订单状态更新失败".equals(toast()));
        ShadowToast.reset();
        row(a, "06-08").findViewById(R.id.tv_cancel).performClick();
        waitUntil(() -> "订单状态更新失败".equals(toast()));
        tab(a, R.id.tv_order_refund, 2);

        OrderDetailsActivity first = details("1005"), second = details("1005");
        first.findViewById(R.id.tv_pay_order).performClick();
        waitUntil(() -> "已退款 already-refund".equals(status(first)));
        assertEquals("退款中", toast());
        assertEquals("already-refund", order(1005).getString("mode"));

        ShadowToast.reset();
        second.findViewById(R.id.tv_pay_order).performClick();
        // A second refund of 1005, from the other screen and then from the list, fails, and the
        // stored mode stays already-refund.
        waitUntil(() -> "退款失败".equals(toast()));
        ShadowToast.reset();
        row(a, "06-05").findViewById(R.id.tv_cancel).performClick();
        waitUntil(() -> "退款失败".equals(toast()));
        assertEquals("already-refund", order(1005).getString("mode"));
    }

    @Test
    public void qrDetailsStatusAndAnUnknownOrder() {
        QrOrderDetailsActivity q = start(QrOrderDetailsActivity.class, detailsIntent(QrOrderDetailsActivity.class, "orderid", "1002"));
        waitUntil(() -> "已完成".equals(text(q.getWindow().getDecorView(), R.id.tv_status)));
        // An id with no order gives the "订单不存在" toast.
        start(QrOrderDetailsActivity.class, detailsIntent(QrOrderDetailsActivity.class, "orderid", "999"));
        waitUntil(() -> "订单不存在".equals(toast()));
    }
}
