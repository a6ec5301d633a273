/*
 * Exercises the goods category screens against the test server. The @Before method logs in, clears
 * all categories and rebuilds three top-level ones and three children of 蔬菜 through
 * EditAddActivity, keeping the ids of 蔬菜 and 肉类. Tests open SaleFlActivity or SaleFLTwoActivity,
 * wait with shows until the rows are laid out, then act through title buttons, row views or a drag
 * made of raw touch events. They check both the list and the stored record that stored reads. A
 * still-open list is paused and resumed through its ActivityController to make it reload after an
 * edit screen finishes.
 */
package com.dalrivik.kegoushang.category;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegoushang.App;
import com.dalrivik.kegoushang.MainActivity;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.dalrivik.kegoushang.activity.AddGoodsFenleiActivity;
import com.dalrivik.kegoushang.activity.EditActivity;
import com.dalrivik.kegoushang.activity.EditAddActivity;
import com.dalrivik.kegoushang.activity.LoginActivity;
import com.dalrivik.kegoushang.activity.SaleFLTwoActivity;
import com.dalrivik.kegoushang.activity.SaleFlActivity;
import com.dalrivik.kegoushang.bean.GoodsFirstBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The store's goods categories, reached from the Mine page. */
public class CategoryJobsTest extends TestBase {
    /**
     * Ids of 蔬菜 and 肉类 as stored by makeCategories, read back after each add.
     */
    private long veg, meat;

    /** Logs in and replaces the categories by ones made through the add screen: three top-level, three under the first. */
    @Before
    public void makeCategories() throws Exception {
        login(PHONE, PASSWORD);
        // Clearing first leaves only the six categories added below, so titles identify records
        // uniquely.
        change(s -> s.getJSONArray("categories").clear());
        // Parent "0" makes a top-level category, the id the top-level list also passes to its add
        // screen.
        veg = add("0", "蔬菜");
        meat = add("0", "肉类");
        add("0", "粮油");
        // Children are added under 蔬菜 by passing its id as the parent.
        for (String t : new String[]{"叶菜", "根茎", "菌菇"}) add(veg + "", t);
    }

    private static Intent withId(Class<?> c, Object id) {
        // The id extra is always a string, so a long id and the literal 0 are sent the same way.
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", String.valueOf(id));
    }

    private static void type(Activity a, String s) {
        ((EditText) a.findViewById(R.id.edit_name)).setText(s);
    }

    private static void titleButton(Activity a, String label) {
        // Title-bar buttons are found by their label, for example "保存" or "新增".
        byText(a.findViewById(R.id.title_view), label).performClick();
    }

    private static long add(String parent, String title) {
        EditAddActivity e = start(EditAddActivity.class, withId(EditAddActivity.class, parent));
        type(e, title);
        titleButton(e, "保存");
        // The id is read only after the screen finishes, which happens once the add has been
        // saved.
        waitUntil(e::isFinishing);
        return stored(title).getLongValue("id");
    }

    /** The replacement's category of that title, or null. */
    private static JSONObject stored(String title) {
        return read(s -> s.getJSONArray("categories").stream().map(o -> (JSONObject) o)
                .filter(c -> title.equals(c.getString("title"))).findFirst().orElse(null));
    }

