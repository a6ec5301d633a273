package com.dalrivik.kegoushang.utils;

/**
 * Both base URLs end in a slash so relative paths can be appended.
 */
public class UrlUtils {
    //正式环境接口
    public static final String NET_URL = "http://api.store.example/";
    //离线环境接口
    public static final String OFFlINE_URL = "http://192.168.0.99:6060/";
}
