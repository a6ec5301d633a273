/*
 * Robolectric tests of the order screens, checked against the orders stored in the test server's
 * JSON state. Most tests log in and open MainActivity's Orders tab through orders(), switch status
 * tabs with tab(), and find rows by the creation day that days() cuts from each row's title. After
 * a click, order(id) reads the stored order back, so each test checks both the screen and the
 * server. The details screens are started from the intent the list fires, or from detailsIntent
 * with an "orderid" extra. The tall-screen qualifier lets every row be laid out at once, which
 * waitRows relies on when it compares laid-out children to the adapter's count.
 */
package com.dalrivik.kegoushang.order;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegoushang.MainActivity;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.dalrivik.kegoushang.activity.EditPriceActivity;
import com.dalrivik.kegoushang.activity.OrderActivity;
import com.dalrivik.kegoushang.activity.OrderDetailsActivity;
import com.dalrivik.kegoushang.activity.QRcode.QrOrderDetailsActivity;
import com.dalrivik.kegoushang.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Orders tab, order details, price change, QR order details, OrderActivity. */
@Config(qualifiers = "h4000dp")
public class OrderJobsTest extends TestBase {

    /** Logs in, opens MainActivity's Orders tab and waits for the first page of "all". */
    static MainActivity orders() throws Exception {
        login(PHONE, PASSWORD);
        MainActivity a = start(MainActivity.class);
        a.findViewById(R.id.activity_chooser_order).performClick();
        // Five rows is the first page of the "all" tab for this data; waiting on them means the
        // first load has been answered and laid out.
        waitRows(a, 5);
        return a;
    }

    /**
     * Clicks a status tab header, then waits for the list now shown to hold exactly rows entries;
     * rows may be 0 for an empty tab.
     */
    static void tab(MainActivity a, int id, int rows) {
        a.findViewById(id).performClick();
        waitRows(a, rows);
    }

    /** The RecyclerView of the order tab that is shown. */
    static RecyclerView list(MainActivity a) {
        // Each status tab is a child fragment of OrderFragment, and the first one that is not
        // hidden and has a view is taken as the one on screen; the result is null until the Orders
        // tab has been opened and its child has a view.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof OrderFragment)
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (!c.isHidden() && c.getView() != null) return c.getView().findViewById(R.id.recycle_view);
        return null;
    }

    static void waitRows(MainActivity a, int n) {
        // list(a) is looked up again on every poll because the shown tab can change in between;
        // both counts must equal n, so the rows are bound and laid out, not only loaded.
        waitUntil(() -> list(a) != null && list(a).getAdapter().getItemCount() == n && list(a).getChildCount() == n);
    }

    /** Lets the frame run and gives the rows' days ("06-09"), top to bottom. */
    static List<String> days(MainActivity a) {
        // Idling the main looper for 200 ms lets any layout pending after an adapter change run
        // before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(a);
        // A title reads "下单时间2024-06-08 10:00:00": the four-character label takes indices 0–3 and
        // "2024-" takes 4–8, so substring(9, 14) is "06-08".
        for (int i = 0; i < rv.getChildCount(); i++) out.add(text(rv.getChildAt(i), R.id.tv_title).substring(9, 14));
        return out;
    }

