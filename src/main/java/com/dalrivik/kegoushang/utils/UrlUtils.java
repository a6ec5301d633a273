package com.dalrivik.kegoushang.utils;

import com.qiniu.android.collect.Config;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

/**
 * Both base URLs end in a slash so relative paths can be appended.
 */
public class UrlUtils {
    //正式环境接口
    public static final String NET_URL = "http://api.store.example/";
    //离线环境接口
    public static final String OFFlINE_URL = "http://192.168.0.99:6060/";

    /**
     * Qiniu upload settings. With the system property kegoushang.qiniuHost ("host:port") uploads
     * go to that host over plain http, and the SDK's log upload and up-host query stay off
     * Qiniu's own hosts.
     */
    public static Configuration.Builder qiniuBuilder() {
        String host = System.getProperty("kegoushang.qiniuHost");
        if (host == null) {
            return new Configuration.Builder();
        }
        Config.isRecord = false;
        Config.isUpload = false;
        Config.preQueryHost = host;
        return new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false);
    }
}