    /** Waits until the list screen shows these rows, top to bottom. */
    private static void shows(Activity a, String... rows) {
        // titles returns null while a row is not laid out, so the comparison fails and the wait
        // keeps polling.
        waitUntil(() -> Arrays.asList(rows).equals(titles(list(a), R.id.view_name)));
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycle_view);
    }

    private static View row(Activity a, int position) {
        // Callers use this only after shows has waited for the rows, since an unlaid row has no
        // view holder.
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows' texts, or null while some row is not laid out. */
    private static List<String> titles(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // A pending layout also counts as not ready, so rows read mid-rebind aren't taken as
            // final.
            if (h == null || rv.isLayoutRequested()) return null;
            out.add(((TextView) h.itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * A finger held on row from until the long press, moved past the middle of row to in steps, then lifted.
     * Not onto the first row: that drag passes the list's top edge, and ItemTouchHelper's auto-scroll then runs
     * the test out of memory here.
     */
    private static void drag(Activity a, int from, int to) {
        RecyclerView rv = list(a);
        View f = row(a, from);
        // The finger goes down a quarter of the row's width in, at its vertical middle.
        float x = f.getWidth() / 4f, y = f.getTop() + f.getHeight() / 2f;
        // The distance to the target row's top, plus half a row in the drag direction. With 100 px
        // rows, 0 to 2 gives 200 + 50 = 250, ending past row 2's middle.
        float dy = row(a, to).getTop() - f.getTop() + Integer.signum(to - from) * f.getHeight() / 2f;
        // All events share one downTime, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second outlasts the long-press timeout, which starts ItemTouchHelper's
        // drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Ten steps of a tenth of dy each, with time between them for the helper to swap rows as
        // the finger passes.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        // Idling after the lift lets the drop and the order request it sends run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void firstLevelDragFromMinePageIsKept() {
        MainActivity main = start(MainActivity.class);
        // The Mine tab loads its page asynchronously, so tv_fenlei is waited for before the click.
        main.findViewById(R.id.activity_chooser_page_me).performClick();
        waitUntil(() -> main.findViewById(R.id.tv_fenlei) != null);
        main.findViewById(R.id.tv_fenlei).performClick();
        SaleFlActivity s = start(SaleFlActivity.class, nextOf(main, SaleFlActivity.class));
        shows(s, "蔬菜", "肉类", "粮油");
        drag(s, 0, 2);
        shows(s, "肉类", "粮油", "蔬菜");
        // sort is the zero-based position, so 2 means last.
        waitUntil(() -> stored("蔬菜").getIntValue("sort") == 2);
        // A new list screen shows the order the server now holds.
        shows(start(SaleFlActivity.class), "肉类", "粮油", "蔬菜");
        // the drop rebinds the rows, so the moved row now opens its own children
        row(s, 2).findViewById(R.id.next_tv).performClick();
        assertEquals(veg + "", nextOf(s, SaleFLTwoActivity.class).getStringExtra("id"));
    }

    @Test
    public void secondLevelDragIsKept() {
        SaleFlActivity s = start(SaleFlActivity.class);
        shows(s, "蔬菜", "肉类", "粮油");
        // At the first level, a click on the row opens that category's children.
        row(s, 0).performClick();
        Intent i = nextOf(s, SaleFLTwoActivity.class);
        assertEquals(veg + "", i.getStringExtra("id"));
        SaleFLTwoActivity t = start(SaleFLTwoActivity.class, i);
        shows(t, "叶菜", "根茎", "菌菇");
        // The row moves from 2 to 1, staying clear of the first row.
        drag(t, 2, 1);
        shows(t, "叶菜", "菌菇", "根茎");
        // The server's sort for 菌菇 must now be 1.
        waitUntil(() -> stored("菌菇").getIntValue("sort") == 1);
        shows(start(SaleFLTwoActivity.class, i), "叶菜", "菌菇", "根茎");
    }

    @Test
    public void addShowsInListsAndGoodsPicker() {
        // A controller is kept so the list can be paused and resumed to reload.
        ActivityController<SaleFlActivity> c = Robolectric.buildActivity(SaleFlActivity.class).setup();
        shows(c.get(), "蔬菜", "肉类", "粮油");
        titleButton(c.get(), "新增");
        Intent i = nextOf(c.get(), EditAddActivity.class);
        // The top-level add screen is given parent id "0".
        assertEquals("0", i.getStringExtra("id"));
        EditAddActivity e = start(EditAddActivity.class, i);
        // A name of only a space counts as empty.
        type(e, " ");
        titleButton(e, "保存");
        assertEquals("请输入分类名称", toast());
        type(e, "肉类");
        titleButton(e, "保存");
        // A title that already exists is refused by the server, and the screen stays open.
        waitUntil(() -> "分类名称已存在".equals(toast()));
        assertFalse(e.isFinishing());
        type(e, "水产");
        titleButton(e, "保存");
        waitUntil(e::isFinishing);
        // Resuming reloads the list, which now ends with the new category.
        c.pause().resume();
        shows(c.get(), "蔬菜", "肉类", "粮油", "水产");

        ActivityController<SaleFLTwoActivity> two = Robolectric.buildActivity(SaleFLTwoActivity.class, withId(SaleFLTwoActivity.class, veg)).setup();
        shows(two.get(), "叶菜", "根茎", "菌菇");
        titleButton(two.get(), "新增");
        EditAddActivity child = start(EditAddActivity.class, nextOf(two.get(), EditAddActivity.class));
        type(child, "豆类");
        titleButton(child, "保存");
        waitUntil(child::isFinishing);
        // The child's parent is the category whose list opened the add screen.
        assertEquals(veg, stored("豆类").getLongValue("parentId"));
        two.pause().resume();
        shows(two.get(), "叶菜", "根茎", "菌菇", "豆类");

        // The goods picker lists top-level categories on the left and the first one's children on
        // the right.
        AddGoodsFenleiActivity picker = start(AddGoodsFenleiActivity.class);
        waitUntil(() -> Arrays.asList("蔬菜", "肉类", "粮油", "水产").equals(titles(picker.findViewById(R.id.recycle_view_left), R.id.tv_name))
                && Arrays.asList("叶菜", "根茎", "菌菇", "豆类").equals(titles(picker.findViewById(R.id.recycle_view_right), R.id.tv_name)));
    }

    @Test
    public void refusedReloadKeepsTheSecondLevelRows() {
        ActivityController<SaleFLTwoActivity> two = Robolectric.buildActivity(SaleFLTwoActivity.class, withId(SaleFLTwoActivity.class, veg)).setup();
        shows(two.get(), "叶菜", "根茎", "菌菇");
        // the session has ended: the reload's answer has no data, and the rows stay
        change(s -> s.getJSONObject("tokens").clear());
        two.pause().resume();
        // The rows are checked only after the refused reload has answered.
        waitHttpIdle();
        shows(two.get(), "叶菜", "根茎", "菌菇");
    }

    @Test
    public void renameFromBothLevels() {
        ActivityController<SaleFlActivity> c = Robolectric.buildActivity(SaleFlActivity.class).setup();
        shows(c.get(), "蔬菜", "肉类", "粮油");
        // At the first level, editing goes through the row's view_bianji button.
        row(c.get(), 1).findViewById(R.id.view_bianji).performClick();
        EditActivity e = start(EditActivity.class, nextOf(c.get(), EditActivity.class));
        type(e, "禽肉");
        titleButton(e, "保存");
        waitUntil(e::isFinishing);
        // The record keeps its id, so the category was renamed, not added again.
        assertEquals(meat, stored("禽肉").getLongValue("id"));
        c.pause().resume();
        shows(c.get(), "蔬菜", "禽肉", "粮油");

        ActivityController<SaleFLTwoActivity> two = Robolectric.buildActivity(SaleFLTwoActivity.class, withId(SaleFLTwoActivity.class, veg)).setup();
        shows(two.get(), "叶菜", "根茎", "菌菇");
        // At the second level a click on the row opens the edit screen.
        row(two.get(), 1).performClick();
        EditActivity child = start(EditActivity.class, nextOf(two.get(), EditActivity.class));
        type(child, "薯类");
        titleButton(child, "保存");
        waitUntil(child::isFinishing);
        two.pause().resume();
        shows(two.get(), "叶菜", "薯类", "菌菇");
    }

    @Test
    public void deleteAfterConfirmOrShowRefusal() {
        ActivityController<SaleFLTwoActivity> two = Robolectric.buildActivity(SaleFLTwoActivity.class, withId(SaleFLTwoActivity.class, veg)).setup();
        shows(two.get(), "叶菜", "根茎", "菌菇");
        // The delete button on a row also opens the edit screen, where deleting happens.
        row(two.get(), 2).findViewById(R.id.del_tv).performClick();
        EditActivity e = start(EditActivity.class, nextOf(two.get(), EditActivity.class));
        e.findViewById(R.id.delete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除分类？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // button2 is the dialog's negative button: the dialog closes and nothing is deleted.
        d.findViewById(android.R.id.button2).performClick();
        waitUntil(() -> !d.isShowing());
        e.findViewById(R.id.delete).performClick();
        // button1 is the positive button, which sends the delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(e::isFinishing);
        assertNull(stored("菌菇"));
        two.pause().resume();
        shows(two.get(), "叶菜", "根茎");

        // the replacement refuses a category that still has children
        EditActivity parent = start(EditActivity.class, withId(EditActivity.class, veg));
        // Deleting 蔬菜, which still has children, reaches the server only after the dialog is
        // confirmed.
        parent.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitUntil(() -> "该分类下还有二级分类，不能删除".equals(toast()));
        assertFalse(parent.isFinishing());
        assertNotNull(stored("蔬菜"));
    }

    /** Gives the rows codes that differ from their ids: the reverse order of the ids. */
    @SuppressWarnings("unchecked")
    private static void reverseCodes(Activity a) throws Exception {
        // The screen's own row list is read by reflection through its mList field.
        Field f = a.getClass().getDeclaredField("mList");
        f.setAccessible(true);
        List<GoodsFirstBean> rows = (List<GoodsFirstBean>) f.get(a);
        long[] ids = rows.stream().mapToLong(GoodsFirstBean::getId).toArray();
        // Row k gets the id of row n-1-k: ids [a, b, c] give codes [c, b, a].
        for (int k = 0; k < ids.length; k++) rows.get(k).setCode(ids[ids.length - 1 - k] + "");
    }

    /** The first level sends the rows' codes in their new order, the second level their ids. */
    @Test
    public void reorderSendsCodesAtFirstLevelAndIdsAtSecond() throws Exception {
        SaleFlActivity s = start(SaleFlActivity.class);
        shows(s, "蔬菜", "肉类", "粮油");
        // Codes now differ from ids, so the stored order shows which of the two was sent.
        reverseCodes(s);
        drag(s, 0, 1);
        // rows 肉类 蔬菜 粮油 carry codes 肉类 粮油 蔬菜
        waitUntil(() -> stored("蔬菜").getIntValue("sort") == 2);
        shows(start(SaleFlActivity.class), "肉类", "粮油", "蔬菜");

        Intent i = withId(SaleFLTwoActivity.class, veg);
        SaleFLTwoActivity t = start(SaleFLTwoActivity.class, i);
        shows(t, "叶菜", "根茎", "菌菇");
        // The second level gets reversed codes as well, yet its order follows the ids.
        reverseCodes(t);
        drag(t, 0, 1);
        // Ids sent as 根茎, 叶菜, 菌菇 give 叶菜 sort 1.
        waitUntil(() -> stored("叶菜").getIntValue("sort") == 1);
        shows(start(SaleFLTwoActivity.class, i), "根茎", "叶菜", "菌菇");
    }

    /** A session the replacement no longer knows: the reorder, the add screen and the first-level list log out. */
    @Test
    public void staleSessionGoesBackToLogin() {
        SaleFLTwoActivity t = start(SaleFLTwoActivity.class, withId(SaleFLTwoActivity.class, veg));
        shows(t, "叶菜", "根茎", "菌菇");
        // A token the server does not know, set on the shared App field that the screens send with
        // their requests.
        App.token = "stale";
        drag(t, 0, 1);
        // The drag's order request is answered as an unknown session, and the screen opens the
        // login page.
        nextOf(t, LoginActivity.class);
        EditAddActivity e = start(EditAddActivity.class, withId(EditAddActivity.class, 0));
        type(e, "水产");
        titleButton(e, "保存");
        nextOf(e, LoginActivity.class);
        nextOf(start(SaleFlActivity.class), LoginActivity.class);
        // The refused add stored nothing.
        assertNull(stored("水产"));
    }
}
