package com.dalrivik.kegoushang.http;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends every request through one shared OkHttpClient, asynchronously.
 */
public class CommonOkHttpClient {
    private static OkHttpClient mOkHttpClient = new OkHttpClient();

    public static void sendRequest(Request request, CommonJSONCallBack callBack) {
        mOkHttpClient.newCall(request).enqueue(callBack);
    }
}
