/*
 * Robolectric tests drive the store settings screen, the name and intro editors, the promotion
 * list, the sign-up page, the goods picker for a promotion and the category goods list, checking
 * both views and the backing JSON data. The static helpers here are shared with MessageJobsTest:
 * mineTab logs in and reaches the Mine tab, tap and open follow a row to the screen it starts, and
 * row, count, pull and popup drive lists and popups. frame idles the main looper for 200 ms of
 * clock time, and conditions given to waitUntil call it so that layout and posted replies run
 * between polls. store and promoted read the backing data to check what a save or a tick wrote.
 */
package com.dalrivik.kegoushang.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegoushang.MainActivity;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.dalrivik.kegoushang.activity.EditAboutActivity;
import com.dalrivik.kegoushang.activity.EditNameActivity;
import com.dalrivik.kegoushang.activity.NewGoodsDetailsActivity;
import com.dalrivik.kegoushang.activity.SettingActivity;
import com.dalrivik.kegoushang.activity.huodong.CatatuActivity;
import com.dalrivik.kegoushang.activity.huodong.JoinHuodongActivity;
import com.dalrivik.kegoushang.activity.huodong.MyHuodongActivity;
import com.dalrivik.kegoushang.activity.huodong.WebHuodongActivity;
import com.dalrivik.kegoushang.home.HomeJobsTest;
import com.dalrivik.kegoushang.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store settings from the Mine tab, and platform promotions. */
public class StoreJobsTest extends TestBase {

