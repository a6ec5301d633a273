/*
 * Tests SearchActivity's history tags, stored through MeiziDaoUtils, and SearchResultActivity's
 * paging, highlighting and failure handling. The @Before method empties the history and then logs
 * in, so each test starts with no tags. Goods for the result tests are added on the server through
 * saveGoods before the screen opens, and the expected order puts these newest goods first. Tests
 * reuse HomeJobsTest's rows, pull, tap and offline helpers.
 */
package com.dalrivik.kegoushang.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.dalrivik.kegoushang.activity.GoodDetailsActivity;
import com.dalrivik.kegoushang.activity.SearchActivity;
import com.dalrivik.kegoushang.activity.SearchResultActivity;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.utils.MeiziDaoUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import static com.dalrivik.kegoushang.home.HomeJobsTest.offline;
import static com.dalrivik.kegoushang.home.HomeJobsTest.pull;
import static com.dalrivik.kegoushang.home.HomeJobsTest.rows;
import static com.dalrivik.kegoushang.home.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Search history and search results. */
public class SearchJobsTest extends TestBase {
    /**
     * Reads the same history store the app writes to, so tests can check what the screen saved.
     */
    private final MeiziDaoUtils history = new MeiziDaoUtils(RuntimeEnvironment.getApplication());

    @Before
    public void emptyHistory() throws Exception {
        history.deleteAll();
        login(PHONE, PASSWORD);
    }

    /** The history tags SearchActivity shows after coming back to it. */
    static List<String> tags(ActivityController<SearchActivity> c) {
        // The tags are read after a pause and resume, when the screen is expected to refill them.
        c.pause().resume();
        ViewGroup flow = c.get().findViewById(R.id.flow_layout);
        List<String> out = new ArrayList<>();
        // Each child of the flow layout is read as one TextView tag.
        for (int i = 0; i < flow.getChildCount(); i++) out.add(((TextView) flow.getChildAt(i)).getText().toString());
        return out;
    }

    /** Types term into the search box and taps 搜索; returns the screen it started, or null. */
    static Intent search(ActivityController<SearchActivity> c, String term) {
        ((EditText) c.get().findViewById(R.id.et_search)).setText(term);
        // tv_cancle is the 搜索 button of this screen.
        c.get().findViewById(R.id.tv_cancle).performClick();
        // Returns null when nothing was started, as with a blank term.
        return next(c.get());
    }

    @Test
    public void searchKeepsHistoryTagsAndClearsIt() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        Intent result = search(c, "橙");
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("橙", result.getStringExtra("key"));
        // A whitespace-only term counts as empty: nothing is started, a toast shows, and no tag is
        // added.
        assertNull(search(c, "  "));
        assertEquals("搜索内容不能为空", toast());
        assertEquals(Arrays.asList("橙"), tags(c));

        tap(c.get().findViewById(R.id.flow_layout), "橙");
        assertEquals("橙", next(c.get()).getStringExtra("key"));

