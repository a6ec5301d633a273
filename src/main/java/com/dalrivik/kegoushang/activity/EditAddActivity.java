/*
 * Creates a new category under the parent whose id arrives as the "id" extra. Saving first rejects
 * a name that is blank after trimming. It then posts the store id from shared preferences, the
 * title, the parent id and sort "0". The JSON reply decides the outcome: body code "200" with
 * message "success" closes the screen, and another message is toasted. A "401" code logs the user
 * out, while an HTTP error or an unparsable body shows "添加失败".
 */
package com.dalrivik.kegoushang.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.FenleiAddBean;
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

//添加分类
public class EditAddActivity extends BaseActivity {
    private TitleView titleView;
    private EditText editText;

    /**
     * Parent category id, sent as parentId. It must be non-null because ConcurrentHashMap rejects
     * null values.
     */
    private String id;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_edit_add);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        editText = findViewById(R.id.edit_name);
        titleView.setTitleName("商品分类");
        titleView.setRightname("保存");
    }

    @Override
    public void bindListener() {
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                // trim() makes whitespace-only input count as empty. addName still sends the
                // untrimmed text, so leading and trailing spaces reach the server.
                if (TextUtils.isEmpty(editText.getText().toString().trim())){
                    Toast.makeText(EditAddActivity.this, "请输入分类名称", Toast.LENGTH_SHORT).show();
                }else {
                    addName();
                }
            }
        });
    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    public void init(IntentParameter parameter) {
        id = parameter.getString("id");
    }

    private void addName(){
        Map<String, String> params = new ConcurrentHashMap<>();
        // Read from shared preferences on each save, with "1" used when nothing is stored under
        // "storeid".
        params.put("storeId", (String) SharedPreferencesUtis.getParam(this,"storeid","1"));
        params.put("title",editText.getText().toString());
        params.put("parentId",id);
        params.put("sort","0");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/category/v2/store/category/create", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code()==200) {
                    String body = null;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        body = "";
                    }
                    FenleiAddBean bean = JSON.parseObject(body, new TypeReference<FenleiAddBean>() {
                    });
                    // An empty or unreadable body parses to no bean: that is a failed add too.
                    if (bean == null) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    // A 401 body code calls QuitUtils.quitLogin. The 200 check below still runs
                    // but cannot match, so nothing else happens.
                    if (bean.getCode().equals("401")){
                        QuitUtils.quitLogin(EditAddActivity.this);
                    }
                    // Body codes other than 200 and 401 fall through with no feedback, and the
                    // screen stays open.
                    if (bean.getCode().equals("200")){
                        if (bean.getMessage().equals("success")){
                           finish();
                        }else {
                          Message message = new Message();
                            message.what = 2;
                            message.obj = bean.getMessage();
                            handler.sendMessage(message);
                        }
                    }

                }else {
                    handler.sendEmptyMessage(1);
                }
            }

            // A request failure is only logged, with no toast, unlike a non-200 HTTP status.
            @Override
            public void onFailure(Exception e) {
                Log.i("tag",e.toString());
            }

        }));
    }

    /**
     * Runs on the thread that created the activity. Code 1 toasts the generic add failure, and 2
     * toasts the server message carried in obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Toast.makeText(EditAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(EditAddActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