    /** The row of the order created on that day ("06-08"). */
    static View row(MainActivity a, String day) {
        // If that day is not shown, indexOf gives -1, and ViewGroup.getChildAt returns null for an
        // index out of range.
        return list(a).getChildAt(days(a).indexOf(day));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static JSONObject order(long id) {
        // read hands the lambda the stored state; this is a linear search of its "orders" array,
        // compared as longs, and it yields null when no order has that id.
        return read(s -> s.getJSONArray("orders").stream().map(o -> (JSONObject) o)
                .filter(o -> o.getLongValue("id") == id).findFirst().orElse(null));
    }

    /** Drags the order list by dy (negative: up, i.e. load more). */
    static void pull(MainActivity a, float dy) {
        // The list's parent is taken as the pull-to-refresh layout; the gesture goes down at (100,
        // 1000), moves to 1000 + dy and lifts, with the steps 10 ms apart.
        View srl = (View) list(a).getParent();
        long t = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 1000 + dy, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 1000 + dy, 0));
    }

    static Intent detailsIntent(Class<?> c, String key, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, id);
    }

    static OrderDetailsActivity details(String id) {
        OrderDetailsActivity d = start(OrderDetailsActivity.class, detailsIntent(OrderDetailsActivity.class, "orderid", id));
        // The number field shows the id only once the details request has been answered, so this
        // waits for the load.
        waitUntil(() -> id.equals(text(d.getWindow().getDecorView(), R.id.tv_show_number)));
        return d;
    }

    static int shownItems(OrderDetailsActivity d) {
        // Counts laid-out children, the items actually shown, rather than the adapter's count, so
        // a collapsed item list reads as collapsed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return ((RecyclerView) d.findViewById(R.id.recycle_view)).getChildCount();
    }

    @Test
    public void listsEachTabNewestFirst() throws Exception {
        MainActivity a = orders();
        // Newest first: the "all" tab's first page holds the five latest creation days.
        assertEquals(List.of("06-09", "06-08", "06-07", "06-06", "06-05"), days(a));
        View r = list(a).getChildAt(1);
        assertEquals("下单时间2024-06-08 10:00:00", text(r, R.id.tv_title));
        assertEquals("可购鲜果店", text(r, R.id.tv_store_name));
        assertEquals("红富士苹果等 2件商品", text(r, R.id.tv_goods_name));
        assertEquals("已支付", text(r, R.id.tv_status));
        assertEquals("￥84.90", text(r, R.id.tv_price));
        // Each status tab lists only its own orders; with this data they are paid 2, receive 1,
        // refund 2 and finish 2.
        tab(a, R.id.tv_order_paid, 2);
        assertEquals(List.of("06-08", "06-07"), days(a));
        tab(a, R.id.tv_order_receive, 1);
        assertEquals(List.of("06-06"), days(a));
        tab(a, R.id.tv_order_refund, 2);
        assertEquals(List.of("06-05", "06-04"), days(a));
        tab(a, R.id.tv_order_finish, 2);
        assertEquals(List.of("06-03", "06-02"), days(a));
    }

    @Test
    public void shipsAPaidOrderFromTheList() throws Exception {
        MainActivity a = orders();
        tab(a, R.id.tv_order_paid, 2);
        TextView ship = row(a, "06-08").findViewById(R.id.tv_cancel);
        assertEquals("发货", ship.getText().toString());
        // Shipping 1008 takes it off the paid tab and stores it as wait-receiving, so the receive
        // tab then lists 06-08 ahead of 06-06.
        ship.performClick();
        waitRows(a, 1);
        assertEquals(List.of("06-07"), days(a));
        assertEquals("wait-receiving", order(1008).getString("mode"));
        tab(a, R.id.tv_order_receive, 2);
        assertEquals(List.of("06-08", "06-06"), days(a));
    }

    @Test
    public void agreesToARefundFromTheList() throws Exception {
        MainActivity a = orders();
        tab(a, R.id.tv_order_refund, 2);
        TextView agree = row(a, "06-05").findViewById(R.id.tv_cancel);
        assertEquals("同意退款", agree.getText().toString());
        agree.performClick();
        // The stored mode is awaited first because the row only changes after the refund answer
        // has come back.
        waitUntil(() -> "already-refund".equals(order(1005).getString("mode")));
        // Unlike shipping, the refunded order stays in the refund tab; only its status changes and
        // its button is hidden.
        waitUntil(() -> list(a).getChildCount() == 2 && "已退款".equals(text(row(a, "06-05"), R.id.tv_status)));
        assertEquals(List.of("06-05", "06-04"), days(a));
        assertEquals("退款成功", toast());
        assertEquals(View.GONE, row(a, "06-05").findViewById(R.id.tv_cancel).getVisibility());
        assertTrue(order(1005).containsKey("refundTime"));
    }

    @Test
    public void showsOrderDetailsOpenedFromTheList() throws Exception {
        MainActivity a = orders();
        row(a, "06-08").performClick();
        // The test does not follow the launch itself: it reads the intent the row fired and starts
        // the details screen from its id.
        Intent i = next(a);
        assertEquals(OrderDetailsActivity.class.getName(), i.getComponent().getClassName());
        OrderDetailsActivity d = details(i.getStringExtra("orderid"));
        View v = d.getWindow().getDecorView();
        assertEquals("已支付", text(v, R.id.pay_status));
        assertEquals("可购鲜果店", text(v, R.id.tv_mes));
        assertEquals("合肥市蜀山区黄山路2号", text(v, R.id.tv_person));
        assertEquals("韩梅梅 13900000002", text(v, R.id.tv_phone));
        assertEquals("共2件商品 合计： 84.90", text(v, R.id.tv_total_details));
        assertEquals("2024-06-08 10:00:00", text(v, R.id.tv_show_time));
        assertEquals(2, shownItems(d));
        View item = ((RecyclerView) d.findViewById(R.id.recycle_view)).getChildAt(0);
        assertEquals("红富士苹果", text(item, R.id.tv_name));
        assertEquals("规格10斤", text(item, R.id.tv_guige));
        assertEquals("￥55.00", text(item, R.id.tv_price));
        assertEquals("x 1", text(item, R.id.tv_count));
        // With only two items, the show-more control stays hidden.
        assertEquals(View.GONE, d.findViewById(R.id.tv_show_more).getVisibility());
    }

    @Test
    public void changesTheUnpaidOrdersPrice() {
        // Built with a controller so the same screen can be paused and resumed after the price has
        // been edited.
        ActivityController<OrderDetailsActivity> c = Robolectric.buildActivity(OrderDetailsActivity.class,
                detailsIntent(OrderDetailsActivity.class, "orderid", "1009")).setup();
        OrderDetailsActivity d = c.get();
        // For 1009 the price-change button only appears once its details have loaded.
        waitUntil(() -> d.findViewById(R.id.pay_change).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.pay_change).performClick();
        Intent i = next(d);
        assertEquals("1009", i.getStringExtra("id"));
        EditPriceActivity e = start(EditPriceActivity.class, i);
        // An empty price is refused with a toast before anything is sent.
        e.findViewById(R.id.change_sure).performClick();
        assertEquals("请输入修改的价格", toast());
        ((EditText) e.findViewById(R.id.edit_name)).setText("25.5");
        e.findViewById(R.id.change_sure).performClick();
        // The edit screen finishes itself once the new price has been saved.
        waitUntil(e::isFinishing);
        assertEquals(25.5, order(1009).getDoubleValue("total"), 0);
        // Pause and resume make the details screen show the stored total again, now formatted with
        // two decimals as 25.50.
        c.pause().resume();
        waitUntil(() -> "25.50".equals(text(d.getWindow().getDecorView(), R.id.tv_show_price)));
    }

    @Test
    public void showsAQrOrderOpenedFromTheList() throws Exception {
        MainActivity a = orders();
        // The 06-07 order opens QrOrderDetailsActivity instead of the regular details screen.
        row(a, "06-07").performClick();
        Intent i = next(a);
        assertEquals(QrOrderDetailsActivity.class.getName(), i.getComponent().getClassName());
        QrOrderDetailsActivity q = start(QrOrderDetailsActivity.class, i);
        View v = q.getWindow().getDecorView();
        waitUntil(() -> byText(v, "订单号码：1007") != null);
        assertEquals("可购鲜果店", text(v, R.id.tv_store));
        assertEquals("已支付", text(v, R.id.tv_status));
        assertEquals("订单总额：¥36.50", text(v, R.id.tv_order_count));
        assertEquals("实付金额：¥36.50", text(v, R.id.tv_real_price));
        assertEquals("交易时间：2024-06-07 10:00:00", text(v, R.id.order_time));
    }

    @Test
    public void orderActivityTabsMoveTheHighlight() {
        OrderActivity o = start(OrderActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(4, ((RecyclerView) o.findViewById(R.id.recycle_view)).getChildCount());
        // The selected tab's label takes colornew, and each of the others takes colororder.
        int on = o.getResources().getColor(R.color.colornew), off = o.getResources().getColor(R.color.colororder);
        int[][] tabs = {{R.id.rl_all, R.id.tv_all, R.id.tv_all_line}, {R.id.rl_order, R.id.tv_order, R.id.tv_order_line},
                {R.id.rl_mes, R.id.tv_mes, R.id.tv_mes_line}};
        // Clicks order, then mes, then all; after each click, only the clicked tab's label has the
        // on color and only its underline is visible, and the rest are off and GONE. t == clicked
        // compares the same array objects, so it matches exactly one row.
        for (int[] clicked : new int[][]{tabs[1], tabs[2], tabs[0]}) {
            o.findViewById(clicked[0]).performClick();
            for (int[] t : tabs) {
                assertEquals(t == clicked ? on : off, ((TextView) o.findViewById(t[1])).getCurrentTextColor());
                assertEquals(t == clicked ? View.VISIBLE : View.GONE, o.findViewById(t[2]).getVisibility());
            }
        }
    }
}
