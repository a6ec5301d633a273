/*
 * Drives the goods add and edit screens, the category picker, the spec adapters and the older
 * details screen under Robolectric, then checks what the server state holds. Tests act through the
 * helpers at the bottom. addForm and addGoods chain start, type, chooseCategory, pick, tags,
 * addValues and setAll in that order, and edit reopens a saved item. Each UI step runs the main
 * looper through frames, so posted work lands before the views are read again. Assertions read
 * stored goods back through goods, rows and images, and compare pictures as Base64 of the bytes
 * fetched from /files/ against the PNGs that pick handed in.
 */
package com.dalrivik.kegoushang.goodsform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.dalrivik.kegoushang.activity.AddGoodsFenleiActivity;
import com.dalrivik.kegoushang.activity.AddSucessActivity;
import com.dalrivik.kegoushang.activity.GoodDetailsActivity;
import com.dalrivik.kegoushang.activity.LoginActivity;
import com.dalrivik.kegoushang.activity.NewAddGoodsActivity;
import com.dalrivik.kegoushang.activity.NewChangeGoodsActivity;
import com.dalrivik.kegoushang.activity.NewGoodsDetailsActivity;
import com.dalrivik.kegoushang.activity.SearchResultActivity;
import com.dalrivik.kegoushang.adapter.GuigeAdapter;
import com.dalrivik.kegoushang.adapter.GuigeSelectAdapter;
import com.dalrivik.kegoushang.bean.GuigeItemBean;
import com.dalrivik.kegoushang.bean.MoneyItemBean;
import com.dalrivik.kegoushang.listener.GuigeListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import ezy.ui.view.BannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing goods with spec groups and images, the category picker, legacy details. */
public class GoodsFormJobsTest extends TestBase {

    /**
     * Spec rows are the cross product of the two groups, with the first group's value changing
     * fastest, so row 1 is 蓝-大 and only it gets price 12.5. Three detail images are picked and the
     * second is then deleted, which is why only details 0 and 2 are expected back.
     */
    @Test
    public void addGoodsWithTwoSpecGroupsAndImages() throws Exception {
        login(PHONE, PASSWORD);
        NewAddGoodsActivity a = start(NewAddGoodsActivity.class);
        type(a, R.id.tv_name_name, "蓝莓");
        type(a, R.id.tv_pinpai_name, "果园");
        // Parent 0, child 1 is 水果/柑橘, stored as categoryId 12 as the assertion below shows.
        chooseCategory(a, 0, 1);
        File cover = pick(a, a.findViewById(R.id.iv_xiao), 0xffff0000).get(0);
        List<File> details = pick(a, row(a, R.id.recycle_view, 0), 0xff00ff00, 0xff0000ff, 0xff808080);
        // Tapping the second detail tile asks to delete that image; confirm presses the dialog's
        // positive button.
        row(a, R.id.recycle_view, 1).performClick();
        confirm();
        tags(a, "颜色", "尺寸");
        addValues(a, R.id.recyle_view_1, "红", "蓝");
        addValues(a, R.id.recyle_view_2, "大", "小");
        setAll(a, "9.9", "20");
        ((EditText) row(a, R.id.recyle_view_3, 1).findViewById(R.id.et_2)).setText("12.5");
        a.findViewById(R.id.tv_add_goods).performClick();
        // A one-element array lets the lambda keep the intent it saw; the wait ends only once a
        // start was recorded and the form is finishing.
        Intent[] done = new Intent[1];
        waitUntil(() -> (done[0] = next(a)) != null && a.isFinishing());
        assertEquals(AddSucessActivity.class.getName(), done[0].getComponent().getClassName());
        JSONObject g = goods("蓝莓");
        assertEquals("果园 12 水果/柑橘 {\"tag\": [\"颜色\",\"尺寸\"],\"tag1\":[ \"红\",\"蓝\"],\"tag2\":[ \"大\",\"小\"]}",
                g.getString("brand") + " " + g.get("categoryId") + " " + g.getString("categoryTitle") + " " + g.getString("specification"));
        // Prices print as doubles and inventory as a long, so 9.9 stays 9.9 and stock prints 20.
        assertEquals("[红-大 9.9 20, 蓝-大 12.5 20, 红-小 9.9 20, 蓝-小 9.9 20]", rows(g));
        assertEquals(bytes(cover), served(g.getString("img")));
        assertEquals(Set.of(bytes(details.get(0)), bytes(details.get(2))), images(g.getLongValue("id")));
    }

