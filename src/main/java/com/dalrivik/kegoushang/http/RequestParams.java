package com.dalrivik.kegoushang.http;

import java.util.Map;

/**
 * Request parameters, read by CommonOkhttpRequest as query or form fields.
 */
public class RequestParams {
    public Map<String, String> urlParams;

    public RequestParams(Map<String, String> source) {
        this.urlParams = source;
    }
}
