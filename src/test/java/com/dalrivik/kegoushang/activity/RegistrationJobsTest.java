/*
 * Drives the shop registration and password reset flows end to end under Robolectric. Each test
 * starts a screen, acts on its views and follows the Intent that screen starts into the next one.
 * It then checks toasts, result Intents and the records the test server holds, read back through
 * find and served. The helpers type, tap and returnTo idle the main looper after each UI action,
 * so posted work runs before the next assertion. upload waits for a screen's token field before it
 * hands the screen a one-colour picture as a picker result, so photo steps only work after the
 * token has arrived.
 */
package com.dalrivik.kegoushang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.dalrivik.kegoushang.MainActivity;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.TestBase;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a shop from a new phone, and resetting a forgotten password. */
public class RegistrationJobsTest extends TestBase {
    /**
     * A phone with no user when a test starts; passwordRulesAreChecked relies on that, while PHONE
     * already has a user and a store.
     */
    private static final String NEW_PHONE = "13912345678";

    /** A new phone goes from "注册" to the under-review page, and stays there until approved. */
    @Test
    public void newPhoneRegistersShopThatWaitsForApproval() throws Exception {
        // A full registration runs login, phone, SMS code, password, shop data, ID photos and shop
        // photos. It then approves the store through the server and logs in again.
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.regist_user).performClick();
        // regist_user opens ForgitActivity in register mode, which the tv title "请注册" shows.
        ForgitActivity forgit = follow(login, ForgitActivity.class);
        assertEquals("请注册", text(forgit, R.id.tv));
        // enterPhone returns the same screen, so follow reads the Intent that screen started; the
        // phone screen finishes once the code screen is started.
        ForgitCodeActivity code = follow(enterPhone(forgit, NEW_PHONE), ForgitCodeActivity.class);
        assertTrue(forgit.isFinishing());
        // No button is pressed: the code screen moves on from the typed text alone, and type idles
        // the looper so that reaction runs.
        type(code, R.id.edit_text, sms(NEW_PHONE));
        ForgitSettingActivity setting = follow(code, ForgitSettingActivity.class);
        assertEquals("请注册", text(setting, R.id.set_pwd));
        // In register mode, saving the password creates the user right away, before any shop data,
        // which the next line checks.
        InputDataActivity input = follow(setPassword(setting, "newpass99", "newpass99"), InputDataActivity.class);
        assertEquals("newpass99", find("users", "mobile", NEW_PHONE).getString("password"));