    /**
     * Each button is checked on its own fresh screen: tv_add starts a new NewAddGoodsActivity and
     * finishes, while tv_back finishes without starting anything.
     */
    @Test
    public void addSuccessOffersAnotherGoodsOrBack() {
        AddSucessActivity s = start(AddSucessActivity.class);
        s.findViewById(R.id.tv_add).performClick();
        assertEquals(NewAddGoodsActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
        AddSucessActivity back = start(AddSucessActivity.class);
        back.findViewById(R.id.tv_back).performClick();
        assertTrue(back.isFinishing());
        assertEquals(null, next(back));
    }

    /**
     * The picker is started for result with request code 0. Its left list holds parents, and the
     * right list loads the first parent's children.
     */
    @Test
    public void categoryPickerReturnsTheChosenChild() throws Exception {
        login(PHONE, PASSWORD);
        NewAddGoodsActivity a = start(NewAddGoodsActivity.class);
        a.findViewById(R.id.tv_fenlei_name).performClick();
        ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, f.requestCode);
        AddGoodsFenleiActivity fl = start(AddGoodsFenleiActivity.class, f.intent);
        // The right list fills only after a load, so the test waits for its first rows before
        // reading either list.
        waitUntil(() -> ((RecyclerView) fl.findViewById(R.id.recycle_view_right)).getAdapter().getItemCount() > 0);
        assertEquals(List.of("水果", "饮料", "零食"), texts(fl, R.id.recycle_view_left, R.id.tv_name));
        assertEquals(List.of("苹果", "柑橘"), texts(fl, R.id.recycle_view_right, R.id.tv_name));
        row(fl, R.id.recycle_view_left, 1).performClick();
        assertEquals(List.of("果汁", "茶饮"), texts(fl, R.id.recycle_view_right, R.id.tv_name));
        // Choosing 茶饮 under 饮料 finishes with result code 1, puts id 22 and code 22 in the result,
        // and adds both titles.
        row(fl, R.id.recycle_view_right, 1).performClick();
        Intent r = shadowOf(fl).getResultIntent();
        assertTrue(fl.isFinishing());
        assertEquals("1 22 饮料 茶饮 22", shadowOf(fl).getResultCode() + " " + r.getStringExtra("id") + " "
                + r.getStringExtra("titleleft") + " " + r.getStringExtra("titleright") + " " + r.getStringExtra("code"));
        // Feeding the result back to the form shows the pair as parent/child.
        shadowOf(a).receiveResult(f.intent, shadowOf(fl).getResultCode(), r);
        assertEquals("饮料/茶饮", text(a, R.id.tv_fenlei_name));
    }

    /**
     * Edit is reached from the newer details screen's menu, then every part of the form is changed
     * and saved.
     */
    @Test
    public void editGoodsFromItsDetails() throws Exception {
        login(PHONE, PASSWORD);
        long id = addGoods("蓝莓", new String[]{"颜色"}, new String[]{"红", "蓝"});
        // NewGoodsDetailsActivity takes the goods id under keyid, as a long.
        NewGoodsDetailsActivity d = start(NewGoodsDetailsActivity.class, new Intent().putExtra("keyid", id));
        waitUntil(() -> byText(d.getWindow().getDecorView(), "蓝莓") != null);
        d.findViewById(R.id.right_btn).performClick();
        byText(popup(), "修改").performClick();
        NewChangeGoodsActivity c = start(NewChangeGoodsActivity.class, next(d));
        // The form loads asynchronously; frames runs inside each poll so posted UI updates land.
        waitUntil(() -> { frames(); return "蓝莓".equals(text(c, R.id.tv_name_name)); });
        assertEquals(List.of("红", "蓝"), texts(c, R.id.recyle_view_3, R.id.tv_1));
        type(c, R.id.tv_name_name, "黑莓");
        type(c, R.id.tv_pinpai_name, "山里");
        chooseCategory(c, 1, 0);
        // Picking a new cover here changes the stored img before any save, so the wait watches for
        // that change.
        String oldCover = goods(id).getString("img");
        File cover = pick(c, c.findViewById(R.id.iv_xiao), 0xff000000).get(0);
        waitUntil(() -> !goods(id).getString("img").equals(oldCover));
        // Deleting the only loaded detail image removes it from the stored list at once, before
        // saving.
        row(c, R.id.recycle_view, 0).performClick();
        confirm();
        waitUntil(() -> images(id).isEmpty());
        File detail = pick(c, row(c, R.id.recycle_view, 0), 0xff123456).get(0);
        // Tapping 尺寸 adds it beside the loaded 颜色, so the rows become 红-大, 蓝-大 and 紫-大, and row 2
        // gets price 6.
        tags(c, "尺寸");
        addValues(c, R.id.recyle_view_1, "紫");
        addValues(c, R.id.recyle_view_2, "大");
        setAll(c, "5", "7");
        ((EditText) row(c, R.id.recyle_view_3, 2).findViewById(R.id.et_2)).setText("6");
        c.findViewById(R.id.tv_add_goods).performClick();
        waitUntil(c::isFinishing);
        JSONObject g = goods(id);
        // categoryId 21 with title 饮料/果汁 comes from parent 1, child 0.
        assertEquals("黑莓 山里 21 饮料/果汁 {\"tag\": [\"颜色\",\"尺寸\"],\"tag1\":[ \"红\",\"蓝\",\"紫\"],\"tag2\":[ \"大\"]}",
                g.getString("title") + " " + g.getString("brand") + " " + g.get("categoryId") + " " + g.getString("categoryTitle")
                        + " " + g.getString("specification"));
        assertEquals("[红-大 5.0 7, 蓝-大 5.0 7, 紫-大 6.0 7]", rows(g));
        assertEquals(bytes(cover), served(g.getString("img")));
        assertEquals(Set.of(bytes(detail)), images(id));
    }

