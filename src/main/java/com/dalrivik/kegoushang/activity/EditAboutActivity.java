/*
 * Shows and edits the store's introduction text. init loads the store record by the storeid kept
 * in shared preferences (default "0"), and handler message 1 writes its summary into the field. A
 * text watcher keeps tv showing the field's length. The title's save button posts the id and the
 * field text to the store update endpoint and closes the screen when the reply confirms it.
 */
package com.dalrivik.kegoushang.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.BaseBean;
import com.dalrivik.kegoushang.bean.UserBean;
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

public class EditAboutActivity extends BaseActivity {
    private TitleView titleView;
    private EditText editText;
    private TextView tv;
    /**
     * Written inside loadSummary's reply handler before message 1 is sent, so the handler reads
     * the loaded value.
     */
    private String summary;
    /**
     * Created with the activity on the UI thread. Message 1 writes the loaded summary (none gives
     * an empty field) into the field and its length into the counter; message 2 shows the server's
     * message in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    editText.setText(summary);
                    // setText also fires the text watcher; this line sets the same count directly.
                    tv.setText(editText.getText().length() + "");
                    break;
                case 2:
                    Toast.makeText(EditAboutActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    public void bindLayout() {
        this.setContentView(R.layout.activity_edit_about);
    }

    @Override
    public void bindView() {
        editText = findViewById(R.id.edit_name);
        tv = findViewById(R.id.tv_lint);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("店铺介绍");
        // The right title button saves the summary through updateSummary.
        titleView.setRightname("保存");
    }

    @Override
    public void bindListener() {
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
               updateSummary();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // length() counts UTF-16 chars, so a character outside the basic plane, such as
                // many emoji, adds 2.
                int leng = editText.getText().length();
                tv.setText(leng + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    public void init(IntentParameter intentParameter) {
        // Loads the current summary as soon as the screen starts, so the field shows the stored
        // text.
        loadSummary();
    }

    private void updateSummary() {
        Map<String, String> map = new ConcurrentHashMap<>();
        // The store id comes from shared preferences, "0" when none is stored; the cast expects a
        // String to be stored.
        map.put("id", (String) SharedPreferencesUtis.getParam(this, "storeid", "0"));
        // The whole field text is sent, including an empty one.
        map.put("summary", "" + editText.getText().toString());
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/store/update", new RequestParams(map)),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        if (response.code() == 200) {
                            String data = "";
                            try {
                                data = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The screen closes only when the body's code is "200"; other codes
                            // show the server's message, and they and failures leave it open with
                            // the edit intact.
                            try {
                                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                                if (baseBean.getCode().equals("200")) {
                                    finish();
                                } else {
                                    handler.obtainMessage(2, baseBean.getMessage()).sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.i("tag", e.toString());
                    }
                }));
    }
    private void loadSummary() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(map);
        // Reads the store record whose id is storeid, the same id updateSummary sends.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/store/get/" + SharedPreferencesUtis.getParam(this, "storeid", "0"), requestParams),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        if (response.code() == 200) {
                            String data = "";
                            try {
                                data = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseBean<UserBean> baseBean = JSON.parseObject(data, new TypeReference<BaseBean<UserBean>>() {
                                });
                                // Code "401" logs the user out through QuitUtils; the method
                                // carries on, and any exception from a missing data part lands in
                                // the catch.
                                if(baseBean.getCode().equals("401")){
                                    QuitUtils.quitLogin(EditAboutActivity.this);
                                }
                                UserBean bean = baseBean.getData();
                                // summary is set before the message goes out, so message 1 writes
                                // the fresh value.
                                summary=bean.getSummary();
                                handler.sendEmptyMessage(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                        Log.i("tag", e.toString());
                    }
                }));
    }
}
