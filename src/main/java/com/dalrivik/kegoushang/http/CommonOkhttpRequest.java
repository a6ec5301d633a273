/*
 * Builds OkHttp Request objects against one base address plus a caller-given path. Each builder
 * attaches a token header from App.token and a requestDate header holding the current time in
 * milliseconds. GET requests put RequestParams.urlParams in the query string and form POSTs put
 * them in the body. creatorder and changeSort post a JSON text body. setHeaders returns the same
 * two headers as a standalone set.
 */
package com.dalrivik.kegoushang.http;

import com.alibaba.fastjson.JSONObject;
import android.net.Uri;

import com.dalrivik.kegoushang.App;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CommonOkhttpRequest {
    /**
     * Read once when the class loads, from the system property kegoushang.baseUrl or else a
     * built-in default; paths are appended as is, with no slash inserted.
     */
    private static String onlineurl= System.getProperty("kegoushang.baseUrl", "https://api.vendor.example");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Request createPostRequest(String url, RequestParams params) {
        StringBuilder urlBuilder = new StringBuilder(onlineurl + url);
        FormBody.Builder mFormBodyBuild = new FormBody.Builder();
        // With null params the form body is built empty.
        if (params != null) {
            //将参数添加进FormBody.Builder中
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                mFormBodyBuild.add(entry.getKey(), entry.getValue());
            }
        }



        //FormBody.Builder最终会创建出FormBody，最后用于Request.Builder#post(RequestBody)
        RequestBody requestBody = mFormBodyBuild.build();

        // requestDate records when the Request is built, not when it is sent.
        return new Request.Builder().addHeader("token", App.token)
                .addHeader("requestDate",""+ System.currentTimeMillis()).post(requestBody).url(urlBuilder.toString()).build();

    }


    /**
     * get请求封装request对象
     */
    public static Request createGetRequest(String url, RequestParams params) {
        StringBuilder urlBuilder = new StringBuilder(onlineurl + url);
        if (params != null) {
            urlBuilder.append("?");
            // Values are percent-encoded (UTF-8), so a value holding "&", "=", "#" or "%" stays one value.
            for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
                urlBuilder.append(entry.getKey())
                        .append("=")
                        .append(Uri.encode(entry.getValue()))
                        .append("&");
            }
            // Drops the last character: for {a=1} the text "...?a=1&" becomes "...?a=1"; with
            // empty urlParams the lone "?" is dropped and the bare URL remains.
            urlBuilder = new StringBuilder(urlBuilder.substring(0, urlBuilder.length() - 1));
        }

        return new Request.Builder().addHeader("token", App.token)
                .addHeader("requestDate",""+ System.currentTimeMillis()).url(urlBuilder.toString()).get().build();


    }

    public static Request creatorder(String url, JSONObject jsonObject){
        StringBuilder urlBuilder = new StringBuilder(onlineurl + url);
        // String.valueOf turns a null jsonObject into the text null, so that literal is posted.
        RequestBody json = RequestBody.create(JSON, String.valueOf(jsonObject));

        return new Request.Builder().addHeader("token", App.token)
                .addHeader("requestDate",""+ System.currentTimeMillis()).url(urlBuilder.toString()).post(json).build();




    }
    public static Request changeSort(String url, String json){
        StringBuilder urlBuilder = new StringBuilder(onlineurl + url);
        // json is posted as given, without parsing or checks.
        RequestBody requestBody = RequestBody.create(JSON, String.valueOf(json));
        return new Request.Builder().addHeader("token", App.token)
                .addHeader("requestDate",""+ System.currentTimeMillis()).url(urlBuilder.toString()).post(requestBody).build();

    }
    /**
     * 创建共有的请求头
     *
     * @return Headers
     */
    public static Headers setHeaders() {
        // Mirrors the two headers the builders add, with a fresh timestamp on each call.
        Map<String, String> map = new HashMap<>();
        map.put("token", App.token);
        map.put("requestDate",""+ System.currentTimeMillis());

        return Headers.of(map);
    }
}