    /**
     * Searching 蓝莓 matches both titles; the row at position 1 is the goods titled exactly 蓝莓.
     */
    @Test
    public void searchResultOpensLegacyDetailsThatToggleTheShelf() throws Exception {
        login(PHONE, PASSWORD);
        long id = addGoods("蓝莓", new String[]{"颜色"}, new String[]{"红", "蓝"});
        addGoods("蓝莓干", new String[]{"重量", "规格"}, new String[]{"1斤"}, new String[]{"袋装"});
        SearchResultActivity s = start(SearchResultActivity.class, new Intent().putExtra("key", "蓝莓"));
        waitUntil(() -> texts(s, R.id.recycle_view, R.id.tv_name).size() == 2);
        row(s, R.id.recycle_view, 1).performClick();
        GoodDetailsActivity d = start(GoodDetailsActivity.class, next(s));
        waitUntil(() -> { frames(); return "蓝莓".equals(text(d, R.id.tv_name)); });
        waitHttpIdle(); // the images come in a second call
        // The price shows two decimals, and stock 40 is the sum of the two rows of 20.
        assertEquals("水果/柑橘 9.90 40 在售", text(d, R.id.tv_fenlei_name) + " " + text(d, R.id.tv_price) + " "
                + text(d, R.id.tv_kucun_name) + " " + text(d, R.id.tv_status));
        // There is one banner page, for the single detail image that addGoods adds.
        assertEquals(1, ((BannerView<?>) d.findViewById(R.id.bannerView)).getViewPager().getAdapter().getCount());
        // The first toggle takes status from 1 to 0 and the second back to 1. The label is checked
        // only after the stored status changed and the looper ran.
        for (int status : new int[]{0, 1}) {
            d.findViewById(R.id.right_btn).performClick();
            byText(popup(), "上架/下架").performClick();
            waitUntil(() -> goods(id).getIntValue("status") == status);
            frames();
            assertEquals(status == 0 ? "已下架" : "在售", text(d, R.id.tv_status));
        }
        d.findViewById(R.id.right_btn).performClick();
        byText(popup(), "修改").performClick();
        // The edit start carries the goods under id, not the keyid used to open details.
        assertEquals(id, next(d).getLongExtra("id", -1));
    }

    @Test
    public void legacyDetailsKeepAnUnsavedStatusAndOpenEditForGoneGoodsOrSignOut() throws Exception {
        login(PHONE, PASSWORD);
        // Goods 2 is removed after this screen opened, so the toggle cannot take effect and the
        // label stays 在售.
        GoodDetailsActivity d = start(GoodDetailsActivity.class, new Intent().putExtra("keyid", 2L));
        change(s -> s.getJSONArray("goods").remove(1)); // goods 2 is deleted elsewhere
        d.findViewById(R.id.right_btn).performClick();
        byText(popup(), "上架/下架").performClick();
        waitHttpIdle();
        assertEquals("在售", text(d, R.id.tv_status));
        // Edit still opens for the missing goods and passes id 2 along.
        GoodDetailsActivity gone = start(GoodDetailsActivity.class, new Intent().putExtra("keyid", 2L));
        gone.findViewById(R.id.right_btn).performClick();
        byText(popup(), "修改").performClick();
        assertEquals(2L, next(gone).getLongExtra("id", -1));
        change(s -> s.getJSONObject("tokens").clear()); // the session has ended
        // With no tokens left, opening details must lead on to LoginActivity.
        nextOf(start(GoodDetailsActivity.class, new Intent().putExtra("keyid", 1L)), LoginActivity.class);
    }