    /** Logs in, opens the Mine tab and waits for the store to show; returns the tab's view. */
    static View mineTab() throws Exception {
        // Logging in before starting MainActivity lets the tab load with a session.
        login(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.activity_chooser_page_me).performClick();
        // The fragment appears only after the tab click, so it is polled for before its view is
        // taken. findFirst().get() would throw if no MineFragment were present.
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment));
        View v = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
        // The store name appearing in tv_name shows that the store request has answered.
        // contentEquals compares the CharSequence without converting it to a String.
        waitUntil(() -> "可购鲜果店".contentEquals(((TextView) v.findViewById(R.id.tv_name)).getText()));
        return v;
    }

    /** Taps a row of the Mine tab and returns the screen it asks for. */
    static Intent tap(View mine, int id) {
        mine.findViewById(id).performClick();
        // The started intent is read from the activity that holds the tab's view. The view's
        // context must be that activity, or the cast fails.
        return next((Activity) mine.getContext());
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // Checking the target class first makes a tap that opens the wrong screen fail here, with
        // both class names, before anything starts.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return start(c, i);
    }

    static void titleButton(Activity a, String text) {
        // The button is looked up by its shown text within title_view, not by id.
        byText(a.findViewById(R.id.title_view), text).performClick();
    }

    static View row(RecyclerView rv, int i) {
        // A view holder exists only after layout, and layout runs on a frame. frame() is therefore
        // chained into the condition; it returns true so that each poll idles the looper. For
        // example, row(rv, 4) in a five-row list scrolls to the last row before a load-more drag.
        rv.scrollToPosition(i);
        waitUntil(() -> frame() && rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Lets a frame pass (layout runs on the choreographer, and delayed messages come due). */
    static boolean frame() {
        // idleFor moves the looper clock forward 200 ms and runs the tasks that fall due in that
        // span, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return true;
    }

    /** Waits until the app's HTTP calls have all answered and their posts have run. */
    static void settle() {
        // The first frame lets queued work send its requests, waitHttpIdle waits for the answers,
        // and the last frame runs the callbacks they posted.
        frame();
        waitHttpIdle();
        frame();
    }

    static int count(RecyclerView rv) {
        // This counts the adapter's items, not the laid-out children, so rows off screen are
        // included.
        return rv.getAdapter().getItemCount();
    }

    /** A finger drag by dy pixels: down, move, up (negative dy loads the next page). */
    static void pull(View layout, float dy) {
        // All three events share down time t and are 50 ms apart. The finger starts at the centre,
        // so the layout must already be measured, or x and y are both 0. With dy of -300, the
        // finger ends 300 px higher.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Content view of the popup shown last. */
    static View popup() {
        // The frame gives the popup time to show before the latest popup window is taken.
        frame();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static JSONObject store() {
        // Index 0 is the store that logs in with PHONE. Tests compare its name and summary after a
        // save.
        return read(s -> s.getJSONArray("stores").getJSONObject(0));
    }

    /** Ids of the goods the store has ticked for a promotion. */
    static List<Long> promoted(long activityId) {
        // Goods ids keep their order in activityGoods. For promotion 1, after ticking goods 3 and
        // unticking goods 1, the list reads [2, 3].
        return read(s -> s.getJSONArray("activityGoods").stream().map(o -> (JSONObject) o)
                .filter(o -> o.getLongValue("activityId") == activityId).map(o -> o.getLongValue("goodsId")).collect(Collectors.toList()));
    }

    @Test
    public void settingsShowsStoreAndOpensEditors() throws Exception {
        SettingActivity s = open(SettingActivity.class, tap(mineTab(), R.id.tv_setting));
        assertNotNull(byText(s.findViewById(R.id.ic_name), "可购鲜果店"));
        assertNotNull(byText(s.findViewById(R.id.ic_phone), PHONE));
        // The logo address comes from the intent the Mine tab built. It is downloaded here and
        // compared at pixel (8, 8), so the wait ends only once the screen shows that image.
        String logo = s.getIntent().getStringExtra("url");
        Bitmap want = BitmapFactory.decodeStream(new URL(logo).openStream());
        ImageView iv = s.findViewById(R.id.myorder_right_icon);
        waitUntil(() -> frame() && iv.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(8, 8) == want.getPixel(8, 8));
        // The phone row only shows a toast. The name row hands the current name to
        // EditNameActivity.
        s.findViewById(R.id.ic_phone).performClick();
        assertEquals("手机号暂不可更改", toast());
        s.findViewById(R.id.ic_name).performClick();
        Intent name = next(s);
        assertEquals(EditNameActivity.class.getName(), name.getComponent().getClassName());
        assertEquals("可购鲜果店", name.getStringExtra("name"));
        s.findViewById(R.id.ic_about).performClick();
        assertEquals(EditAboutActivity.class.getName(), next(s).getComponent().getClassName());
    }

    @Test
    public void editNameRenamesStoreAndHandsNameBack() throws Exception {
        SettingActivity s = open(SettingActivity.class, tap(mineTab(), R.id.tv_setting));
        s.findViewById(R.id.ic_name).performClick();
        EditNameActivity e = open(EditNameActivity.class, next(s));
        EditText field = e.findViewById(R.id.edit_name);
        TextView counter = e.findViewById(R.id.tv_lint);
        assertEquals("可购鲜果店", field.getText().toString());
        // The counter shows the text length: 5 for 可购鲜果店.
        assertEquals("5", counter.getText().toString());
        // An empty field shows the screen's hint and a zero count.
        field.setText("");
        assertEquals("请输入店铺名称", field.getHint().toString());
        assertEquals("0", counter.getText().toString());
        field.setText("可购水果铺");
        titleButton(e, "保存");
        waitUntil(e::isFinishing);
        assertEquals("可购水果铺", store().getString("name"));
        // Saving finishes the editor with result code 1. receiveResult hands that result to the
        // settings screen along with the intent it started for a result, and the settings screen
        // then shows the new name.
        assertEquals(1, shadowOf(e).getResultCode());
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, 1, shadowOf(e).getResultIntent());
        assertNotNull(byText(s.findViewById(R.id.ic_name), "可购水果铺"));
        // the next edit opens with the new name
        s.findViewById(R.id.ic_name).performClick();
        assertEquals("可购水果铺", next(s).getStringExtra("name"));
    }

    /** A name save the server refuses (expired login) shows why and keeps the screen and the old name. */
    @Test
    public void editNameRefusedSave() throws Exception {
        SettingActivity s = open(SettingActivity.class, tap(mineTab(), R.id.tv_setting));
        s.findViewById(R.id.ic_name).performClick();
        EditNameActivity e = open(EditNameActivity.class, next(s));
        ((EditText) e.findViewById(R.id.edit_name)).setText("可购水果铺");
        // Tokens are cleared after the editor has opened, so only the save is refused.
        change(x -> x.getJSONObject("tokens").clear());
        titleButton(e, "保存");
        waitUntil(() -> "登录已失效，请重新登录".equals(toast()));
        assertFalse(e.isFinishing());
        assertEquals("可购鲜果店", store().getString("name"));
    }

    @Test
    public void editAboutLoadsAndSavesIntro() throws Exception {
        SettingActivity s = open(SettingActivity.class, tap(mineTab(), R.id.tv_setting));
        s.findViewById(R.id.ic_about).performClick();
        EditAboutActivity e = open(EditAboutActivity.class, next(s));
        EditText field = e.findViewById(R.id.edit_name);
        // The intro arrives after the editor opens, so the field is polled. Its 14 characters set
        // the counter to "14".
        waitUntil(() -> field.getText().toString().equals("本店专营新鲜水果和鲜榨果汁。"));
        assertEquals("14", ((TextView) e.findViewById(R.id.tv_lint)).getText().toString());
        field.setText("当季水果，产地直发。");
        titleButton(e, "保存");
        waitUntil(e::isFinishing);
        assertEquals("当季水果，产地直发。", store().getString("summary"));
    }

    /** No intro yet opens an empty field; a save the server refuses (expired login) shows why and keeps the edit. */
    @Test
    public void editAboutWithoutIntroAndRefusedSave() throws Exception {
        SettingActivity s = open(SettingActivity.class, tap(mineTab(), R.id.tv_setting));
        // Removing summary from store 0 makes the editor open empty. waitHttpIdle lets that fetch
        // answer before the counter is read as "0".
        change(x -> x.getJSONArray("stores").getJSONObject(0).remove("summary"));
        s.findViewById(R.id.ic_about).performClick();
        EditAboutActivity e = open(EditAboutActivity.class, next(s));
        waitHttpIdle();
        assertEquals("0", ((TextView) e.findViewById(R.id.tv_lint)).getText().toString());
        ((EditText) e.findViewById(R.id.edit_name)).setText("当季水果");
        change(x -> x.getJSONObject("tokens").clear());
        titleButton(e, "保存");
        waitUntil(() -> "登录已失效，请重新登录".equals(toast()));
        assertFalse(e.isFinishing());
        // After the refused save, the typed text stays in the field.
        assertEquals("当季水果", ((EditText) e.findViewById(R.id.edit_name)).getText().toString());
    }

    @Test
    public void editAboutIsForTheLoggedInShop() throws Exception {
        // Store 1 is set approved and given its own intro before its phone logs in. The editor
        // must load and save that store's intro and leave store 0 untouched.
        change(d -> d.getJSONArray("stores").getJSONObject(1).fluentPut("status", "approved").put("summary", "日用百货，送货上门。"));
        login("13800000003", PASSWORD);
        EditAboutActivity e = start(EditAboutActivity.class);
        EditText field = e.findViewById(R.id.edit_name);
        waitUntil(() -> field.getText().toString().equals("日用百货，送货上门。"));
        field.setText("二十四小时营业。");
        titleButton(e, "保存");
        waitUntil(e::isFinishing);
        assertEquals("二十四小时营业。", read(d -> d.getJSONArray("stores").getJSONObject(1).getString("summary")));
        assertEquals("本店专营新鲜水果和鲜榨果汁。", store().getString("summary"));
    }

    @Test
    public void promotionsOpenJoinOrSignUp() throws Exception {
        View mine = mineTab();
        // Row 0 is promotion 1, which is already joined. It opens the join screen with id "1" and
        // type "yes", and the list screen finishes on the tap.
        MyHuodongActivity list = open(MyHuodongActivity.class, tap(mine, R.id.tv_huodong));
        RecyclerView rv = list.findViewById(R.id.recycle_view);
        waitUntil(() -> count(rv) == 2);
        row(rv, 0).performClick();
        Intent join = next(list);
        assertEquals(JoinHuodongActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("1", join.getStringExtra("id"));
        assertEquals("yes", join.getStringExtra("type"));
        assertTrue(list.isFinishing());

        // The same tab view opens the list again. Row 1 is promotion 2, which is not joined, so it
        // opens the sign-up page with activityid "2".
        MyHuodongActivity again = open(MyHuodongActivity.class, tap(mine, R.id.tv_huodong));
        RecyclerView rv2 = again.findViewById(R.id.recycle_view);
        waitUntil(() -> count(rv2) == 2);
        row(rv2, 1).performClick();
        Intent web = next(again);
        assertEquals(WebHuodongActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("2", web.getStringExtra("activityid"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void webHuodongSignsStoreUp() throws Exception {
        login(PHONE, PASSWORD);
        WebHuodongActivity w = start(WebHuodongActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebHuodongActivity.class).putExtra("activityid", "2"));
        // The title button labelled sssss signs the store up, and activityStores grows from one
        // entry to two.
        titleButton(w, "sssss");
        waitUntil(() -> read(s -> s.getJSONArray("activityStores").size()) == 2);
        // signed up: the join screen opens for its goods
        Intent join = nextOf(w, JoinHuodongActivity.class);
        assertEquals("2", join.getStringExtra("id"));
        assertEquals("no", join.getStringExtra("type"));
        JSONObject joined = read(s -> s.getJSONArray("activityStores").getJSONObject(1));
        // The new entry links promotion 2 to store 1.
        assertEquals(2, joined.getLongValue("activityId"));
        assertEquals(1, joined.getLongValue("storeId"));
        // A second sign-up is refused, and the screen shows the replacement's message.
        titleButton(w, "sssss");
        waitUntil(() -> "已报名该活动".equals(toast()));
        assertEquals(2, (int) read(s -> s.getJSONArray("activityStores").size()));
    }

    @Test
    public void joinHuodongFiltersPagesAndTogglesGoods() throws Exception {
        login(PHONE, PASSWORD);
        JoinHuodongActivity j = start(JoinHuodongActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                JoinHuodongActivity.class).putExtra("id", "1").putExtra("type", "yes"));
        RecyclerView rv = j.findViewById(R.id.recycle_view);
        // participation=yes: the two goods already in the promotion, both ticked
        waitUntil(() -> count(rv) == 2);
        // With type "yes", only goods already in promotion 1 are listed.
        assertTrue(((CheckBox) row(rv, 0).findViewById(R.id.sel_check)).isChecked());
        assertTrue(((CheckBox) row(rv, 1).findViewById(R.id.sel_check)).isChecked());
        // "修改" lists every goods of the store, five a page; a pull up adds the rest
        titleButton(j, "修改");
        waitUntil(() -> count(rv) == 5);
        row(rv, 4);
        pull(j.findViewById(R.id.smoothRefreshLayout), -300);
        waitUntil(() -> count(rv) == 7);
        // ticking goods 3 adds it to the promotion, unticking goods 1 takes it out
        row(rv, 2).findViewById(R.id.sel_check).performClick();
        waitUntil(() -> promoted(1).contains(3L));
        row(rv, 0).findViewById(R.id.sel_check).performClick();
        waitUntil(() -> !promoted(1).contains(1L));
        assertEquals(List.of(2L, 3L), promoted(1));
        // status filter "已下架" (status 0): only goods 3
        j.findViewById(R.id.rl_right).performClick();
        ListView states = popup().findViewById(R.id.list_view);
        // performItemClick passes no view and uses the position as both position and id. Position
        // 2 is 已下架, and position 0 below resets the filter to 全部.
        states.performItemClick(null, 2, 2);
        waitUntil(() -> count(rv) == 1);
        assertEquals("已下架", ((TextView) j.findViewById(R.id.zhuangtai)).getText().toString());
        // category 饮料 › 果汁 with status "全部": goods 3, 4 and 6
        j.findViewById(R.id.rl_right).performClick();
        ((ListView) popup().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // Resetting the status brings back five rows before the category popup opens.
        waitUntil(() -> count(rv) == 5);
        j.findViewById(R.id.rl_left).performClick();
        View cats = popup();
        // Left row 2 picks the parent category, and right row 0 picks its first sub-category.
        row(cats.findViewById(R.id.recycle_view_left), 2).performClick();
        row(cats.findViewById(R.id.recycle_view_right), 0).performClick();
        waitUntil(() -> count(rv) == 3);
        assertEquals("果汁", ((TextView) j.findViewById(R.id.fenlei)).getText().toString());
        // Row 0 is goods 3. Tapping it opens the details with the goods id as the long extra
        // keyid.
        row(rv, 0).performClick();
        Intent details = next(j);
        assertEquals(NewGoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(3L, details.getLongExtra("keyid", 0));
    }

    @Test
    public void signedUpPromotionOpensJoinScreenForItsOwnGoods() throws Exception {
        View mine = mineTab();
        MyHuodongActivity list = open(MyHuodongActivity.class, tap(mine, R.id.tv_huodong));
        RecyclerView rv = list.findViewById(R.id.recycle_view);
        waitUntil(() -> count(rv) == 2);
        row(rv, 1).performClick();
        WebHuodongActivity w = open(WebHuodongActivity.class, next(list));
        // Signing up on the page adds the entry that changes where the list row leads next time.
        titleButton(w, "sssss");
        waitUntil(() -> read(s -> s.getJSONArray("activityStores").size()) == 2);
        // once signed up, the list opens the join screen for that promotion
        MyHuodongActivity again = open(MyHuodongActivity.class, tap(mine, R.id.tv_huodong));
        RecyclerView rv2 = again.findViewById(R.id.recycle_view);
        waitUntil(() -> count(rv2) == 2);
        row(rv2, 1).performClick();
        JoinHuodongActivity j = open(JoinHuodongActivity.class, next(again));
        assertEquals("2", j.getIntent().getStringExtra("id"));
        RecyclerView goods = j.findViewById(R.id.recycle_view);
        // Right after sign-up, the join screen for promotion 2 lists no goods. settle lets that
        // load finish before the count is checked.
        settle();
        assertEquals(0, count(goods));
        // 修改 lists the store's goods, five on the first page.
        titleButton(j, "修改");
        waitUntil(() -> count(goods) == 5);
        // goods 1 is ticked in promotion 1, not in this one; ticking it here leaves promotion 1 alone
        CheckBox box = row(goods, 0).findViewById(R.id.sel_check);
        assertFalse(box.isChecked());
        box.performClick();
        waitUntil(() -> promoted(2).contains(1L));
        assertEquals(List.of(1L, 2L), promoted(1));
    }

    @Test
    public void joinHuodongTakesBackARefusedTickAndRetriesAFailedPage() throws Exception {
        login(PHONE, PASSWORD);
        JoinHuodongActivity j = start(JoinHuodongActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                JoinHuodongActivity.class).putExtra("id", "2").putExtra("type", "no"));
        RecyclerView rv = j.findViewById(R.id.recycle_view);
        waitUntil(() -> count(rv) == 5);
        // the store hasn't signed up for promotion 2: the tick is refused and its box cleared
        row(rv, 0).findViewById(R.id.sel_check).performClick();
        // The refusal comes as a toast, and the box must be clear again afterwards.
        waitUntil(() -> "请先报名该活动".equals(toast()));
        assertFalse(((CheckBox) row(rv, 0).findViewById(R.id.sel_check)).isChecked());
        row(rv, 4);
        View layout = j.findViewById(R.id.smoothRefreshLayout);
        // offline makes the drag's page request fail with the network toast. A second drag must
        // ask for the same page again, bringing the list to seven.
        HomeJobsTest.offline(() -> HomeJobsTest.pull(layout, -300));
        assertEquals("网络错误，请稍后再试", toast());
        HomeJobsTest.pull(layout, -300);
        waitUntil(() -> count(rv) == 7);
    }

    @Test
    public void catatuRetriesAFailedPageAndReloadsFromPageOneOnReturn() throws Exception {
        login(PHONE, PASSWORD);
        // The controller keeps hold of the lifecycle, so the screen can be stopped and resumed
        // later.
        ActivityController<CatatuActivity> c = Robolectric.buildActivity(CatatuActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.recycle_view);
        View layout = c.get().findViewById(R.id.smoothRefreshLayout);
        waitUntil(() -> count(rv) == 5);
        row(rv, 4);
        HomeJobsTest.offline(() -> HomeJobsTest.pull(layout, -300));
        HomeJobsTest.pull(layout, -300);
        waitUntil(() -> count(rv) == 7);
        // Stopping and restarting reloads the list from page one, which drops the second page:
        // back to five rows.
        c.pause().stop().restart().start().resume();
        settle();
        assertEquals(5, count(rv));
    }

    @Test
    public void catatuListsGoodsByCategory() throws Exception {
        login(PHONE, PASSWORD);
        CatatuActivity c = start(CatatuActivity.class);
        RecyclerView rv = c.findViewById(R.id.recycle_view);
        waitUntil(() -> count(rv) == 5);
        // Row 0 of the unfiltered list is 安岳柠檬.
        assertEquals("安岳柠檬", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        c.findViewById(R.id.rl_left).performClick();
        View cats = popup();
        row(cats.findViewById(R.id.recycle_view_left), 1).performClick();
        RecyclerView right = cats.findViewById(R.id.recycle_view_right);
        // Picking left row 1 fills the right list with two sub-categories; row 1 of those is the
        // one the existing comment names.
        waitUntil(() -> count(right) == 2);
        row(right, 1).performClick();
        // 水果 › 柑橘: goods 7, 5 and 2, newest first
        waitUntil(() -> count(rv) == 3);
        assertEquals("柑橘", ((TextView) c.findViewById(R.id.fenlei)).getText().toString());
        assertEquals("赣南脐橙", ((TextView) row(rv, 2).findViewById(R.id.tv_name)).getText().toString());
        // Tapping row 2 opens the details of goods 2 and leaves the list screen open.
        row(rv, 2).performClick();
        Intent details = next(c);
        assertEquals(NewGoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2L, details.getLongExtra("keyid", 0));
        assertFalse(c.isFinishing());
    }
}
