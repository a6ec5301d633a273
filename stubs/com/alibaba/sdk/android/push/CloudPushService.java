// Stand-in for Alibaba Cloud push SDK service CloudPushService (the real SDK is not served here).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * No push cloud here: register always succeeds, with a device id made on this device the first
 * time and kept in the app's SharedPreferences file "cloud_push".
 */
public class CloudPushService {

    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
        deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
