/*
 * Tests the two-step legacy goods flows under Robolectric. A details form (AddGoodsActivity or
 * ChangeDetailsActivity) starts an image screen (AddImageActivity or ChangeImageActivity), and the
 * test starts that screen itself from the captured Intent. Results are checked against the
 * server's stored goods through goods, images, served and bytes, imported from GoodsFormJobsTest,
 * so images are compared by content rather than by file name. The picked field carries the files
 * chosen in addGoods over to the assertions of the test that called it. Each test logs in before
 * opening any screen.
 */
package com.dalrivik.kegoushang.goodsform;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.dalrivik.kegoushang.activity.AddGoodsActivity;
import com.dalrivik.kegoushang.activity.AddImageActivity;
import com.dalrivik.kegoushang.activity.AddSucessActivity;
import com.dalrivik.kegoushang.activity.ChangeDetailsActivity;
import com.dalrivik.kegoushang.activity.ChangeImageActivity;
import com.dalrivik.kegoushang.activity.LoginActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.dalrivik.kegoushang.goodsform.GoodsFormJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy add and edit screens, each followed by its image screen. */
public class LegacyGoodsJobsTest extends TestBase {
    /**
     * Filled only by addGoods, in pick order: index 0 is the cover, 1 and 2 are the two detail
     * images. JUnit builds a new instance for each test, so the list starts empty every time.
     */
    private final List<File> picked = new ArrayList<>();

    @Test
    public void addGoodsThenItsImages() throws Exception {
        login(PHONE, PASSWORD);
        AddImageActivity im = addGoods("核桃");
        Intent done = next(im);
        // The Intent the image screen started after saving must point at the success screen.
        assertEquals(AddSucessActivity.class.getName(), done.getComponent().getClassName());
        start(AddSucessActivity.class, done);
        // The image screen must be finishing by the time the success screen is up.
        assertTrue(im.isFinishing());
        JSONObject g = goods("核桃");
        // All nine fields are joined into one string, so one failed assertion shows every mismatch
        // at once. Status 1 goes with stock 30 here, while the tests that type stock 0 expect
        // status 2.
        assertEquals("15.5 山里 500g 袋 0.5kg 30 1 22 茶饮", g.getString("price") + " " + g.getString("brand") + " "
                + g.getString("specification") + " " + g.getString("units") + " " + g.getString("weight") + " " + g.get("total")
                + " " + g.get("status") + " " + g.get("categoryId") + " " + g.getString("categoryTitle"));
        // The cover is compared by content: the bytes served at the goods' img path must equal
        // those of the first picked file.
        assertEquals(bytes(picked.get(0)), served(g.getString("img")));
        // The detail images are compared as a set, so the order the server stores them in does not
        // matter.
        assertEquals(Set.of(bytes(picked.get(1)), bytes(picked.get(2))), images(g.getLongValue("id")));
    }

