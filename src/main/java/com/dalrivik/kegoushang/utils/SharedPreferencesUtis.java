/*
 * Stores and reads single values in the private preferences file share_date, choosing the typed
 * SharedPreferences call from the simple name of the value's runtime class. A key should be
 * written and read with the same type, and cleardata empties the whole file at once.
 */
package com.dalrivik.kegoushang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference 保存键值对
 */
public class SharedPreferencesUtis {
    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "share_date";

    /**
     * @param context 上下文环境
     * @param key key
     * @param object 值,必须是string,Integer,Boolean,Float,Long其中一种
     */
    public static void  setParam(Context context, String key, Object object){
        // A null object throws NullPointerException here; a type outside the five, such as a
        // Double, matches no branch, so commit writes nothing.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        if ("String".equals(type)){
            edit.putString(key, (String) object);
        }else if("Integer".equals(type)){
            edit.putInt(key, (Integer) object);
        }else if("Boolean".equals(type)){
            edit.putBoolean(key, (Boolean) object);
        }else if("Float".equals(type)){
            edit.putFloat(key, (Float) object);
        }else if("Long".equals(type)) {
            edit.putLong(key, (Long) object);
        }

        // commit writes synchronously and returns a success flag that is not checked here.
        edit.commit();

    }

    /**
     *
     * @param context 上下文环境
     * @param key 存储节点名称
     * @param defaultObject 存储节点值（默认值）
     * @return 存储的的key对应的值
     */
    public static Object getParam(Context context, String key, Object defaultObject){
        // The default value's class picks the getter; a null default throws here, an unsupported
        // type returns null, and reading a key stored under another type throws
        // ClassCastException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)){
            return sp.getString(key, (String) defaultObject);
        }else if ("Integer".equals(type)){
            return sp.getInt(key, (Integer) defaultObject);
        }else if ("Boolean".equals(type)){
            return sp.getBoolean(key, (Boolean) defaultObject);
        }else if ("Float".equals(type)){
            return sp.getFloat(key, (Float) defaultObject);
        }else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 清空SharedPreference中存储的数据
     * @param context 上下文
     */
    public static void cleardata(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        // Clears every key in share_date, not just the ones written through setParam.
        edit.commit();

    }

}