    @Test
    public void specRowsFollowEveryValueAndGroupChange() throws Exception {
        login(PHONE, PASSWORD);
        NewAddGoodsActivity a = start(NewAddGoodsActivity.class);
        // Only two groups are allowed; choosing a third shows this toast.
        tags(a, "颜色", "尺寸", "重量");
        assertEquals("最多可以添加2个规格，请删除后重选", toast());
        // With one group holding one value, each row name is that value alone.
        addValues(a, R.id.recyle_view_1, "红");
        assertEquals(List.of("红"), texts(a, R.id.recyle_view_3, R.id.tv_1));
        addValues(a, R.id.recyle_view_2, "大");
        addValues(a, R.id.recyle_view_1, "蓝");
        addValues(a, R.id.recyle_view_2, "小");
        assertEquals(List.of("红-大", "蓝-大", "红-小", "蓝-小"), texts(a, R.id.recyle_view_3, R.id.tv_1));
        // A value already in the group is refused with a toast and adds no row.
        addValues(a, R.id.recyle_view_1, "红");
        assertEquals("新增规格重复，请重新输入", toast());
        // Deleting 红 removes every row built on it, so 4 rows become 2.
        row(a, R.id.recyle_view_1, 0).findViewById(R.id.delete_iv).performClick();
        assertEquals(List.of("蓝-大", "蓝-小"), texts(a, R.id.recyle_view_3, R.id.tv_1));
        row(a, R.id.recyle_view_2, 1).findViewById(R.id.delete_iv).performClick();
        assertEquals(List.of("蓝-大"), texts(a, R.id.recyle_view_3, R.id.tv_1));
        // Deleting the whole second group hides its block, and rows fall back to the first group's
        // values.
        a.findViewById(R.id.delete_iv_2).performClick();
        assertEquals(List.of("蓝"), texts(a, R.id.recyle_view_3, R.id.tv_1));
        assertEquals(View.GONE, a.findViewById(R.id.rl_2).getVisibility());
        a.findViewById(R.id.delete_iv_1).performClick();
        assertEquals(List.of(), texts(a, R.id.recyle_view_3, R.id.tv_1));
        assertEquals(View.GONE, a.findViewById(R.id.rl_1).getVisibility());
    }

    /**
     * Save checks fields in this order: name, category, cover, price and stock, then detail
     * images. Each tap reports only the first one missing.
     */
    @Test
    public void saveChecksEachFieldAndBatchPriceSkipsBlankFields() throws Exception {
        login(PHONE, PASSWORD);
        NewAddGoodsActivity a = start(NewAddGoodsActivity.class);
        View save = a.findViewById(R.id.tv_add_goods);
        save.performClick();
        assertEquals("请输入商品名称", toast());
        type(a, R.id.tv_name_name, "蓝莓");
        save.performClick();
        assertEquals("请输入分类", toast());
        chooseCategory(a, 0, 0);
        save.performClick();
        assertEquals("请选择商品封面图", toast());
        pick(a, a.findViewById(R.id.iv_xiao), 0xffff0000);
        save.performClick();
        assertEquals("请输入价格及库存", toast());
        tags(a, "颜色");
        addValues(a, R.id.recyle_view_1, "红", "蓝");
        // A blank stock leaves every row without stock, so the price-and-stock check still fails.
        setAll(a, "9.9", "");
        // Clearing earlier toasts means the next assertion reflects only this tap, not the same
        // text shown before.
        ShadowToast.reset();
        save.performClick();
        assertEquals("请输入价格及库存", toast());
        // A blank price is skipped by the batch popup, so the rows keep 9.9 and take stock 5.
        setAll(a, "", "5");
        View second = row(a, R.id.recyle_view_3, 1);
        assertEquals("9.9 5", text(second, R.id.et_2) + " " + text(second, R.id.et_3));
        save.performClick();
        assertEquals("商品图片不能为空", toast());
        // Nothing was saved: the goods list still holds its 7 starting entries.
        assertEquals(7, (int) read(s -> s.getJSONArray("goods").size()));
    }

