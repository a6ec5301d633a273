/*
 * Callback pair that receives either the OkHttp Response or the Exception of a request.
 */
package com.dalrivik.kegoushang.http;

import okhttp3.Response;

public interface CallBackListener {
    /**
     * 请求成功时的回调
     */
    void onSuccess(Response result);
    /**
     * 请求失败时的回调
     */
    void onFailure(Exception e);

}
