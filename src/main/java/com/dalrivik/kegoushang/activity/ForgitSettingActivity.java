/*
 * Sets a password after SMS verification, either to register ("regist") or to reset a forgotten
 * one ("forgit"). init reads the phone and type and sets the title and the endpoint path suffix
 * from them. The confirm button checks both fields before getdata posts the mobile, the password
 * and a fixed "merchant" type. A registration continues to InputDataActivity with the password, a
 * reset closes the screen, and errors surface as toasts through handler.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class ForgitSettingActivity extends BaseActivity {
    private ImageView back;
    private TextView set_pwd, sure;
    private EditText et_pwd, et_confirm;
    private String phone;
    private String type;
    private String endpoint;
    /**
     * Runs on the main thread; the callbacks post 1 to close after a reset, 2 for a generic
     * failure and 3 with the server's message in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    break;
                case 2:
                    Toast.makeText(ForgitSettingActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ForgitSettingActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(ForgitSettingActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_forgit_setting);
    }

    @Override
    public void bindView() {
        back = findViewById(R.id.back);
        set_pwd = findViewById(R.id.set_pwd);
        sure = findViewById(R.id.login);
        et_pwd = findViewById(R.id.et_pwd);
        et_confirm = findViewById(R.id.yanzheng_tv);

        // Both hints are drawn at 16 sp, whatever text size the fields themselves use.
        setEditStyle(et_pwd, "请输入密码(8-16位数字字母组合)", 16);
        setEditStyle(et_confirm, "请确认密码", 16);
    }

    /**
     * Wraps the whole hint in an AbsoluteSizeSpan, where true makes size count in sp rather than
     * pixels, and the span is exclusive at both ends. A null editText is skipped.
     */
    private void setEditStyle(EditText editText, String hint, int size) {
        SpannableString ss = new SpannableString(hint);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);//设置字体大小 true表示单位是sp
        int length = ss.length();
        ss.setSpan(ass, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString = new SpannedString(ss);
        if (editText != null) {
            editText.setHint(spannedString);
        }
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login:
                // Only length is checked: 8 to 16 characters pass, while 7 or 17 show the range
                // toast.
                if (et_pwd.getText().toString().length() >= 8 &&
                        et_pwd.getText().toString().length() <= 16) {
                    // An exact string comparison; a mismatch stops before any request is sent.
                    if (!(et_pwd.getText().toString().equals(et_confirm.getText().toString()))) {
                        Toast.makeText(this, "确认密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both flows send the same request. The path differs only through
                        // endpoint, set in init.
                        if (type.equals("regist")) {
                            //注册
                            getdata();
                        } else if (type.equals("forgit")) {
                            //修改密码
                            getdata();
                        }
                    }
                } else {
                    Toast.makeText(this, "请输入8-16位数字字母组合", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void init(IntentParameter parameter) {
        // type must be non-null, because the equals calls here, in widgetClicker and in getdata
        // all dereference it.
        phone = parameter.getString("phone");
        type = parameter.getString("type");
        // endpoint is the path suffix for the request. It is set only for "regist" and "forgit".
        if (type.equals("regist")) {
            set_pwd.setText("请注册");
            endpoint = "register";
        } else if (type.equals("forgit")) {
            set_pwd.setText("设置密码");
            endpoint = "updateUser";
        }
    }

    /**
     * 注册或修改密码
     */
    private void getdata() {
        // Built from the current field values each time the button passes validation.
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("mobile", phone);
        params.put("password", et_pwd.getText().toString());
        params.put("type", "merchant");
        // The path is "/people/user/" followed by endpoint, which is "register" or "updateUser".
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/people/user/" + endpoint, new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {

                    AllBaseBean allBaseBean;
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An unread body has no code to act on: shown as a failure.
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    allBaseBean = JSON.parseObject(body, new TypeReference<AllBaseBean>() {
                    });
                    // Only a "200" code counts as success; any other code forwards the server's
                    // message as case 3.
                    if (allBaseBean.getCode().equals("200")) {
                        if (type.equals("regist")) {
                            // A registration passes the phone, the type and the new password on to
                            // InputDataActivity and closes this screen.
                            Intent intent = new Intent(ForgitSettingActivity.this, InputDataActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("type", type);
                            intent.putExtra("pwd", et_pwd.getText().toString());
                            startActivity(intent);
                            finish();
                        } else if (type.equals("forgit")) {
                            // A reset just closes the screen through the handler.
                            handler.sendEmptyMessage(1);
                        }

                    } else {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = allBaseBean.getMessage();
                        handler.sendMessage(message);
                    }
                } else {
                    // Non-200 HTTP statuses and transport failures both show the same generic
                    // failure toast.
                    handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        }));
    }
}