    /**
     * Goods saved with both groups must come back with both in the edit form.
     */
    @Test
    public void editRestoresBothGroupsAndDroppingTheSecondLeavesValuesUnpriced() throws Exception {
        login(PHONE, PASSWORD);
        long id = addGoods("蓝莓", new String[]{"颜色", "尺寸"}, new String[]{"红", "蓝"}, new String[]{"大"});
        // The url extra is the current cover as served under /files/.
        NewChangeGoodsActivity c = start(NewChangeGoodsActivity.class, new Intent().putExtra("id", id)
                .putExtra("url", server.baseUrl() + "/files/" + goods(id).getString("img")));
        waitUntil(() -> { frames(); return "蓝莓".equals(text(c, R.id.tv_name_name)); });
        assertEquals("颜色 尺寸", text(c, R.id.tv_guige_sel_1) + " " + text(c, R.id.tv_guige_sel_2));
        assertEquals(List.of("红-大", "蓝-大"), texts(c, R.id.recyle_view_3, R.id.tv_1));
        // Removing the only value of group 2 leaves rows keyed by group 1 alone, and these new
        // rows carry no price yet.
        row(c, R.id.recyle_view_2, 0).findViewById(R.id.delete_iv).performClick();
        assertEquals(List.of("红", "蓝"), texts(c, R.id.recyle_view_3, R.id.tv_1));
        c.findViewById(R.id.tv_add_goods).performClick();
        assertEquals("请输入价格及库存", toast());
        setAll(c, "8", "3");
        c.findViewById(R.id.tv_add_goods).performClick();
        waitUntil(c::isFinishing);
        // The saved specification lists only 颜色, since 尺寸 lost its last value.
        assertEquals("{\"tag\": [\"颜色\"],\"tag1\": [\"红\",\"蓝\"]} [红 8.0 3, 蓝 8.0 3]", goods(id).getString("specification") + " " + rows(goods(id)));
    }

    /**
     * The cover is picked twice, and only the second may reach the server. Two detail images are
     * picked, and both are kept.
     */
    @Test
    public void addDropsTheGroupsAndValuesTakenAwayAndUploadsOnlyTheLastCover() throws Exception {
        login(PHONE, PASSWORD);
        NewAddGoodsActivity a = start(NewAddGoodsActivity.class);
        type(a, R.id.tv_name_name, "蓝莓");
        chooseCategory(a, 0, 1);
        pick(a, a.findViewById(R.id.iv_xiao), 0xffff0000);
        File cover = pick(a, a.findViewById(R.id.iv_xiao), 0xff0000ff).get(0);
        pick(a, row(a, R.id.recycle_view, 0), 0xff00ff00, 0xff808080);
        tags(a, "颜色", "尺寸");
        addValues(a, R.id.recyle_view_1, "红");
        addValues(a, R.id.recyle_view_2, "大");
        // Tag taps toggle, so tapping both selected tags again deselects both, and their values go
        // with them.
        tags(a, "颜色", "尺寸"); // none kept
        assertEquals(List.of(), texts(a, R.id.recyle_view_3, R.id.tv_1));
        tags(a, "颜色", "尺寸");
        addValues(a, R.id.recyle_view_1, "红", "蓝");
        addValues(a, R.id.recyle_view_2, "大");
        // Deselecting 尺寸 drops its group, and the rows become the 颜色 values.
        tags(a, "尺寸"); // only 颜色 kept
        assertEquals(List.of("红", "蓝"), texts(a, R.id.recyle_view_3, R.id.tv_1));
        row(a, R.id.recyle_view_1, 0).findViewById(R.id.delete_iv).performClick();
        assertEquals(List.of("蓝"), texts(a, R.id.recyle_view_3, R.id.tv_1));
        setAll(a, "9.9", "20");
        a.findViewById(R.id.tv_add_goods).performClick();
        waitUntil(a::isFinishing);
        Thread.sleep(500); // uploads of a second cover would still be coming
        waitHttpIdle();
        JSONObject g = goods("蓝莓");
        assertEquals("{\"tag\": [\"颜色\"],\"tag1\": [\"蓝\"]} [蓝 9.9 20]", g.getString("specification") + " " + rows(g));
        assertEquals(bytes(cover), served(g.getString("img")));
        // The stored detail images for this goods are exactly two: the green and the grey PNG.
        assertEquals(2L, (long) read(s -> s.getJSONArray("goodsImages").stream().filter(i -> ((JSONObject) i).getLongValue("goodsId") == g.getLongValue("id")).count()));
    }

