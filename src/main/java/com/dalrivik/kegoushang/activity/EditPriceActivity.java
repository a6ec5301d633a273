/*
 * Changes the price of one order whose id arrives as the "id" extra. The user types a new price
 * and taps the confirm view, which posts orderId and price to the modify-price endpoint. HTTP 200
 * closes the screen. Any other status, or a request failure, shows "修改失败" through the handler.
 */
package com.dalrivik.kegoushang.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

// 修改订单价格
public class EditPriceActivity extends BaseActivity {
    private TitleView titleView;
    private EditText editText;
    private TextView textView;
    private String id;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_edit_price);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        editText = findViewById(R.id.edit_name);
        textView = findViewById(R.id.change_sure);
        titleView.setTitleName("修改价格");
        // The title bar gets an empty right label, and saving goes through the change_sure view
        // instead.
        titleView.setRightname("");
    }

    @Override
    public void bindListener() {
        textView.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.change_sure:
                // Only emptiness is checked here. The price string is sent exactly as typed.
                if (TextUtils.isEmpty(editText.getText().toString())){
                    Toast.makeText(this, "请输入修改的价格", Toast.LENGTH_SHORT).show();
                }else {
                    changePrice();
                }
                break;
        }
    }

    @Override
    public void init(IntentParameter parameter) {
        id = parameter.getString("id");
    }

    private void changePrice(){
        Map<String, String> params = new ConcurrentHashMap<>();
        // orderId must be non-null, since ConcurrentHashMap rejects null values.
        params.put("orderId",id);
        params.put("price",editText.getText().toString());
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/order/modify-price", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code()==200) {
                    try {
                        // The body is read and closed but not inspected. Any HTTP 200 therefore
                        // counts as success, whatever the server's JSON says.
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                        finish();
                }else {
                    handler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }
        }));
    }

    /**
     * Created with the activity, so the failure toast runs on the thread that built it even when
     * sent from a network callback. what=1 is the only code handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Toast.makeText(EditPriceActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
