package com.dalrivik.kegoushang.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * Runtime permission request: with(activity).addRequestCode(n).permissions(...).request(). The
 * result calls the activity's no-arg method annotated {@link PermissionSuccess} or
 * {@link PermissionFail} with the same request code.
 */
public class PermissionGen {
    private Activity activity;
    private int requestCode;
    private String[] permissions;

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Below API 23, or when everything is already granted, the success method runs at once.
     */
    public void request() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || allGranted()) {
            invoke(activity, true, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any denied permission, or an empty result (request interrupted), counts as a failure.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        invoke(activity, granted, requestCode);
    }

    /**
     * Calls the method annotated for this outcome and request code; when there is none nothing
     * happens.
     */
    private static void invoke(Activity activity, boolean success, int requestCode) {
        for (Method method : activity.getClass().getDeclaredMethods()) {
            PermissionSuccess s = method.getAnnotation(PermissionSuccess.class);
            PermissionFail f = method.getAnnotation(PermissionFail.class);
            if (success ? s != null && s.requestCode() == requestCode : f != null && f.requestCode() == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