    @Test
    public void addTellsOfAFailedUpload() throws Exception {
        login(PHONE, PASSWORD);
        // Setting tokenSeconds to -60 makes the upload fail, as the expected 添加失败 toast shows.
        change(s -> s.getJSONObject("qiniu").put("tokenSeconds", -60));
        addForm("蓝莓", new String[]{"颜色"}, new String[]{"红"}).findViewById(R.id.tv_add_goods).performClick();
        waitUntil(() -> "添加失败".equals(toast()));
    }

    @Test
    public void editDropsTheSecondGroupWithItsTag() throws Exception {
        login(PHONE, PASSWORD);
        long id = addGoods("蓝莓", new String[]{"颜色", "尺寸"}, new String[]{"红", "蓝"}, new String[]{"大"});
        NewChangeGoodsActivity c = edit(id);
        tags(c, "尺寸");
        setAll(c, "8", "3");
        c.findViewById(R.id.tv_add_goods).performClick();
        waitUntil(c::isFinishing);
        assertEquals("{\"tag\": [\"颜色\"],\"tag1\": [\"红\",\"蓝\"]} [红 8.0 3, 蓝 8.0 3]", goods(id).getString("specification") + " " + rows(goods(id)));
    }

    @Test
    public void editOfOneGroupKeepsTheLoadedPricesAndDropsDeletedValues() throws Exception {
        login(PHONE, PASSWORD);
        long id = addGoods("蓝莓", new String[]{"颜色"}, new String[]{"红", "蓝"});
        NewChangeGoodsActivity c = edit(id);
        row(c, R.id.recyle_view_1, 1).findViewById(R.id.delete_iv).performClick();
        assertEquals(List.of("红"), texts(c, R.id.recyle_view_3, R.id.tv_1));
        addValues(c, R.id.recyle_view_1, "紫");
        View row = row(c, R.id.recyle_view_3, 1);
        ((EditText) row.findViewById(R.id.et_2)).setText("5");
        ((EditText) row.findViewById(R.id.et_3)).setText("3");
        c.findViewById(R.id.tv_add_goods).performClick();
        waitUntil(c::isFinishing);
        assertEquals("[红 9.9 20, 紫 5.0 3]", rows(goods(id)));
    }

    /**
     * A failed upload does not stop the edit from saving: the form still posts, and the server
     * answers 商品不存在 for the removed goods.
     */
    @Test
    public void editSavesPastAFailedUploadAndAFailedSaveCanBeRetried() throws Exception {
        login(PHONE, PASSWORD);
        long id = addGoods("蓝莓", new String[]{"颜色"}, new String[]{"红"});
        change(s -> s.getJSONObject("qiniu").put("tokenSeconds", -60));
        NewChangeGoodsActivity c = edit(id);
        // Row 1 follows the single loaded detail image.
        pick(c, row(c, R.id.recycle_view, 1), 0xff123456);
        change(s -> s.getJSONArray("goods").remove(goods(id))); // gone meanwhile
        c.findViewById(R.id.tv_add_goods).performClick();
        waitUntil(() -> "商品不存在".equals(toast()));
        assertTrue(ShadowToast.showedToast("添加失败"));
        ShadowToast.reset();
        // A second tap must save again and end on the same 商品不存在, not stop at 添加失败.
        c.findViewById(R.id.tv_add_goods).performClick();
        waitUntil(() -> toast() != null && !"添加失败".equals(toast()));
        assertEquals("商品不存在", toast());
    }

    /**
     * Checks the adapters directly on the application context, with no activity.
     */
    @Test
    public void specAdaptersShowTheAcceptedValueAndForgetClearedPicks() {
        Context ctx = RuntimeEnvironment.getApplication();
        GuigeAdapter values = new GuigeAdapter(new ArrayList<>(List.of(new MoneyItemBean("红"), new MoneyItemBean("蓝"))), ctx);
        // The listener does nothing; it is set before any binding happens.
        values.setOnitemClickLintener(new GuigeListener() {
            public void add(int position) { }
            public void delete(int position) { }
            public void onItemClick(View parent, int position) { }
            public void addclick(int position) { }
        });
        GuigeAdapter.ViewHolders h = values.onCreateViewHolder(new FrameLayout(ctx), 0);
        // With adding on, a bound value row shows its head view, hides the text field and names
        // the value at that position.
        values.setisAdd(true);
        values.onBindViewHolder(h, 1);
        assertEquals(View.VISIBLE + " " + View.GONE + " 蓝", h.itemView.findViewById(R.id.rlt_head_view).getVisibility() + " "
                + h.itemView.findViewById(R.id.et_text).getVisibility() + " " + text(h.itemView, R.id.tv_name));
        GuigeSelectAdapter tags = new GuigeSelectAdapter(List.of(new GuigeItemBean("颜色")), ctx);
        // Setting an empty pick list after a non-empty one must leave nothing picked.
        tags.setSelct(new ArrayList<>(List.of(new GuigeItemBean("颜色"))));
        tags.setSelct(new ArrayList<>());
        assertEquals(List.of(), tags.getPicked());
    }