    @Test
    public void editDetailsThenItsImages() throws Exception { // on a seeded goods saved without display price, units and weight
        login(PHONE, PASSWORD);
        // The id is looked up by title, so the test does not depend on the seeded numbering.
        long id = goods("泰国山竹").getLongValue("id");
        ChangeDetailsActivity c = start(ChangeDetailsActivity.class, new Intent().putExtra("id", id));
        // The form is filled asynchronously from the server; the name field showing the seeded
        // title marks the end of loading.
        waitUntil(() -> "泰国山竹".equals(text(c, R.id.tv_name_name)));
        // The units field is empty for this seeded goods, hence the trailing space in the expected
        // string.
        assertEquals("39.80 25 ", text(c, R.id.tv_pifajia_name) + " " + text(c, R.id.tv_kucun_name) + " " + text(c, R.id.tv_danwei_name));
        type(c, R.id.tv_name_name, "山竹");
        type(c, R.id.tv_pifajia_name, "18");
        type(c, R.id.tv_kucun_name, "0");
        // Category indices 0, 0 end up as category 11, titled 苹果, in the assertion below.
        chooseCategory(c, 0, 0);
        byText(c.findViewById(R.id.title_view), "完成").performClick();
        // A one-element array lets the lambda store the Intent, since a lambda can capture only
        // effectively final locals.
        Intent[] n = new Intent[1];
        // The wait needs both a started Intent and the details screen finishing; the assignment
        // inside the condition keeps the last Intent seen.
        waitUntil(() -> (n[0] = next(c)) != null && c.isFinishing());
        JSONObject g = goods(id);
        // Stock 0 stores status 2, as in the add form test.
        assertEquals("山竹 18 0 2 11 苹果", g.getString("title") + " " + g.getString("price") + " " + g.get("total") + " "
                + g.get("status") + " " + g.get("categoryId") + " " + g.getString("categoryTitle"));
        ChangeImageActivity ci = start(ChangeImageActivity.class, n[0]);
        // frames() runs on each try so the list gets laid out; three rows is what this goods shows
        // before any change.
        waitUntil(() -> { frames(); return ((RecyclerView) ci.findViewById(R.id.recycle_view)).getChildCount() == 3; });
        // Tapping the first detail row and confirming the dialog must delete that image on the
        // server, which the following wait checks.
        row(ci, R.id.recycle_view, 0).performClick();
        confirm();
        waitUntil(() -> images(id).size() == 1);
        // Snapshot of the one image left; the new detail image is added to it later for an exact
        // set comparison.
        Set<String> kept = new HashSet<>(images(id));
        File cover = pick(ci, ci.findViewById(R.id.iv_xiao), 0xff333333).get(0);
        // The new cover reaches the server before 保存 is pressed: this wait watches the content
        // served at img change.
        waitUntil(() -> served(goods(id).getString("img")).equals(bytes(cover)));
        // The new detail image is checked only after 保存, against the snapshot plus this file.
        File detail = pick(ci, row(ci, R.id.recycle_view, 1), 0xff444444).get(0);
        byText(ci.findViewById(R.id.title_view), "保存").performClick();
        waitUntil(ci::isFinishing);
        kept.add(bytes(detail));
        assertEquals(kept, images(id));
    }

    @Test
    public void formsNeedNameWholesalePriceCategoryStockAndImages() throws Exception {
        login(PHONE, PASSWORD);
        AddGoodsActivity a = start(AddGoodsActivity.class);
        // Each press of 下一步 below must stop at the first empty required field, in the order name,
        // wholesale price, category, stock, and the toast names it.
        View next = byText(a.findViewById(R.id.title_view), "下一步");
        next.performClick();
        assertEquals("请输入商品名称", toast());
        type(a, R.id.tv_name_name, "核桃");
        next.performClick();
        assertEquals("请输入批发价", toast());
        type(a, R.id.tv_pifajia_name, "15.5");
        next.performClick();
        assertEquals("请输入分类", toast());
        chooseCategory(a, 1, 1);
        next.performClick();
        assertEquals("请输入库存", toast());
        // Stock 0 is accepted, so zero is not treated as an empty field.
        type(a, R.id.tv_kucun_name, "0");
        next.performClick();
        Intent[] n = new Intent[1];
        waitUntil(() -> (n[0] = next(a)) != null);
        // The goods is already saved when the form moves on, before it has any image; stock 0
        // gives status 2.
        assertEquals(2, goods("核桃").getIntValue("status"));
        AddImageActivity im = start(AddImageActivity.class, n[0]);
        byText(im.findViewById(R.id.title_view), "保存").performClick();
        // Saving with no image at all is refused with a toast.
        assertEquals("商品图片不能为空", toast());
    }

    @Test
    public void imageScreensUploadEveryImageStillShownAndPickOnlyImages() throws Exception {
        login(PHONE, PASSWORD);
        // Opens the image screen directly for seeded goods 3, without the form.
        AddImageActivity im = start(AddImageActivity.class, new Intent().putExtra("id", 3L));
        pick(im, im.findViewById(R.id.iv_xiao), 0xff000000);
        // The picker must be set to images only.
        assertEquals(PictureMimeType.ofImage(), PictureSelectionConfig.getInstance().chooseMode);
        // Two colors give two files; the next line adds a third from row 2, so d holds three.
        List<File> d = pick(im, row(im, R.id.recycle_view, 0), 0xff111111, 0xff222222);
        d.addAll(pick(im, row(im, R.id.recycle_view, 2), 0xff333333));
        // Removing row 0 before saving drops d.get(0): only the images still shown, d.get(1) and
        // d.get(2), may reach the server.
        row(im, R.id.recycle_view, 0).performClick();
        confirm();
        byText(im.findViewById(R.id.title_view), "保存").performClick();
        nextOf(im, AddSucessActivity.class);
        assertEquals(Set.of(bytes(d.get(1)), bytes(d.get(2))), images(3));

        Set<String> kept = new HashSet<>(images(1));
        ChangeImageActivity ci = changeImages();
        // The edit screen had three rows after loading; new images are picked on rows 2 and 3.
        List<File> n = pick(ci, row(ci, R.id.recycle_view, 2), 0xff444444);
        assertEquals(PictureMimeType.ofImage(), PictureSelectionConfig.getInstance().chooseMode);
        n.addAll(pick(ci, row(ci, R.id.recycle_view, 3), 0xff555555));
        // Deleting row 2 must remove n.get(0), since only n.get(1) is expected among the saved
        // images.
        row(ci, R.id.recycle_view, 2).performClick();
        confirm();
        byText(ci.findViewById(R.id.title_view), "保存").performClick();
        waitUntil(ci::isFinishing);
        kept.add(bytes(n.get(1)));
        assertEquals(kept, images(1));
    }