        // Each upload returns the local PNG so its bytes can later be compared with what the
        // server serves for the stored field.
        File logo = upload(input, InputDataActivity.LOGO, 0xffff0000);
        type(input, R.id.et_name, "新开小店");
        type(input, R.id.et_address, "5号楼501");
        // Granting the permission before the click skips the request and denial path that
        // mapReturnsSearchedPlace goes through.
        shadowOf(input.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        input.findViewById(R.id.map_rl).performClick();
        MapActivity map = follow(input, MapActivity.class);
        // Nearby places arrive asynchronously, so the test waits until the list's first row names
        // the expected place.
        waitUntil(() -> "武林广场".equals(firstPlace(map)));
        map.findViewById(R.id.sure_tv).performClick();
        // The map's result goes back under request code 0 and the category picker's under 2, the
        // codes InputDataActivity is expected to use.
        returnTo(input, 0, map);
        // Only the street is shown here; the detailed address typed into et_address is appended to
        // it in the stored address.
        assertEquals("体育场路与环城北路交叉口", text(input, R.id.look_more_address));
        input.findViewById(R.id.rl_pinlei).performClick();
        RegistfenleiActivity category = follow(input, RegistfenleiActivity.class);
        // Categories load asynchronously, so tapping waits until the first-level row exists; the
        // second-level row is then tapped.
        waitUntil(() -> byText(root(category), "生鲜果蔬") != null);
        tap(category, "生鲜果蔬");
        tap(category, "蔬菜");
        returnTo(input, 2, category);
        // The chosen category shows as "parent/child".
        assertEquals("生鲜果蔬/蔬菜", text(input, R.id.look_more_orders));
        input.findViewById(R.id.login).performClick();

        IDPhotoActivity id = follow(input, IDPhotoActivity.class);
        // Front and back use different colours so their served bytes can't be mixed up.
        File front = upload(id, IDPhotoActivity.ZHENG_ID, 0xff00ff00), back = upload(id, IDPhotoActivity.FAN_ID, 0xff0000ff);
        id.findViewById(R.id.login).performClick();
        RegistFinishActivity finish = follow(id, RegistFinishActivity.class);
        File shop = upload(finish, RegistFinishActivity.MENLIAN, 0xffffff00);
        File inside = upload(finish, RegistFinishActivity.DIANNEI, 0xff00ffff);
        File licence = upload(finish, RegistFinishActivity.YINGYEZHIZHAO, 0xffff00ff);
        finish.findViewById(R.id.login).performClick();
        SuppotSuccessActivity review = follow(finish, SuppotSuccessActivity.class);
        assertTrue(byText(root(review), "审核中") != null && byText(root(review), "资料已提交，正在审核") != null);

        // The store is found by phoneNum and must point at the new user's id.
        JSONObject store = find("stores", "phoneNum", NEW_PHONE);
        assertEquals(find("users", "mobile", NEW_PHONE).get("id"), store.get("userId"));
        // getLong turns the category id into a Long, so the comparison with 22L holds whatever
        // number type the JSON parser chose. Coordinates are stored as strings, and status stays
        // "review" until approved.
        assertEquals(Arrays.asList("新开小店", "体育场路与环城北路交叉口5号楼501", 22L, "浙江省", "杭州市", "拱墅区",
                "30.2778", "120.1693", "business", "review"), Arrays.asList(store.get("name"), store.get("address"),
                store.getLong("businessCategoryId"), store.get("province"), store.get("city"), store.get("district"),
                store.get("latitude"), store.get("longitude"), store.get("businessType"), store.get("status")));
        // Each store field holds the key under which served fetches the uploaded image from
        // /files/.
        Map<String, File> images = Map.of("headPortrait", logo, "idCardFront", front, "idCardBack", back,
                "storePlacardImage", shop, "storeEnvironmentImage", inside, "businessLicense", licence);
        for (Map.Entry<String, File> e : images.entrySet()) {
            // The field name is the assertion message, so a failure names the mismatched image.
            assertArrayEquals(e.getKey(), Files.readAllBytes(e.getValue().toPath()), served(store.getString(e.getKey())));
        }

        // While the store is under review, logging in leads back to the review page.
        LoginActivity again = logIn(NEW_PHONE, "newpass99");
        follow(again, SuppotSuccessActivity.class);
        // After approval, a second click on the same login screen's button opens MainActivity.
        post("/stub/approve?storeId=" + store.get("id"));
        again.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), waitNext(again).getComponent().getClassName());
    }

    /** Location permission, the reported location's places, a keyword search, and the place handed back. */
    @Test
    public void mapReturnsSearchedPlace() {
        // No permission is granted, so the click on map_rl asks for coarse location first.
        InputDataActivity input = start(InputDataActivity.class);
        input.findViewById(R.id.map_rl).performClick();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(input).getLastRequestedPermission().requestedPermissions[0]);
        // Consuming the permission screen's Intent lets the later assertNull(next(input)) see only
        // what the denial starts.
        next(input); // the system's permission screen
        // Robolectric does not answer permission requests itself, so the result is delivered by
        // hand, first denied and then granted.
        input.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开定位功能，否则部分功能不能正常使用", toast());
        // On denial only the toast appears and no map screen is started.
        assertNull(next(input));
        input.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        MapActivity map = follow(input, MapActivity.class);
        waitUntil(() -> "武林广场".equals(firstPlace(map)));
        // Searching "河坊" replaces the nearby places with the suggestions for that keyword.
        type(map, R.id.et_search, "河坊");
        map.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> "河坊街".equals(firstPlace(map)));
        map.findViewById(R.id.sure_tv).performClick();
        // Confirming finishes the map and leaves its choice in the result Intent; the extra keys
        // are read exactly as the map writes them.
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        // Province, city and district come from the location fix; street and coordinates from the chosen place.
        assertEquals(Arrays.asList("浙江省", "杭州市", "拱墅区", "河坊街与中山中路交叉口", "30.2479", "120.1764"),
                Arrays.asList(result.getStringExtra("provice"), result.getStringExtra("city"), result.getStringExtra("district"),
                        result.getStringExtra("street"), result.getStringExtra("Latitude"), result.getStringExtra("Longitude")));
        // Handing the result back shows the searched street on the shop screen.
        returnTo(input, 0, map);
        assertEquals("河坊街与中山中路交叉口", text(input, R.id.look_more_address));
    }

    /** A tapped place moves the map; once its surroundings are listed, the place handed back is still the tapped one. */
    @Test
    public void mapReturnsTappedPlace() {
        MapActivity map = start(MapActivity.class);
        waitUntil(() -> "武林广场".equals(firstPlace(map)));
        ((View) byText(map.findViewById(R.id.recycle_view), "西湖文化广场").getParent()).performClick();
        // The map moves to the tapped place, and its surroundings reload with that place first.
        waitUntil(() -> "西湖文化广场".equals(firstPlace(map)));
        map.findViewById(R.id.sure_tv).performClick();
        // The street returned is the tapped place's own, even after the list has been rebuilt
        // around it.
        assertEquals("中山北路581号", shadowOf(map).getResultIntent().getStringExtra("street"));
    }

    /** A spot with no places near and a search with no placeable suggestion list nothing; confirming then keeps the screen. */
    @Test
    public void mapWithoutPlacesStays() throws Exception {
        MapActivity map = start(MapActivity.class);
        waitUntil(() -> "武林广场".equals(firstPlace(map)));
        // A reverse geocode result with a null list is fed straight into the map's listener, as if
        // no place lay near the spot.
        map.geoCoderListener.onGetReverseGeoCodeResult(result(ReverseGeoCodeResult.class, null));
        // An always-true wait, used only to give pending main-thread work its turn before the
        // check.
        waitUntil(() -> true);
        assertNull(firstPlace(map));
        SuggestionResult.SuggestionInfo noPoint = new SuggestionResult.SuggestionInfo();
        noPoint.key = "杭州市";
        // Two suggestion results follow: an empty list, then one entry that has only a key and no
        // location.
        for (List<?> found : Arrays.asList(Arrays.asList(), Arrays.asList(noPoint))) {
            map.suggestionListener.onGetSuggestionResult(result(SuggestionResult.class, found));
            waitUntil(() -> true);
        }
        // With no place listed, confirming neither finishes the screen nor sets a result.
        map.findViewById(R.id.sure_tv).performClick();
        assertFalse(map.isFinishing());
    }

    /** The logo, ID and shop photos are picked from images only (a video has no compressed file). */
    @Test
    public void photosArePickedFromImagesOnly() {
        // The three pickers sit on three screens; RegistFinishActivity needs its "type" extra to
        // start.
        View[] pickers = {start(InputDataActivity.class).findViewById(R.id.myorder_right_icon),
                start(IDPhotoActivity.class).findViewById(R.id.fan_iv),
                start(RegistFinishActivity.class, new Intent().putExtra("type", "regist")).findViewById(R.id.yingye_iv)};
        for (View picker : pickers) {
            picker.performClick();
            // Each click configures the shared PictureSelectionConfig instance, so its chooseMode
            // is read straight after that click.
            assertEquals(PictureMimeType.ofImage(), PictureSelectionConfig.getInstance().chooseMode);
        }
    }

    /** A store the server refuses to create (HTTP 200, error code) is not shown as under review. */
    @Test
    public void refusedStoreIsNotShownAsSubmitted() throws Exception {
        // Mode "pwd" with an existing account; every other extra the finish screen reads is set to
        // "1".
        Intent extras = new Intent().putExtra("type", "pwd").putExtra("phone", PHONE).putExtra("pwd", PASSWORD);
        for (String k : new String[]{"storename", "storelogo", "storedetailsaddress", "storezhengurl", "storefanurl",
                "storesubclassid", "provice", "city", "district", "Latitude", "Longitude"}) extras.putExtra(k, "1");
        RegistFinishActivity finish = start(RegistFinishActivity.class, extras);
        // Request codes 1 to 3 are the three shop photos, each a different colour, for example
        // 0xff203041 for slot 1.
        for (int slot = 1; slot <= 3; slot++) upload(finish, slot, 0xff203040 + slot);
        finish.findViewById(R.id.login).performClick(); // this phone's user already has a store
        // The refusal comes back asynchronously, so the toast is read only after all HTTP work is
        // done.
        waitHttpIdle();
        assertEquals("用户注册失败", toast());
        // No review page is started for the refused store.
        assertNull(next(finish));
    }

    /** Phone, SMS code and new password; the old password then fails and the new one logs in. */
    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The forgit link opens the same phone screen in reset mode, titled "找回密码".
        login.findViewById(R.id.forgit).performClick();
        ForgitActivity forgit = follow(login, ForgitActivity.class);
        assertEquals("找回密码", text(forgit, R.id.tv));
        ForgitCodeActivity code = follow(enterPhone(forgit, PHONE), ForgitCodeActivity.class);
        type(code, R.id.edit_text, sms(PHONE));
        ForgitSettingActivity setting = follow(code, ForgitSettingActivity.class);
        // In reset mode the password screen is titled "设置密码" rather than "请注册".
        assertEquals("设置密码", text(setting, R.id.set_pwd));
        setPassword(setting, "changed888", "changed888");
        // The reset finishes the screen instead of moving to shop data.
        waitUntil(setting::isFinishing);
        // The code screen kept the session, so log out before logging in again.
        setting.getSharedPreferences("share_date", Context.MODE_PRIVATE).edit().clear().commit();
        // The old password must now be refused with "密码错误".
        logIn(PHONE, PASSWORD);
        waitUntil(() -> "密码错误".equals(toast()));
        assertEquals(MainActivity.class.getName(), waitNext(logIn(PHONE, "changed888")).getComponent().getClassName());
    }

    /** A malformed phone stays on the screen with its message. */
    @Test
    public void malformedPhoneIsRejected() {
        // Cases: empty, one digit short, second digit 2, and one digit too long.
        for (String phone : new String[]{"", "1391234567", "12912345678", "139123456789"}) {
            // Each case uses a fresh screen, so a previous case's toast or Intent can't satisfy
            // the checks.
            ForgitActivity forgit = start(ForgitActivity.class, new Intent().putExtra("type", "regist"));
            enterPhone(forgit, phone);
            assertEquals("请输入手机号码或者输入正确的手机号", toast());
            // No code screen is started for any of the four.
            assertNull(next(forgit));
        }
    }

    /** Resend, and where the other answers to the code go (wrong code, existing shop, user without shop). */
    @Test
    public void codeScreenResendsAndFollowsTheAnswer() {
        ForgitCodeActivity code = codeScreen(PHONE, "regist");
        // Dropping the stored code makes sms() below wait for the resent one instead of returning
        // the first.
        change(s -> s.getJSONObject("sms").remove(PHONE));
        code.findViewById(R.id.tv_reget_code).performClick(); // the link shown once the countdown ends
        String sms = sms(PHONE);
        // A wrong code is made by changing only the first digit: "123456" becomes "923456", and a
        // leading 9 becomes 0, so it always differs.
        type(code, R.id.edit_text, (sms.charAt(0) == '9' ? "0" : "9") + sms.substring(1));
        waitUntil(() -> "验证码错误".equals(toast()));
        type(code, R.id.edit_text, sms);
        // The right code for PHONE, whose user already has a shop, gives a toast and starts no
        // screen.
        waitUntil(() -> "店铺已存在，请登录".equals(toast()));
        assertNull(next(code));

        // A user without a shop goes on to shop data and passes its phone, type "code" and the SMS
        // code as "pwd".
        code = codeScreen("13800000002", "regist");
        String noShop = sms("13800000002");
        type(code, R.id.edit_text, noShop);
        Intent input = waitNext(code);
        assertEquals(Arrays.asList(InputDataActivity.class.getName(), "13800000002", "code", noShop), Arrays.asList(
                input.getComponent().getClassName(), input.getStringExtra("phone"), input.getStringExtra("type"), input.getStringExtra("pwd")));
    }

    /** A code the server refuses (its daily limit, 5) is reported as not sent. */
    @Test
    public void codeScreenReportsRefusedCode() {
        ForgitCodeActivity code = codeScreen(PHONE, "forgit");
        // The code sent when the screen opens is the first of the day's sends.
        waitUntil(() -> "验证码已发送手机".equals(toast()));
        // Four resends on top of the first make five accepted codes.
        for (int i = 0; i < 4; i++) code.findViewById(R.id.tv_reget_code).performClick();
        // All five requests must finish before the sixth, or they could reach the server out of
        // order.
        waitHttpIdle();
        code.findViewById(R.id.tv_reget_code).performClick();
        // The sixth send is refused and reported as not sent.
        waitUntil(() -> "获取验证码失败".equals(toast()));
    }

    /** The password needs 8 to 16 characters and a matching confirmation; the server's refusal is shown. */
    @Test
    public void passwordRulesAreChecked() {
        ForgitSettingActivity setting = start(ForgitSettingActivity.class,
                new Intent().putExtra("phone", NEW_PHONE).putExtra("type", "regist"));
        // Seven and seventeen characters, one outside each end of the 8 to 16 range.
        for (String tooShortOrLong : new String[]{"abc1234", "abcdefgh123456789"}) {
            setPassword(setting, tooShortOrLong, tooShortOrLong);
            assertEquals("请输入8-16位数字字母组合", toast());
        }
        // The two entries differ only in their last character.
        setPassword(setting, "abcd1234", "abcd1235");
        assertEquals("确认密码错误，请重新输入", toast());
        assertNull(next(setting));
        // Neither rejection may have created the user.
        assertNull(find("users", "mobile", NEW_PHONE));

        setting = start(ForgitSettingActivity.class, new Intent().putExtra("phone", PHONE).putExtra("type", "regist"));
        // Register mode for PHONE, which already has a user, gets the server's refusal shown as a
        // toast.
        setPassword(setting, "abcd1234", "abcd1234");
        waitUntil(() -> "该手机号已注册".equals(toast()));
    }

    /** "下一步" names the first missing field. */
    @Test
    public void shopInfoChecksItsFields() throws Exception {
        InputDataActivity input = start(InputDataActivity.class);
        View next = input.findViewById(R.id.login);
        // Each click reports only the first missing field, so fields are filled one at a time in
        // checked order.
        next.performClick();
        assertEquals("请选择店铺logo", toast());
        upload(input, InputDataActivity.LOGO, 0xff808080);
        next.performClick();
        assertEquals("请输入店铺名称", toast());
        type(input, R.id.et_name, "新开小店");
        next.performClick();
        assertEquals("请选择店铺地址", toast());
        // A map result with request code 0 and result code 1 fills the address; province, city and
        // district are absent and the check still passes.
        shadowOf(input).callOnActivityResult(0, 1, new Intent().putExtra("street", "中山北路581号")
                .putExtra("Latitude", "30.2839").putExtra("Longitude", "120.1724"));
        next.performClick();
        assertEquals("请输入店铺详细地址", toast());
        type(input, R.id.et_address, "5号楼501");
        next.performClick();
        assertEquals("请选择经营品类", toast());
        // None of the clicks started the next screen.
        assertNull(next(input));
    }

    /** Each missing photo is named, and nothing is sent. */
    @Test
    public void missingPhotosAreNamed() throws Exception {
        // The ID screen checks the front photo before the back one.
        IDPhotoActivity id = start(IDPhotoActivity.class);
        id.findViewById(R.id.login).performClick();
        assertEquals("请选择身份证正面图片", toast());
        upload(id, IDPhotoActivity.ZHENG_ID, 0xff102030);
        id.findViewById(R.id.login).performClick();
        assertEquals("请选择身份证反面图片", toast());
        assertNull(next(id));

        RegistFinishActivity finish = start(RegistFinishActivity.class, new Intent().putExtra("type", "regist"));
        String[] messages = {"请选择门脸图片", "请选择店内环境图片", "请选择营业执照图片"};
        for (int i = 0; i < messages.length; i++) {
            // No upload before the first click, then slot 1 and slot 2. So slot 1 clears the 门脸
            // message and slot 2 clears the 店内环境 message.
            if (i > 0) upload(finish, i, 0xff405060 + i);
            finish.findViewById(R.id.login).performClick();
            assertEquals(messages[i], toast());
        }
        // The finish screen started nothing either, since its third photo was never given.
        assertNull(next(finish));
    }

    // ------------------------------------------------------------------ helpers

    private static View root(Activity a) {
        // The decor view covers the whole window, so byText finds any text on the screen.
        return a.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling after setText lets the screen's text watchers and anything they post run before the
     * caller continues.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row (or the clickable parent) that shows text. */
    private static void tap(Activity a, String text) {
        // Walks up from the text view until a view with a click listener is found, such as the row
        // that holds the text.
        View v = byText(root(a), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen that a starts, checks its class and starts it. */
    private static <T extends Activity> T follow(Activity a, Class<T> to) {
        // The Intent's target class is checked before the screen is started from it, so a wrong
        // screen fails here.
        Intent next = waitNext(a);
        assertEquals(to.getName(), next.getComponent().getClassName());
        return start(to, next);
    }

    /** Hands the result that from set to the screen that started it for requestCode. */
    private static void returnTo(Activity to, int requestCode, Activity from) {
        // Robolectric does not deliver results between screens, so the result code and Intent the
        // finished screen set are passed on by hand.
        shadowOf(to).callOnActivityResult(requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sms(String phone) {
        // Waits until the server has recorded a code for the phone, then reads it again to return
        // it.
        waitUntil(() -> server.smsCode(phone) != null);
        return server.smsCode(phone);
    }

    /**
     * Returns the first record in the collection whose key, read as a string, equals value, or
     * null if there is none.
     */
    private static JSONObject find(String collection, String key, String value) {
        return read(s -> s.getJSONArray(collection).stream().map(o -> (JSONObject) o)
                .filter(o -> value.equals(o.getString(key))).findFirst().orElse(null));
    }

    /**
     * Returns the same screen so callers can pass it to follow.
     */
    private static ForgitActivity enterPhone(ForgitActivity forgit, String phone) {
        type(forgit, R.id.yanzheng_tv, phone);
        forgit.findViewById(R.id.login).performClick();
        return forgit;
    }

    private static ForgitCodeActivity codeScreen(String phone, String type) {
        ForgitCodeActivity code = start(ForgitCodeActivity.class, new Intent().putExtra("phone", phone).putExtra("type", type));
        // Waiting for the code means the screen's first send has reached the server before the
        // test goes on.
        sms(phone);
        return code;
    }

    private static ForgitSettingActivity setPassword(ForgitSettingActivity setting, String password, String again) {
        type(setting, R.id.et_pwd, password);
        // On this screen yanzheng_tv is the confirmation field.
        type(setting, R.id.yanzheng_tv, again);
        setting.findViewById(R.id.login).performClick();
        return setting;
    }

    /**
     * Each call starts a new login screen, and forgit_check is checked before the click.
     */
    private static LoginActivity logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.yanzheng_tv, phone);
        type(login, R.id.pwd_etv, password);
        ((CheckBox) login.findViewById(R.id.forgit_check)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * Returns null while the list has no rows, so waits on a place name keep polling.
     */
    private static String firstPlace(MapActivity map) {
        ViewGroup list = map.findViewById(R.id.recycle_view);
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * The gallery's part: once the screen has its upload token, a PNG of one colour goes to it as
     * the picker's result for requestCode; then waits for the screen's upload to finish.
     */
    private static File upload(Activity a, int requestCode, int color) throws Exception {
        // The upload token is read from whichever of the three screens a is.
        Supplier<String> token = () -> a instanceof InputDataActivity ? ((InputDataActivity) a).token
                : a instanceof IDPhotoActivity ? ((IDPhotoActivity) a).token : ((RegistFinishActivity) a).token;
        // The picker's result is given only once the token exists, since the screen's upload needs
        // it.
        waitUntil(() -> token.get() != null);
        List<LocalMedia> picked = pictures(color);
        // The file behind the picked media is kept so its bytes can be compared with what the
        // server stores.
        File file = new File(picked.get(0).getPath());
        shadowOf(a).callOnActivityResult(requestCode, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Waits until the latest dialog is no longer showing, which marks the end of the upload.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return file;
    }

    /** A map search result of the stand-in's kind holding list (as the SDK hands it over). */
    private static <T> T result(Class<T> type, List<?> list) throws Exception {
        // The result types are built through a constructor taking a List, made accessible here.
        Constructor<T> c = type.getDeclaredConstructor(List.class);
        c.setAccessible(true);
        return c.newInstance(list);
    }

    private static byte[] served(String hash) throws Exception {
        // Fetches a stored image's bytes from the server by the hash the store field holds.
        return new URL(server.baseUrl() + "/files/" + hash).openStream().readAllBytes();
    }

    private static void post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        // The call must succeed with HTTP 200.
        assertEquals(200, c.getResponseCode());
    }
}