    // ------------------------------------------------------------------ the user's part

    /** Makes goods on NewAddGoodsActivity (水果/柑橘, a cover and one detail image) with the values of each tag, 9.9 and 20 a row. */
    static long addGoods(String title, String[] tags, String[]... values) throws Exception {
        // The form finishing means the save went through. The new id is then looked up by exact
        // title, so titles passed here must not repeat in the goods list.
        NewAddGoodsActivity a = addForm(title, tags, values);
        a.findViewById(R.id.tv_add_goods).performClick();
        waitUntil(a::isFinishing);
        return goods(title).getLongValue("id");
    }

    /** NewAddGoodsActivity filled in as addGoods saves it, before the save tap. */
    static NewAddGoodsActivity addForm(String title, String[] tags, String[]... values) throws Exception {
        // Steps run in the order the save checks them: name, category 水果/柑橘, a red cover, one
        // green detail image at row 0, then tags and their values.
        NewAddGoodsActivity a = start(NewAddGoodsActivity.class);
        type(a, R.id.tv_name_name, title);
        chooseCategory(a, 0, 1);
        pick(a, a.findViewById(R.id.iv_xiao), 0xffff0000);
        pick(a, row(a, R.id.recycle_view, 0), 0xff00ff00);
        tags(a, tags);
        // values[0] goes to group 1 and values[1], if given, to group 2, so at least one array
        // must be passed.
        addValues(a, R.id.recyle_view_1, values[0]);
        if (values.length > 1) addValues(a, R.id.recyle_view_2, values[1]);
        // Batch price and stock come last, so every spec row already exists.
        setAll(a, "9.9", "20");
        return a;
    }

    /** Opens NewChangeGoodsActivity on goods id as its details screen does, and waits for the form and images. */
    static NewChangeGoodsActivity edit(long id) {
        NewChangeGoodsActivity c = start(NewChangeGoodsActivity.class, new Intent().putExtra("id", id)
                .putExtra("url", server.baseUrl() + "/files/" + goods(id).getString("img")));
        // The wait compares the name field with the stored title, which works for any goods;
        // waitHttpIdle then lets the image load finish.
        waitUntil(() -> { frames(); return goods(id).getString("title").equals(text(c, R.id.tv_name_name)); });
        waitHttpIdle();
        return c;
    }

    /** Taps the category field and chooses child right of parent left on AddGoodsFenleiActivity. */
    static void chooseCategory(Activity a, int left, int right) {
        a.findViewById(R.id.tv_fenlei_name).performClick();
        // The intent started for result is reused both to start AddGoodsFenleiActivity and to
        // address the result.
        ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        // next(a) is called for the same start, so later next(a) checks in a test look past it.
        next(a);
        AddGoodsFenleiActivity fl = start(AddGoodsFenleiActivity.class, f.intent);
        // Rows are tapped only after the right list's first load.
        waitUntil(() -> ((RecyclerView) fl.findViewById(R.id.recycle_view_right)).getAdapter().getItemCount() > 0);
        row(fl, R.id.recycle_view_left, left).performClick();
        row(fl, R.id.recycle_view_right, right).performClick();
        // The picker's result code and intent go back to the form as if the picker had returned.
        shadowOf(a).receiveResult(f.intent, shadowOf(fl).getResultCode(), shadowOf(fl).getResultIntent());
    }

    /** Chooses spec tags in the popup of "添加规格" and confirms. */
    static void tags(Activity a, String... tags) {
        waitHttpIdle(); // the tag list loads when the screen opens
        a.findViewById(R.id.tv_add_guige).performClick();
        frames();
        // Each tap toggles one tag in the popup; tv_sure applies the selection.
        for (String t : tags) byText(popup(), t).performClick();
        popup().findViewById(R.id.tv_sure).performClick();
    }

