/*
 * Shows a configured WebView for one platform activity and lets the store sign up for it from the
 * title bar's right button. init reads the activity id that the list screen passed in. bindView
 * sets the title, the WebView settings and a client that keeps link loads inside the view. A
 * right-button tap posts the activity and store ids to the save endpoint, and the handler turns
 * the reply into opening the join screen, a server message toast or a network error toast.
 */
package com.dalrivik.kegoushang.activity.huodong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllLongBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.TitleClickListener;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class WebHuodongActivity extends BaseActivity {

    private TitleView titleView;
    private WebView webView;
    /**
     * Set in init from the "activityid" extra, then sent both in the save request and to the join
     * screen as "id".
     */
    private String activityid;

    /**
     * Runs on the thread that created it. Code 1 means the save succeeded, so the join screen
     * opens with type "no" and this screen closes. Code 2 shows the server message from obj, and
     * code 3 shows a network error.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Intent intent = new Intent(WebHuodongActivity.this, JoinHuodongActivity.class);
                    intent.putExtra("id",activityid);
                    intent.putExtra("type","no");
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    Toast.makeText(WebHuodongActivity.this, (String) msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(WebHuodongActivity.this,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_web_huodong);
    }

    @Override
    public void bindView() {
        titleView=findViewById(R.id.title_view);
        webView=findViewById(R.id.webview);
        titleView.setTitleName("用户协议");
        titleView.setRightname("sssss");
        // A hardware layer is requested only when the view is already hardware accelerated.
        if (webView.isHardwareAccelerated()){
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        WebSettings webSettings=webView.getSettings();
        // JavaScript and DOM storage are switched on so pages that rely on scripts or web storage
        // can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);//设定支持viewport
        // Together with the wide viewport, this zooms out so a page wider than the screen first
        // fits the screen width.
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new MyWebViewClient(this));
        // TEXT_AUTOSIZING exists only from API level 19 (KitKat), so older devices get NORMAL
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

    }

    /**
     * Logs page events under the tag "tag" and keeps every link inside this WebView.
     */
    static class MyWebViewClient extends WebViewClient{
        private String tag="tag";
        public MyWebViewClient(Activity activity){

        }

        // 应该在 view 中启动新 URL 加载
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl makes each link, whatever its host, open in this same
            // WebView instead of another app.
            Log.i(tag,"shouldOverrideUrlLoading。。。。");
            view.loadUrl(url);
            return  true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(tag,"onPageStarted。。。。");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The error then goes to the base WebViewClient, whose default cancels the load.
            Log.i(tag,"onReceivedSslError。。。。");
            //SSL证书错误回调
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(tag,"onPageFinished。。。。");
        }

    }
    @Override
    public void bindListener() {
        // The right title button is the only place that calls getdata, so the sign-up request is
        // sent only on that tap.
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                getdata();
            }
        });
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // Reads the same key that MyHuodongActivity uses when it puts in the id.
        activityid = intentParameter.getString("activityid");
    }

    private void getdata() {
        // Falls back to "-1" when no store id was saved.
        String storeid = (String) SharedPreferencesUtis.getParam(WebHuodongActivity.this, "storeid", "-1");
        Map<String, String> map=new ConcurrentHashMap<>();
        map.put("activityId",activityid);
        map.put("storeId",storeid);
        RequestParams mrp=new RequestParams(map);
        // Sends the ids as a POST and reads the reply as AllLongBean, using only its code and
        // message.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/activity/activityStore/save",mrp), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if(response.code()==200){
                    try {
                        AllLongBean reply= JSON.parseObject(response.body().string(),new TypeReference<AllLongBean>(){});
                        // "200" opens the join screen, "401" logs out and other codes show the
                        // server message.
                        if(reply.getCode().equals("200")){
                            handler.sendEmptyMessage(1);
                        }else{
                            if(reply.getCode().equals("401")){
                                QuitUtils.quitLogin(WebHuodongActivity.this);
                            }else {
                                Message msg=new Message();
                                msg.what=2;
                                msg.obj=reply.getMessage();
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (IOException e) {
                        // An unreadable body is only printed, so the user gets no feedback and
                        // stays on this screen.
                        e.printStackTrace();
                    }
                }else {
                    // Non-200 HTTP statuses and failed requests both end in the same network error
                    // toast.
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(3);
            }
        }));
    }

    @Override
    public void widgetClicker(View view) {

    }
}