        // Confirming the dialog must clear both the shown tags and the stored history.
        c.get().findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertEquals(0, ((ViewGroup) c.get().findViewById(R.id.flow_layout)).getChildCount());
        assertEquals(0, history.queryAllMeizi().size());
        c.get().findViewById(R.id.iv_delete).performClick();
        // A second press on an empty history is refused with a toast.
        assertEquals("历史记录为空", toast());
    }

    @Test
    public void historyKeepsEachTermOnceAndShowsTheNewest20First() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        // Twenty-two distinct terms, then two repeats.
        for (int i = 1; i <= 22; i++) search(c, "t" + i);
        search(c, "t5");
        search(c, "t22");
        // The repeats add no rows: still 22 stored.
        assertEquals(22, history.queryAllMeizi().size());
        List<String> tags = tags(c);
        assertEquals(20, tags.size());
        // Repeating t5 does not move it forward: the 20 shown run from t22 down to t3, newest
        // first.
        assertEquals(Arrays.asList("t22", "t21", "t20"), tags.subList(0, 3));
        assertEquals("t3", tags.get(19));
    }

    /** Makes a goods of shop 1 through the replacement's save call, as the add-goods screen sends it. */
    static void saveGoods(String title, String spec, String rows) throws Exception {
        // spec goes in raw as a JSON string literal holding the spec object, and rows goes in raw
        // as a JSON array.
        String json = "{\"storeId\":1,\"status\":1,\"categoryId\":12,\"title\":\"" + title + "\",\"specification\":" + spec
                + ",\"goodsSpecifications\":" + rows + "}";
        // Runs synchronously on the test thread with the app's own request builder; the response
        // is closed straight away.
        new OkHttpClient().newCall(CommonOkhttpRequest.changeSort("/basic/v2/goods/saveGoods", json)).execute().close();
    }

    /**
     * A JSON string whose content is itself JSON, one tag 重量 with the single value 3斤, hence the
     * double escaping (Java, then JSON).
     */
    static final String SPEC = "\"{\\\"tag\\\":[\\\"重量\\\"],\\\"tag1\\\":[\\\"3斤\\\"]}\"";
    /**
     * One spec row, matching the single 3斤 value.
     */
    static final String ROWS = "[{\"specificationTitle\":\"3斤\",\"price\":19.9,\"inventory\":9}]";

    static SearchResultActivity results(String key) {
        return start(SearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", key));
    }

    @Test
    public void termWithAmpersandIsSearchedWhole() throws Exception {
        // The & must stay part of the term rather than split the query.
        saveGoods("橙&柚", SPEC, ROWS);
        RecyclerView rv = results("橙&柚").findViewById(R.id.recycle_view);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("橙&柚"), rows(rv, R.id.tv_name));
    }

    @Test
    public void failedLoadMoreAndRefusedReloadKeepTheRows() throws Exception {
        // The four new goods plus two seeded matches of 橙 make six results, one more than a page.
        for (int i = 1; i <= 4; i++) saveGoods("血橙" + i, SPEC, ROWS);
        SearchResultActivity a = results("橙");
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        View layout = a.findViewById(R.id.smoothRefreshLayout);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        rv.scrollToPosition(4);
        waitUntil(() -> true);
        // The offline load more shows 搜索失败 and keeps five rows; pulling again then loads the
        // sixth.
        offline(() -> pull(layout, -300));
        assertEquals("搜索失败", toast());
        pull(layout, -300);
        waitUntil(() -> rv.getAdapter().getItemCount() == 6);
        // the session has ended: the reload's answer has no data, and the rows stay
        change(s -> s.getJSONObject("tokens").clear());
        rv.scrollToPosition(0);
        waitUntil(() -> true);
        pull(layout, 300);
        // Still six rows: a reload answered without data leaves the list as it was.
        assertEquals(6, rv.getAdapter().getItemCount());
    }

    @Test
    public void resultsArePagedHighlightedAndOpenDetails() throws Exception {
        // Saves 血橙1, 冰糖橙1, 血橙2 and 冰糖橙2 in that order; results list them newest first, ahead of
        // the seeded goods.
        for (int i = 1; i <= 2; i++) {
            saveGoods("血橙" + i, SPEC, ROWS);
            saveGoods("冰糖橙" + i, "\"{\\\"tag\\\":[\\\"重量\\\",\\\"规格\\\"],\\\"tag1\\\":[\\\"5斤\\\"],\\\"tag2\\\":[\\\"礼盒\\\"]}\"",
                    "[{\"specificationTitle\":\"5斤-礼盒\",\"price\":66,\"inventory\":3}]");
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", "橙");
        SearchResultActivity a = start(SearchResultActivity.class, i);
        RecyclerView rv = a.findViewById(R.id.recycle_view);
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("冰糖橙2", "血橙2", "冰糖橙1", "血橙1", "鲜榨橙汁"), rows(rv, R.id.tv_name));
        rv.scrollToPosition(0);
        waitUntil(() -> true);
        Spanned title = (Spanned) ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText();
        ForegroundColorSpan span = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        // The highlight spans index 2 to 3 of 冰糖橙2, the single matched character.
        assertEquals(2, title.getSpanStart(span));
        assertEquals(3, title.getSpanEnd(span));

        View layout = a.findViewById(R.id.smoothRefreshLayout);
        rv.scrollToPosition(4);
        waitUntil(() -> true);
        pull(layout, -300);
        waitUntil(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("赣南脐橙", rows(rv, R.id.tv_name).get(5));
        // With no further page, another drag keeps six rows and leaves the list visible.
        pull(layout, -300);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(6, rv.getAdapter().getItemCount());

        tap(rv, "赣南脐橙");
        Intent next = next(a);
        assertEquals(GoodDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Results open GoodDetailsActivity, not the newer details screen, with keyid 2 for 赣南脐橙.
        assertEquals(2, next.getLongExtra("keyid", 0));

        ((EditText) a.findViewById(R.id.et_search)).setText("");
        // An empty term is refused on the results screen as well.
        a.findViewById(R.id.tv_cancle).performClick();
        assertEquals("搜索内容不能为空", toast());
        ((EditText) a.findViewById(R.id.et_search)).setText("榴莲");
        a.findViewById(R.id.tv_cancle).performClick();
        // A term with no match shows rl_nodata and hides the list.
        waitUntil(() -> a.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, layout.getVisibility());
        // The new term is stored at index 0 of the history.
        assertEquals("榴莲", history.queryAllMeizi().get(0).getSource());
    }
}
