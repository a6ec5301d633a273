/*
 * Sets up process-wide services when the application process starts: multidex, the QR scanner's
 * display settings, the local database, the map and statistics SDKs, cloud push registration, and
 * the notification channel for push messages. onCreate calls these steps in a fixed order, with
 * multidex installed before any of the library setup. Two static fields are shared with the rest
 * of the app. token is read synchronously from shared preferences during startup. deviceId is
 * filled in later, when push registration reports success.
 */
package com.dalrivik.kegoushang;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.dalrivik.kegoushang.utils.DaoManager;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class App extends Application {

    /**
     * Null until the push registration callback succeeds; nothing assigns it if registration
     * fails, so readers must allow for null.
     */
    public static String deviceId;
    /**
     * Read once at startup with "" as the default, so an absent stored token shows up as an empty
     * string rather than null.
     */
    public static String token;

    @Override
    public void onCreate() {
        super.onCreate();
        //MultiDex分包
        MultiDex.install(this);
        ZXingLibrary.initDisplayOpinion(this);
        initGreenDao();
        initCloudChannel(this);
        createNotificationChannel();
    }

    private void initGreenDao() {
        DaoManager.getInstance().init(this);
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);
        StatService.autoTrace(this, true, false);
        // The default passed is a String, and the result is cast back to String.
        token = (String) SharedPreferencesUtis.getParam(this, "token", "");

    }

    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration is asynchronous, so onCreate returns before deviceId is known.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                deviceId = pushService.getDeviceId();
                Log.i("deviceId", deviceId);
            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });

    }

    //创建推送消息的通知渠道
    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip this block entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifications posted on Android 8+ must use channel id "1" to get the light,
            // vibration and high importance set here.
            NotificationChannel channel = new NotificationChannel("1", "可购", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("可购消息通知");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The values are in milliseconds and alternate off/on, starting with off: wait 100,
            // vibrate 200, wait 300, vibrate 400, and so on.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }

    }
}
