package com.dalrivik.kegoushang.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads this app's own package information.
 */
public class PackageUtils {

    /**
     * The manifest versionName, e.g. "1.0". Returns "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
