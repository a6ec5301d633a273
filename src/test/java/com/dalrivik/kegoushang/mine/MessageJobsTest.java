/*
 * Robolectric tests drive the message centre, the two notice lists, the payment QR code screen,
 * the share helper, feedback and customer service through their views, and check both the screen
 * and the backing JSON data. Screens are reached in one of two ways: by tapping the Mine tab with
 * helpers from StoreJobsTest, or by logging in and starting an activity with an intent. notice()
 * writes into the same data the app's requests read, so a new notice must be added before a screen
 * loads, or be followed by the refresh broadcast. QR images are checked by decoding them back to
 * text with ZXing, not by comparing pixels.
 */
package com.dalrivik.kegoushang.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrivik.kegoushang.MainActivity;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.dalrivik.kegoushang.activity.FankuiActivity;
import com.dalrivik.kegoushang.activity.MyKefuActivity;
import com.dalrivik.kegoushang.activity.MyWebviewActivity;
import com.dalrivik.kegoushang.activity.OrderDetailsActivity;
import com.dalrivik.kegoushang.activity.QRcode.QrCodeActivity;
import com.dalrivik.kegoushang.activity.message.MessageActivity;
import com.dalrivik.kegoushang.activity.message.MessageTongzhiActivity;
import com.dalrivik.kegoushang.activity.message.MessageXitongActivity;
import com.dalrivik.kegoushang.utils.ShareUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.dalrivik.kegoushang.mine.StoreJobsTest.count;
import static com.dalrivik.kegoushang.mine.StoreJobsTest.frame;
import static com.dalrivik.kegoushang.mine.StoreJobsTest.mineTab;
import static com.dalrivik.kegoushang.mine.StoreJobsTest.open;
import static com.dalrivik.kegoushang.mine.StoreJobsTest.pull;
import static com.dalrivik.kegoushang.mine.StoreJobsTest.row;
import static com.dalrivik.kegoushang.mine.StoreJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, the payment QR code, sharing, feedback and customer service. */
public class MessageJobsTest extends TestBase {

    /**
     * Reads the text of the view with that id under root. The cast throws ClassCastException if
     * the view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Adds a notice for user 1 to the replacement, as its push would. */
    static void notice(long type, String title, String content, String time, String order) {
        // Map.of rejects null values, so pass an empty string rather than null for a notice with
        // no order. The id is the list size plus 100: with three notices stored, the new one gets
        // id 103. Each notice added here starts unread.
        change(s -> {
            JSONArray all = s.getJSONArray("notices");
            JSONObject n = new JSONObject();
            n.putAll(Map.of("id", all.size() + 100, "userId", 1, "notifyTypeId", type, "title", title, "content", content,
                    "createTime", time, "read", false, "parameter", order));
            all.add(n);
        });
    }

