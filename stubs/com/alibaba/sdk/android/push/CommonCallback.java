// Stand-in for Alibaba Cloud push SDK interface CommonCallback (the real SDK is not served here).
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
