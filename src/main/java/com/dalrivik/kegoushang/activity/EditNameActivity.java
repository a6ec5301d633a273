/*
 * Lets the merchant rename the store. The current name arrives in the "name" extra and fills the
 * field and a live character counter. Tapping the title's "保存" posts the text with the stored
 * store id and type "merchant". When the reply's body code is "200", the new name goes back to the
 * caller and the screen closes.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.BaseBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.TitleClickListener;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

//修改店铺名称
public class EditNameActivity extends BaseActivity {
    private TitleView titleView;
    private EditText editText;
    /**
     * Counter showing how many characters editText currently holds.
     */
    private TextView tv;

    private String name;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_edit_name);
    }

    @Override
    public void bindView() {
        editText = findViewById(R.id.edit_name);
        tv = findViewById(R.id.tv_lint);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("店铺名称");
        titleView.setRightname("保存");
    }

    @Override
    public void bindListener() {
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                // Saving sends whatever is in the field, including an empty or unchanged name.
                updataName();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Counts the field's whole content after each change rather than the change delta,
               // so pasting or deleting several characters still gives the right total. For
               // example, typing one letter into "abc" shows 4.
               int size = editText.getText().length();
               tv.setText(size+"");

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
    public void init(IntentParameter parameter) {
        // A "name" extra is required, because name.length() below throws on null. This method also
        // needs bindView to have already assigned editText and tv.
        name = parameter.getString("name");
        editText.setText(name);
        tv.setText(name.length()+"");
    }

    private void updataName(){
        // Store id from shared preferences, falling back to "0" when none is saved.
        String storeid = (String) SharedPreferencesUtis.getParam(this,"storeid","0");
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("name",editText.getText().toString());
        params.put("id",storeid);
        params.put("type","merchant");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/store/update", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // A non-200 HTTP status gives no feedback, and the screen stays open.
                if (response.code()==200) {
                    // Starts as "" so that a failed body read still hands the parser a string
                    // instead of null.
                    String data = "";
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The new name goes back to the caller with result code 1 and the "name"
                    // extra. It is read from the field when the response arrives. Only a body
                    // code "200" counts as success; other codes show the server's message, and
                    // they and failures leave the screen open with the edit intact.
                    try {
                        BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                        if (baseBean.getCode().equals("200")) {
                            Intent intent = new Intent();
                            intent.putExtra("name",editText.getText().toString());
                            setResult(1,intent);
                            finish();
                        } else {
                            // runOnUiThread makes the toast run on the UI thread, whichever thread
                            // delivered the callback.
                            runOnUiThread(() -> Toast.makeText(EditNameActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure is only logged.
            @Override
            public void onFailure(Exception e) {
                Log.i("tag",e.toString());
            }

        }));
    }
}