    /**
     * The type travels as a String extra. These tests pass "1" for trade notices and "2" for
     * system notices, the same values the message centre hands on.
     */
    static Intent typeIntent(Class<?> c, String type) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("notifyTypeId", type);
    }

    static String decode(Bitmap b) throws Exception {
        // With a stride equal to the width, getPixels fills the array row by row in ARGB, which is
        // the layout RGBLuminanceSource expects. A 300 by 300 bitmap gives 90000 ints.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // TRY_HARDER makes the reader spend more effort locating the code. When no code is found,
        // decode throws and the calling test fails.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Map.of(DecodeHintType.TRY_HARDER, true)).getText();
    }

    @Test
    public void messageCentreCountsAndMarksAllRead() throws Exception {
        MessageActivity m = open(MessageActivity.class, tap(mineTab(), R.id.tv_message));
        View trade = m.findViewById(R.id.layout_message_tongzhi), system = m.findViewById(R.id.layout_message_xitong);
        // Only the trade row's count is waited on. The system row's values are read straight
        // after, so they must arrive with the same load.
        waitUntil(() -> text(trade, R.id.tv_count).equals("2"));
        assertEquals("新订单", text(trade, R.id.tv_data));
        assertEquals("2024-06-08 10:00:05", text(trade, R.id.tv_time));
        assertEquals("1", text(system, R.id.tv_count));
        assertEquals("平台活动上线", text(system, R.id.tv_data));
        // Each row tap is checked through the intent it starts. The trade row hands on type "1";
        // the system row starts MessageXitongActivity with type "2".
        trade.performClick();
        assertEquals("1", next(m).getStringExtra("notifyTypeId"));
        system.performClick();
        Intent x = next(m);
        assertEquals(MessageXitongActivity.class.getName(), x.getComponent().getClassName());
        assertEquals("2", x.getStringExtra("notifyTypeId"));

        // The title's right button marks every notice read. Both rows then hide their count and
        // show the placeholder, and no unread notice may remain in the backing data.
        m.findViewById(R.id.right_btn).performClick();
        waitUntil(() -> trade.findViewById(R.id.tv_count).getVisibility() == View.GONE);
        assertEquals("暂无消息", text(trade, R.id.tv_data));
        assertEquals(View.GONE, system.findViewById(R.id.tv_count).getVisibility());
        assertEquals("暂无消息", text(system, R.id.tv_data));
        assertTrue(read(s -> s.getJSONArray("notices").stream().allMatch(n -> ((JSONObject) n).getBooleanValue("read"))));
    }

    @Test
    public void rowTapAfterAFailedLoadOpensNothing() throws Exception {
        login(PHONE, PASSWORD);
        // Emptying the token store after login makes the server refuse the screen's requests as an
        // expired login, so the first load fails.
        change(s -> s.getJSONObject("tokens").clear());
        MessageActivity m = start(MessageActivity.class);
        waitHttpIdle();
        m.findViewById(R.id.layout_message_tongzhi).performClick();
        m.findViewById(R.id.layout_message_xitong).performClick();
        // With the load failed, neither row tap starts a screen, so no intent is queued.
        assertEquals(null, next(m));
    }

    @Test
    public void unreadCountsFollowNewNoticesOnBroadcast() throws Exception {
        login(PHONE, PASSWORD);
        // Every seeded notice is marked read before the screen opens, so both rows start with no
        // count.
        change(s -> s.getJSONArray("notices").forEach(n -> ((JSONObject) n).put("read", true)));
        MessageActivity m = start(MessageActivity.class);
        View trade = m.findViewById(R.id.layout_message_tongzhi), system = m.findViewById(R.id.layout_message_xitong);
        // no unread notice: the row shows its placeholder though notices exist
        waitUntil(() -> text(system, R.id.tv_data).equals("暂无消息"));
        // This notice is written after the first load, so only the broadcast below makes the
        // screen fetch it.
        notice(2, "结算规则更新", "每周一结算上周货款。", "2024-06-10 08:00:00", "");
        m.sendBroadcast(new Intent("com.dalrivik.kegoushang.tongzhi"));
        waitUntil(() -> text(system, R.id.tv_count).equals("1"));
        assertEquals("结算规则更新", text(system, R.id.tv_data));
        assertEquals("2024-06-10 08:00:00", text(system, R.id.tv_time));
        // The new notice has type 2, so the trade row stays on its placeholder with no count.
        assertEquals("暂无消息", text(trade, R.id.tv_data));
        assertEquals(View.GONE, trade.findViewById(R.id.tv_count).getVisibility());
    }

    @Test
    public void tradeNoticesPageAndOpenOrder() throws Exception {
        login(PHONE, PASSWORD);
        // Four trade notices join the seeded ones, with parameters "1001" to "1004". With pages of
        // five, the first load shows five rows and the second page brings the total to seven.
        for (int i = 1; i <= 4; i++) notice(1, "新订单" + i, "订单" + i + "待发货", "2024-06-1" + i + " 09:00:00", "100" + i);
        MessageTongzhiActivity t = start(MessageTongzhiActivity.class, typeIntent(MessageTongzhiActivity.class, "1"));
        RecyclerView rv = t.findViewById(R.id.recycle_view);
        waitUntil(() -> count(rv) == 5);
        // Row 0 is 新订单4, the last one added, so the list is newest first. Its unread marker shows.
        assertEquals("新订单4", text(row(rv, 0), R.id.tv_title));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.iv_read).getVisibility());
        // Scrolling to the last loaded row puts the list at its end before the upward drag that
        // loads the next page.
        row(rv, 4);
        pull(t.findViewById(R.id.smoothRefreshLayout), -300);
        waitUntil(() -> count(rv) == 7);
        View done = row(rv, 6);
        assertEquals("订单完成", text(done, R.id.tv_title));
        // Row 6 is a seeded notice that is already read, so its unread marker is gone.
        assertEquals(View.GONE, done.findViewById(R.id.iv_read).getVisibility());
        // Row 5 is a seeded trade notice with parameter "1005". Tapping it opens the order details
        // with that value as orderid.
        row(rv, 5).performClick();
        Intent order = next(t);
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1005", order.getStringExtra("orderid"));
    }

    @Test
    public void systemNoticesPageAndFoldLongText() throws Exception {
        login(PHONE, PASSWORD);
        StringBuilder longText = new StringBuilder();
        // Twelve copies of the sentence make the content long enough for the list to fold it.
        for (int i = 0; i < 12; i++) longText.append("平台将于本周末进行系统升级，届时暂停接单。");
        // Four system notices join the seeded ones. The long one has the latest time, so it lands
        // in row 0, and the second page brings the total to six.
        for (int i = 1; i <= 3; i++) notice(2, "公告" + i, "短公告" + i, "2024-06-1" + i + " 09:00:00", "");
        notice(2, "升级公告", longText.toString(), "2024-06-20 09:00:00", "");
        MessageXitongActivity x = start(MessageXitongActivity.class, typeIntent(MessageXitongActivity.class, "2"));
        RecyclerView rv = x.findViewById(R.id.recycle_view);
        waitUntil(() -> count(rv) == 5);
        row(rv, 4);
        pull(x.findViewById(R.id.smoothRefreshLayout), -300);
        waitUntil(() -> count(rv) == 6);
        assertEquals("店铺审核通过", text(row(rv, 5), R.id.tv_title));
        View first = row(rv, 0);
        assertEquals("升级公告", text(first, R.id.tv_title));
        assertEquals("2024-06-20 09:00:00", text(first, R.id.tv_time));
        TextView content = first.findViewById(R.id.tv_content);
        // Folded content ends with "...展开", which carries a ClickableSpan. Calling onClick on the
        // first span acts as a tap on that word.
        assertTrue(content.getText().toString().endsWith("...展开"));
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // Unfolded, the full text is followed by a new line and "收起". The short notice in the next
        // row is shown as written.
        assertTrue(content.getText().toString().startsWith(longText.toString()));
        assertTrue(content.getText().toString().endsWith("\n收起"));
        assertEquals("短公告3", text(row(rv, 1), R.id.tv_content));
    }

    @Test
    public void qrCodeShowsSavesAndOpensRules() throws Exception {
        login(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.code_iv).performClick();
        QrCodeActivity q = open(QrCodeActivity.class, next(main));
        ImageView code = q.findViewById(R.id.code_iv);
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        // The code must carry the pay address for store 1 under the test server's base URL. The
        // saved image must decode to the same text.
        String want = server.baseUrl() + "/pay?storeId=1";
        assertEquals(want, decode(((BitmapDrawable) code.getDrawable()).getBitmap()));

        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The first save asks for storage permission with request code 200. Feeding a denial to
        // onRequestPermissionsResult shows the warning toast.
        q.findViewById(R.id.sava_pic).performClick();
        assertEquals(200, shadowOf(q).getLastRequestedPermission().requestCode);
        q.onRequestPermissionsResult(200, perm, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开图片保存，否则部分功能不能正常使用", toast());
        // Granting the permission on the application shadow lets the next tap reach the save.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm);
        q.findViewById(R.id.sava_pic).performClick();
        assertEquals("保存成功", toast());
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "可购/qrcode.png").getPath());
        Bitmap bg = BitmapFactory.decodeResource(q.getResources(), R.mipmap.code_bg);
        // The saved 可购/qrcode.png has the size of the code_bg image, yet it must still decode to
        // the pay address.
        assertEquals(bg.getWidth(), saved.getWidth());
        assertEquals(bg.getHeight(), saved.getHeight());
        assertEquals(want, decode(saved));

        // The title's right button opens the agreement page in MyWebviewActivity with a fixed
        // address.
        q.findViewById(R.id.right_btn).performClick();
        Intent rules = next(q);
        assertEquals(MyWebviewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("https://merchant-portal.example/agreement/shopAgreement.html", rules.getStringExtra("url"));
    }

    @Test
    public void shareToFriendsAndMoments() throws Exception {
        // The listener records the platform number of each share. url and image are private
        // fields, read by reflection to see what each share call stored.
        ShareUtil share = ShareUtil.getInstance(RuntimeEnvironment.getApplication());
        List<Integer> platforms = new ArrayList<>();
        share.setmShareListener(platforms::add);
        Field url = ShareUtil.class.getDeclaredField("url"), image = ShareUtil.class.getDeclaredField("image");
        url.setAccessible(true);
        image.setAccessible(true);
        // The image address arrives with JSON-escaped slashes and a null link. After sharing,
        // image holds the unescaped address and url holds the default share page.
        share.share("可购鲜果店", "新鲜水果", "http:\\/\\/127.0.0.1\\/files\\/logo.png", null);
        share.shareWeChatFriend();
        assertEquals("分享成功", toast());
        assertEquals("https://appshare.example/index.aspx", url.get(share));
        assertEquals("http://127.0.0.1/files/logo.png", image.get(share));
        // When a link is given, url takes that link. Friends report platform 1 and moments report
        // platform 3.
        share.share("红富士苹果", "", "", "https://appshare.example/goods/1");
        share.shareWeChatMoments();
        assertEquals("https://appshare.example/goods/1", url.get(share));
        assertEquals(List.of(1, 3), platforms);
        // The count covers every toast shown in the test, so two means the moments share showed a
        // toast too.
        assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void feedbackNeedsText() throws Exception {
        FankuiActivity f = open(FankuiActivity.class, tap(mineTab(), R.id.tv_fankui));
        // An empty submit shows a toast and leaves the screen open. After typing, the same button
        // finishes it.
        f.findViewById(R.id.login).performClick();
        assertEquals("请输入提交内容", toast());
        assertFalse(f.isFinishing());
        ((EditText) f.findViewById(R.id.edit_name)).setText("希望增加批量上架");
        f.findViewById(R.id.login).performClick();
        assertTrue(f.isFinishing());
    }

    @Test
    public void customerServicePage() throws Exception {
        MyKefuActivity k = open(MyKefuActivity.class, tap(mineTab(), R.id.tv_kefu));
        View root = k.findViewById(android.R.id.content);
        // isShown is true only if the view and each of its ancestors are visible.
        assertTrue(byText(root, "联系客服").isShown());
        assertTrue(byText(root, "如有疑问，请在工作时间联系平台客服。").isShown());
    }
}
