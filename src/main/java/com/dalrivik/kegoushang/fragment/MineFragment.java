/*
 * Loads the current store each time the page resumes and shows it. getStore reads the saved store
 * id and sends a GET through the shared OkHttp client. The reply arrives on OkHttp's thread, where
 * it is parsed into BaseBean<UserBean>. A "401" code logs the user out. Otherwise the bean is kept
 * in store and message 1 is posted to the handler, which fills the name, phone and logo on the
 * main thread. initView must create the handler before any reply can arrive, and onClick reads
 * store for the Settings extras.
 */
package com.dalrivik.kegoushang.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.activity.FankuiActivity;
import com.dalrivik.kegoushang.activity.MoneyActivity;
import com.dalrivik.kegoushang.activity.MyKefuActivity;
import com.dalrivik.kegoushang.activity.SaleFlActivity;
import com.dalrivik.kegoushang.activity.SettingActivity;
import com.dalrivik.kegoushang.activity.huodong.MyHuodongActivity;
import com.dalrivik.kegoushang.activity.message.MessageActivity;
import com.dalrivik.kegoushang.bean.BaseBean;
import com.dalrivik.kegoushang.bean.UserBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The store's own page: logo, name and phone, and rows leading to settings, wallet, categories,
 * messages, promotions, feedback and customer service.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_logo;
    private TextView tv_name;
    private TextView tv_phone;
    /**
     * The last loaded store; null until the first response, and Settings then opens with empty
     * extras.
     */
    private UserBean store;
    private Handler handler;

    @Override
    protected void initView() {
        super.initView();
        iv_logo = findViewById(R.id.iv_logo);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        // Created here on the main thread; message 1 shows the loaded store.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The activity check drops a reply that arrives after the fragment is detached.
                // store is never null here, because message 1 is sent only after store is
                // assigned.
                if (msg.what == 1 && getActivity() != null) {
                    tv_name.setText(store.getName());
                    tv_phone.setText(store.getPhoneNum());
                    RequestOptions requestOptions = new RequestOptions();
                    // The placeholder stays until the logo loads. Glide.with(this) ties the load
                    // to the fragment's lifecycle.
                    requestOptions.placeholder(R.mipmap.zhanweitu);
                    Glide.with(MineFragment.this).load(store.getHeadPortrait()).apply(requestOptions).into(iv_logo);
                }
            }
        };
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_money).setOnClickListener(this);
        findViewById(R.id.tv_fenlei).setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);
        findViewById(R.id.tv_huodong).setOnClickListener(this);
        findViewById(R.id.tv_fankui).setOnClickListener(this);
        findViewById(R.id.tv_kefu).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a name changed in Settings shows on return.
        getStore();
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.mine_fragment_layout;
    }

    @Override
    public void onClick(View view) {
        // Each row id opens its own screen. Only Settings gets extras; the others are plain jumps.
        switch (view.getId()) {
            case R.id.tv_setting:
                Intent intent = new Intent(getContext(), SettingActivity.class);
                if (store != null) {
                    intent.putExtra("url", store.getHeadPortrait());
                    intent.putExtra("summary", store.getSummary());
                    intent.putExtra("name", store.getName());
                    intent.putExtra("phone", store.getPhoneNum());
                }
                startActivity(intent);
                break;
            case R.id.tv_money:
                jumpActivity(MoneyActivity.class);
                break;
            case R.id.tv_fenlei:
                jumpActivity(SaleFlActivity.class);
                break;
            case R.id.tv_message:
                jumpActivity(MessageActivity.class);
                break;
            case R.id.tv_huodong:
                jumpActivity(MyHuodongActivity.class);
                break;
            case R.id.tv_fankui:
                jumpActivity(FankuiActivity.class);
                break;
            case R.id.tv_kefu:
                jumpActivity(MyKefuActivity.class);
                break;
        }
    }

    private void getStore() {
        // With no id saved, the default "0" is used, so the request goes to /basic/store/get/0.
        String storeid = (String) SharedPreferencesUtis.getParam(getContext(), "storeid", "0");
        // The store id travels in the path, so the parameter map is empty.
        Request request = CommonOkhttpRequest.createGetRequest("/basic/store/get/" + storeid, new RequestParams(new ConcurrentHashMap<String, String>()));
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // Any other HTTP code is ignored, and the page keeps showing what it showed
                // before.
                if (response.code() == 200) {
                    // If reading the body throws, data stays empty and the parse below gets that
                    // text; any exception there is caught and printed.
                    String data = "";
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseBean<UserBean> baseBean = JSON.parseObject(data, new TypeReference<BaseBean<UserBean>>() {
                        });
                        // A body code of "401" ends the session through QuitUtils and skips the
                        // view update.
                        if (baseBean.getCode().equals("401")) {
                            QuitUtils.quitLogin(getContext());
                            return;
                        }
                        // Null data leaves the previous store and the shown values unchanged.
                        if (baseBean.getData() != null) {
                            // store is assigned before the message is sent, so handleMessage reads
                            // the new bean.
                            store = baseBean.getData();
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network failures are only logged; no retry is made and the view is left as it
                // was.
                Log.i("tag", e.toString());
            }
        }));
    }
}
