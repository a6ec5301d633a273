/*
 * Logs out by clearing the share_date preferences file, then starting LoginActivity from the given
 * context.
 */
package com.dalrivik.kegoushang.utils;

import android.content.Context;
import android.content.Intent;

import com.dalrivik.kegoushang.activity.LoginActivity;

/**
 * 清空本地数据并跳转到登录页
 */
public class QuitUtils {

    public static void quitLogin(Context context) {
        SharedPreferencesUtis.cleardata(context);
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
