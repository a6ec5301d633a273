/*
 * Drives MainActivity's home list, its category and status popups, its shortcut buttons and
 * NewGoodsDetailsActivity under Robolectric. Assertions check both what the screens show and the
 * server's JSON state, read through read and changed through change. The list loads in pages: page
 * 1 holds five rows and page 2 appends two more. The static helpers (rows, pull, tap, popup, text,
 * offline, loadPageTwo, status) are shared, and SearchJobsTest imports several of them. offline
 * swaps the app's base URL by reflection and restores it in a finally block, so a failing runnable
 * cannot leave later tests pointed at a closed port.
 */
package com.dalrivik.kegoushang.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.MainActivity;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.dalrivik.kegoushang.activity.NewAddGoodsActivity;
import com.dalrivik.kegoushang.activity.NewGoodsDetailsActivity;
import com.dalrivik.kegoushang.activity.SearchActivity;
import com.dalrivik.kegoushang.activity.QRcode.QrCodeActivity;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ezy.ui.view.BannerView;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab's goods list, its filters and shortcuts, goods details, specs, shelf status. */
public class HomeJobsTest extends TestBase {

    /** Texts of view id in each row of the list, top to bottom (rows are bound by scrolling to them). */
    static List<String> rows(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling to each position makes the RecyclerView bind that row; without it,
            // off-screen rows have no holder to read.
            rv.scrollToPosition(i);
            // An always-true wait, used throughout these tests after a UI action, gives the scroll
            // a pass before the holder is read.
            waitUntil(() -> true);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // null while the list is still changing (it is filled on OkHttp's thread): a wait tries again
            out.add(h == null ? null : ((TextView) h.itemView.findViewById(id)).getText().toString());
        }
        // A null entry makes a caller's equality check fail, so a waitUntil wrapped around rows
        // simply tries again.
        return out;
    }

    /** A finger drag over the layout by dy pixels (down, move, up), then waits (100 ms on) until the refresh has ended. */
    public static void pull(View view, float dy) {
        ViewGroup layout = (ViewGroup) view;
        long t = SystemClock.uptimeMillis();
        // Drags from the layout's center; callers pass dy = 300 to pull down for a refresh and
        // -300 to drag up for load more.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        // All three events share down time t, with event times 50 ms apart, so they form one
        // gesture.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        waitUntil(() -> {
            // Advancing the main looper clock 100 ms on each try lets the layout's timed work run;
            // the wait ends once children 1 and 2 are both GONE.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return layout.getChildAt(1).getVisibility() == View.GONE && layout.getChildAt(2).getVisibility() == View.GONE;
        });
    }

    /** Taps the row or button that shows text. */
    static void tap(View root, String text) {
        View v = byText(root, text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The row's position is passed as both position and id.
            int i = list.getPositionForView(v);
            list.performItemClick(v, i, i);
        } else {
            v.performClick();
        }
        waitUntil(() -> true);
    }

    static View popup() {
        // Looked up anew on each call, so after a tap it returns whichever popup the application
        // showed last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searches the whole decor view, not just the content layout.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Main with the Home tab loaded: categories in, page 1 shown. */
    MainActivity home() throws Exception {
        login(PHONE, PASSWORD);
        MainActivity a = start(MainActivity.class);
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        // Five rows means the categories are in and page 1 is shown.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        return a;
    }

    /** Pulls up at the end of page 1 and waits for page 2 to be appended. */
    static void loadPageTwo(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        // Scrolls to index 4, the last row of page 1, so that the upward drag asks for more rows.
        rv.scrollToPosition(4);
        waitUntil(() -> true);
        pull(a.findViewById(R.id.smoothRefreshLayout), -300);
        // Seven rows is five from page 1 plus two appended from page 2.
        waitUntil(() -> rv.getAdapter().getItemCount() == 7);
    }

    /** Runs r with the app's calls sent to a closed port, so that each fails as with no network. */
    public static void offline(Runnable r) throws Exception {
        // The base URL is a private static field of CommonOkhttpRequest, so it is set by
        // reflection with a null target.
        Field f = CommonOkhttpRequest.class.getDeclaredField("onlineurl");
        f.setAccessible(true);
        // Port 1 on loopback has nothing listening, so each call fails as it would with no
        // network.
        f.set(null, "http://127.0.0.1:1");
        try {
            r.run();
        } finally {
            // Restores the test server's address even when r throws.
            f.set(null, server.baseUrl());
        }
    }

    static NewGoodsDetailsActivity details(long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewGoodsDetailsActivity.class).putExtra("keyid", id);
        NewGoodsDetailsActivity a = start(NewGoodsDetailsActivity.class, i);
        // A non-empty name means the details have arrived from the server.
        waitUntil(() -> text(a, R.id.tv_name).length() > 0);
        return a;
    }

    @Test
    public void goodsListShowsPagesAndOpensDetails() throws Exception {
        MainActivity a = home();
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        View layout = a.findViewById(R.id.smoothRefreshLayout);
        assertEquals(Arrays.asList("安岳柠檬", "柠檬红茶", "泰国山竹", "芒果汁", "鲜榨橙汁"), rows(rv, R.id.tv_name));
        // Prices are shown with two decimals after a currency sign and two spaces.
        assertEquals(Arrays.asList("￥  6.60", "￥  9.00", "￥  39.80", "￥  13.50", "￥  8.00"), rows(rv, R.id.tv_price));
        assertEquals("月售    3", rows(rv, R.id.tv_kucun).get(0));
        // the row's image is the goods' picture served by the replacement
        rv.scrollToPosition(0);
        waitUntil(() -> true);
        ImageView iv = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view);
        byte[] png = new URL(server.baseUrl() + "/files/lemon.png").openStream().readAllBytes();
        // Samples the source image the server returns at pixel 32,32; the wait below compares that
        // color with pixel 10,10 of the bitmap the row shows.
        int color = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(32, 32);
        waitUntil(() -> iv.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(10, 10) == color);

        // load more appends page 2 (the list is at its end), pull to refresh replaces it with page 1
        loadPageTwo(a);
        assertEquals(Arrays.asList("赣南脐橙", "红富士苹果"), rows(rv, R.id.tv_name).subList(5, 7));
        rv.scrollToPosition(0);
        waitUntil(() -> true);
        pull(layout, 300);
        // Back to five rows: the refresh replaces the list instead of appending to it.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("安岳柠檬", rows(rv, R.id.tv_name).get(0));

        tap(rv, "柠檬红茶");
        Intent next = next(a);
        assertEquals(NewGoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        // 柠檬红茶, the second row, has id 6 on the server.
        assertEquals(6, next.getLongExtra("keyid", 0));
    }

    @Test
    public void returningToTheListReloadsItFromPageOne() throws Exception {
        login(PHONE, PASSWORD);
        // An ActivityController lets the test drive the lifecycle by hand.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.recycle_view);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        loadPageTwo(c.get());
        tap(rv, "柠檬红茶");
        // Stopping and restarting, as when coming back from details, must reload page 1: the count
        // drops from seven to five.
        c.pause().stop().restart().start().resume();
        // Waits for the HTTP calls to settle first, so the seven-row list is not mistaken for the
        // reloaded one.
        waitHttpIdle();
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("安岳柠檬", "柠檬红茶", "泰国山竹", "芒果汁", "鲜榨橙汁"), rows(rv, R.id.tv_name));
    }

    @Test
    public void failedLoadMoreEndsItsSpinnerAndAsksForThatPageAgain() throws Exception {
        MainActivity a = home();
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        rv.scrollToPosition(4);
        waitUntil(() -> true);
        // The offline load more fails and leaves five rows; the later loadPageTwo then asks for
        // page 2 again and gets the same two rows.
        offline(() -> pull(a.findViewById(R.id.smoothRefreshLayout), -300));
        assertEquals(5, rv.getAdapter().getItemCount());
        loadPageTwo(a);
        assertEquals(Arrays.asList("赣南脐橙", "红富士苹果"), rows(rv, R.id.tv_name).subList(5, 7));
    }

    @Test
    public void categoryFilterReloadsFromPageOne() throws Exception {
        MainActivity a = home();
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        loadPageTwo(a);

        a.findViewById(R.id.rl_left).performClick();
        waitUntil(() -> true);
        // The parent category and then the child are tapped; popup() is looked up again for the
        // second tap.
        tap(popup(), "水果");
        tap(popup(), "柑橘");
        // The filter reloads from page 1: three rows, with none of the earlier page 2 rows left.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("柑橘", text(a, R.id.fenlei));
        assertEquals(Arrays.asList("安岳柠檬", "泰国山竹", "赣南脐橙"), rows(rv, R.id.tv_name));

        a.findViewById(R.id.rl_left).performClick();
        waitUntil(() -> true);
        tap(popup(), "全部");
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("全部", text(a, R.id.fenlei));
    }

    @Test
    public void statusFilterReloads() throws Exception {
        MainActivity a = home();
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        // Each case holds a status label followed by the titles expected, in order, after picking
        // it.
        String[][] cases = {{"缺货", "芒果汁"}, {"已下架", "鲜榨橙汁"}, {"上架中", "安岳柠檬", "柠檬红茶", "泰国山竹", "赣南脐橙", "红富士苹果"}};
        for (String[] c : cases) {
            a.findViewById(R.id.rl_right).performClick();
            waitUntil(() -> true);
            tap(popup(), c[0]);
            // Waits on the titles themselves, since 缺货 and 已下架 each leave one row and the count
            // alone would not show the change.
            waitUntil(() -> rows(rv, R.id.tv_name).equals(Arrays.asList(c).subList(1, c.length)));
            assertEquals(c[0], text(a, R.id.zhuangtai));
        }
    }

    @Test
    public void shortcutsOpenSearchQrCodeAndAddGoods() throws Exception {
        MainActivity a = home();
        int[] ids = {R.id.search_layout, R.id.code_iv, R.id.add_tv};
        Class<?>[] screens = {SearchActivity.class, QrCodeActivity.class, NewAddGoodsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            // next(a) returns the newest started Intent, so each click is checked right after it
            // is made.
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
    }

    @Test
    public void detailsShowBannerPriceSalesStatusCategoryBrandSpecs() {
        NewGoodsDetailsActivity a = details(2);
        assertEquals(Arrays.asList("赣南脐橙", "25.00", "总售：210", "月售：30", "在售", "水果/柑橘", "赣南", "选择 重量、规格"),
                Arrays.asList(text(a, R.id.tv_name), text(a, R.id.tv_price), text(a, R.id.tv_sale_all), text(a, R.id.tv_month_all),
                        text(a, R.id.tv_status), text(a, R.id.tv_fenlei_name), text(a, R.id.tv_pinpai_name), text(a, R.id.tv_guige_name)));
        BannerView<?> banner = a.findViewById(R.id.bannerView);
        waitUntil(() -> banner.getViewPager().getAdapter() != null);
        // Goods 2 has one banner image, while goods 1 below has two.
        assertEquals(1, banner.getViewPager().getAdapter().getCount());

        NewGoodsDetailsActivity b = details(1);
        // Goods 1's spec has only a weight, so the label names only 重量.
        assertEquals("选择 重量", text(b, R.id.tv_guige_name));
        assertEquals("已下架", text(details(3), R.id.tv_status));
        BannerView<?> banner2 = b.findViewById(R.id.bannerView);
        waitUntil(() -> banner2.getViewPager().getAdapter() != null);
        assertEquals(2, banner2.getViewPager().getAdapter().getCount());

        // a goods the replacement doesn't have: its message is shown
        start(NewGoodsDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewGoodsDetailsActivity.class).putExtra("keyid", 99L));
        waitUntil(() -> "商品不存在".equals(toast()));
    }

    @Test
    public void specPopupShowsPriceAndStockOfTheChosenCombination() {
        NewGoodsDetailsActivity a = details(2);
        a.findViewById(R.id.rl_guige).performClick();
        waitUntil(() -> true);
        View p = popup();
        // The popup first shows the goods' default price and stock.
        assertEquals("￥25.0 40", text(p, R.id.tv_price_count) + " " + text(p, R.id.tv_kucun_count));
        tap(p, "10斤");
        assertEquals("已选规格: 10斤-普通", text(p, R.id.sel_tv));
        // 10斤 is paired with the default 普通, giving 45.0 and 30; choosing 精品 next gives 58.0 and
        // 10.
        assertEquals("￥45.0 30", text(p, R.id.tv_price_count) + " " + text(p, R.id.tv_kucun_count));
        tap(p, "精品");
        assertEquals("￥58.0 10", text(p, R.id.tv_price_count) + " " + text(p, R.id.tv_kucun_count));

        NewGoodsDetailsActivity b = details(1);
        b.findViewById(R.id.rl_guige).performClick();
        waitUntil(() -> true);
        tap(popup(), "10斤");
        assertEquals("￥55.0 50", text(popup(), R.id.tv_price_count) + " " + text(popup(), R.id.tv_kucun_count));
    }

    @Test
    public void shelfMenuTogglesStatusAndOutOfStockSaysSo() {
        NewGoodsDetailsActivity a = details(2);
        // Two rounds: the first turns 在售 into 已下架 (status 0), the second turns it back (status 1).
        for (String label : new String[]{"已下架", "在售"}) {
            a.findViewById(R.id.right_btn).performClick();
            waitUntil(() -> true);
            tap(popup(), "上架/下架");
            assertEquals(label, text(a, R.id.tv_status));
            // The label changes at once, while the server's status may lag, hence the wait.
            waitUntil(() -> status(2) == (label.equals("在售") ? 1 : 0));
        }
        NewGoodsDetailsActivity b = details(4);
        b.findViewById(R.id.right_btn).performClick();
        waitUntil(() -> true);
        tap(popup(), "上架/下架");
        // Goods 4 is out of stock: toggling is refused with a toast, and both the label and the
        // stored status 2 stay.
        assertEquals("缺货状态", toast());
        assertEquals("缺货", text(b, R.id.tv_status));
        waitUntil(() -> true);
        assertEquals(2, status(4));
    }

    @Test
    public void detailsRefillImagesOnTheMainThreadAndAFailedShelfChangeKeepsTheOldStatus() throws Exception {
        ActivityController<NewGoodsDetailsActivity> c = Robolectric.buildActivity(NewGoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewGoodsDetailsActivity.class).putExtra("keyid", 1L)).setup();
        waitHttpIdle();
        // Reads the private list by reflection and keeps the same object, so later size changes
        // are visible through it.
        Field f = NewGoodsDetailsActivity.class.getDeclaredField("beanList");
        f.setAccessible(true);
        List<?> images = (List<?>) f.get(c.get());
        assertEquals(2, images.size());
        // Removes the first entry of the server's goodsImages array before the screen reloads.
        change(s -> s.getJSONArray("goodsImages").remove(0));
        // Pausing and resuming makes the screen reload its images.
        c.pause().resume();
        Thread.sleep(1000); // the reload's reply is in, the main thread has not run since
        // Still two after a second without running the main looper: the reply's images are applied
        // on the main thread, not on the HTTP thread.
        assertEquals(2, images.size());
        // Once the main looper runs, the list drops to one.
        waitUntil(() -> images.size() == 1);

        change(s -> s.getJSONArray("goods").remove(0)); // goods 1 is deleted elsewhere: the shelf change fails
        c.get().findViewById(R.id.right_btn).performClick();
        waitUntil(() -> true);
        tap(popup(), "上架/下架");
        waitHttpIdle();
        // The failed call leaves the label at 在售.
        assertEquals("在售", text(c.get(), R.id.tv_status));
    }

    /** The replacement's status of a goods of the data file (they sit in id order). */
    static int status(int id) {
        // Indexing by id - 1 relies on the goods being stored in id order, starting at 1 with no
        // gaps.
        return read(s -> s.getJSONArray("goods").getJSONObject(id - 1).getIntValue("status"));
    }
}
