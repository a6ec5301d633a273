package com.dalrivik.kegoushang.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands every response, whatever its status and with the body unread, to the listener on OkHttp's
 * own thread. Callers check the code and read the body themselves.
 */
public class CommonJSONCallBack implements Callback {
    private CallBackListener mListener;

    public CommonJSONCallBack(CallBackListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        mListener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        mListener.onSuccess(response);
    }
}