    @Test
    public void imageScreensEndWhenAnUploadFailsAndEditSignsOutOnAnEndedSession() throws Exception {
        login(PHONE, PASSWORD);
        change(s -> s.getJSONObject("qiniu").put("tokenSeconds", -60)); // upload tokens come expired
        AddImageActivity im = start(AddImageActivity.class, new Intent().putExtra("id", 3L));
        pick(im, im.findViewById(R.id.iv_xiao), 0xff000000);
        pick(im, row(im, R.id.recycle_view, 0), 0xff111111);
        byText(im.findViewById(R.id.title_view), "保存").performClick();
        // Even with the upload failing, the add screen still moves on to the success screen.
        nextOf(im, AddSucessActivity.class);
        ChangeImageActivity ci = changeImages();
        pick(ci, row(ci, R.id.recycle_view, 2), 0xff222222);
        byText(ci.findViewById(R.id.title_view), "保存").performClick();
        // The edit screen likewise finishes instead of staying open.
        waitUntil(ci::isFinishing);
        change(s -> s.getJSONObject("tokens").clear()); // the session has ended
        // With no session tokens left, opening a details screen must lead to the login screen.
        nextOf(start(ChangeDetailsActivity.class, new Intent().putExtra("id", 5L)), LoginActivity.class);
    }

    /** The image screen of seeded goods 1 (two detail images), once they are shown. */
    private static ChangeImageActivity changeImages() {
        // The screen reads both extras: the goods id and the name of its current cover.
        ChangeImageActivity ci = start(ChangeImageActivity.class, new Intent().putExtra("id", 1L).putExtra("url", "apple.png"));
        // Three rows are shown for this goods' two detail images; frames() runs on each try so the
        // list lays them out.
        waitUntil(() -> { frames(); return ((RecyclerView) ci.findViewById(R.id.recycle_view)).getChildCount() == 3; });
        return ci;
    }

    /** The legacy add path: the form on AddGoodsActivity, then a cover and two detail images on AddImageActivity. */
    private AddImageActivity addGoods(String title) throws Exception {
        AddGoodsActivity a = start(AddGoodsActivity.class);
        type(a, R.id.tv_name_name, title);
        type(a, R.id.tv_pifajia_name, "15.5");
        type(a, R.id.tv_pinpai_name, "山里");
        type(a, R.id.tv_guige_name, "500g");
        type(a, R.id.tv_zhongliang_name, "0.5kg");
        type(a, R.id.tv_kucun_name, "30");
        // Opens the units list and clicks item 1 of the newest dialog, the unit that
        // addGoodsThenItsImages expects as 袋.
        a.findViewById(R.id.tv_danwei_name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        chooseCategory(a, 1, 1);
        byText(a.findViewById(R.id.title_view), "下一步").performClick();
        Intent[] n = new Intent[1];
        // The form saves the goods before it starts the image screen, so the wait captures that
        // Intent.
        waitUntil(() -> (n[0] = next(a)) != null);
        AddImageActivity im = start(AddImageActivity.class, n[0]);
        // The cover is uploaded as soon as it is picked: the goods' img becomes non-empty before
        // any detail image is picked.
        picked.addAll(pick(im, im.findViewById(R.id.iv_xiao), 0xff000000));
        waitUntil(() -> !goods(title).getString("img").isEmpty());
        picked.addAll(pick(im, row(im, R.id.recycle_view, 0), 0xff111111, 0xff222222));
        byText(im.findViewById(R.id.title_view), "保存").performClick();
        // Waits until some activity has been started, so that the caller's next(im) finds it.
        waitUntil(() -> shadowOf(im).peekNextStartedActivity() != null);
        return im;
    }
}