    /** Types each value into a spec group's add cell, then touches the form, which ends the edit. */
    static void addValues(Activity a, int list, String... values) {
        for (String v : values) {
            // The last row of a group list is its add cell.
            View last = row(a, list, ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount() - 1);
            last.findViewById(R.id.tv_add).performClick();
            ((EditText) last.findViewById(R.id.et_text)).setText(v);
            // An ACTION_UP at (-1, -1) on the outer layout ends the edit and commits the value;
            // frames then lets the rows rebuild.
            a.findViewById(R.id.ll_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -1, -1, 0));
            frames();
        }
    }

    /** "批量设置": price and stock for every row. */
    static void setAll(Activity a, String price, String stock) {
        // Blank fields in the popup leave each row's existing value, as
        // saveChecksEachFieldAndBatchPriceSkipsBlankFields shows.
        a.findViewById(R.id.tv_set_all).performClick();
        ((EditText) popup().findViewById(R.id.et1)).setText(price);
        ((EditText) popup().findViewById(R.id.et2)).setText(stock);
        popup().findViewById(R.id.tv_sure).performClick();
        frames();
    }

    /** The gallery's part: taps tile, and answers the picker it opens with one PNG a colour. */
    static List<File> pick(Activity a, View tile, int... colors) throws Exception {
        Thread.sleep(810); // the picker ignores a second open within 800 ms
        tile.performClick();
        // Captured before next(a), which is called for the same start.
        ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
        next(a);
        // pictures makes one PNG per colour. Their paths are returned so tests can compare bytes
        // with what the server serves.
        ArrayList<LocalMedia> picked = pictures(colors);
        List<File> files = new ArrayList<>();
        for (LocalMedia m : picked) files.add(new File(m.getPath()));
        // PictureSelector builds the answer itself, so the form reads it as it would a real pick.
        shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        frames();
        return files;
    }

    /**
     * Presses the positive button of the latest dialog, then runs the looper so its action lands.
     */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        frames();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    // ------------------------------------------------------------------ reading screens and the replacement

    static void frames() {
        // Runs the main-looper tasks that fall due within the next 50 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static View popup() {
        // Returns the most recently shown PopupWindow, so call it only after the tap that opens
        // one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static View row(Activity a, int list, int position) {
        // frames runs first so layout is current; a position not laid out has no holder and fails
        // with a NullPointerException.
        frames();
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> texts(Activity a, int list, int id) {
        frames();
        RecyclerView rv = a.findViewById(list);
        List<String> out = new ArrayList<>();
        // Walks the attached children in child order, so only laid-out rows are read, not every
        // adapter item.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(text(rv.getChildAt(i), id));
        return out;
    }

    static JSONObject goods(Object titleOrId) {
        // Matches by title or by id: a long id boxes to Long and equals getLong's Long, while a
        // title equals the string. The first match wins, and none makes get throw
        // NoSuchElementException.
        return read(s -> s.getJSONArray("goods").stream().map(g -> (JSONObject) g)
                .filter(g -> titleOrId.equals(g.getString("title")) || titleOrId.equals(g.getLong("id"))).findFirst().get());
    }

    static String rows(JSONObject g) {
        // Each row prints as name, price as a double and inventory as a long, e.g. 红-大 9.9 20; a
        // price of 5 prints 5.0.
        return g.getJSONArray("goodsSpecifications").stream().map(r -> (JSONObject) r).map(r -> r.getString("specificationTitle") + " "
                + r.getDoubleValue("price") + " " + r.getLongValue("inventory")).collect(Collectors.toList()).toString();
    }

    /** The detail images of goods id as served by the replacement. */
    static Set<String> images(long id) {
        // The bytes of each detail image are fetched and Base64-encoded into a set, so order and
        // duplicates do not count.
        return read(s -> s.getJSONArray("goodsImages").stream().map(i -> (JSONObject) i).filter(i -> i.getLongValue("goodsId") == id)
                .map(i -> i.getString("img")).collect(Collectors.toList())).stream().map(GoodsFormJobsTest::served).collect(Collectors.toSet());
    }

    static String served(String hash) {
        try {
            // Fetches the file by its stored name and returns it as Base64, so it compares as a
            // string. Any failure becomes an AssertionError and fails the test.
            return Base64.getEncoder().encodeToString(new URL(server.baseUrl() + "/files/" + hash).openStream().readAllBytes());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String bytes(File f) {
        try {
            // Base64 of the local PNG, in the same form served returns, so the two compare
            // directly.
            return Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
