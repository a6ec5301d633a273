/*
 * Drives the SMS verification step for a phone number, used both for password reset ("forgit") and
 * for registration ("regist"). init reads the phone and type and requests a code, while the
 * counter started in bindListener runs a countdown on a background thread; the resend link
 * restarts both. A hidden EditText feeds six digit boxes, and reaching six characters sends the
 * code to the login endpoint, whose JSON response code picks the next screen. Network callbacks
 * and the counter thread report back to the views through handler, keyed by msg.what.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.App;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.NewLoginBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class ForgitCodeActivity extends BaseActivity {
    private TextView tv;
    private TextView[] textViews;
    private TextView timetv;
    private EditText editText;
    private ImageView back;
    private TextView tv_reget_code;
    private String phone;
    private String type;
    private TextView et1;
    private TextView et2, et3, et4;
    //验证码
    private String smsCode;

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it runs
     * on that thread's looper, the main thread; the counter thread and HTTP callbacks post here
     * instead of touching views themselves. Codes used: 1 countdown tick with seconds in arg1, 2
     * code request failed, 4 code sent, 5 server message in obj, 6 code rejected, 8 registration
     * answered with code "200".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    timetv.setText(msg.arg1 + "秒后重新获取验证码");
                    // An arg1 of 0 is the final tick, because the loop in startTime ends at 0, so
                    // the countdown text is reset for next time and the resend link takes its
                    // place.
                    if (msg.arg1 == 0) {
                        isWork = false;
                        timetv.setText("60秒后重新获取验证码");
                        timetv.setVisibility(View.GONE);
                        tv_reget_code.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    Toast.makeText(ForgitCodeActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    startTime();
                    timetv.setVisibility(View.VISIBLE);
                    tv_reget_code.setVisibility(View.GONE);
                    break;
                case 4:
                    Toast.makeText(ForgitCodeActivity.this, "验证码已发送手机", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(ForgitCodeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(ForgitCodeActivity.this, "验证码输入错误", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(ForgitCodeActivity.this, "店铺已存在，请登录", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 最后验证码完成
     */
    private void loginyz(String smsCode) {
        // Kept in a field so the success callback can pass the entered code on as "pwd" to the
        // next screen.
        this.smsCode = smsCode;
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("mobile", phone);
        params.put("smsCode", smsCode);
        params.put("type", "merchant");
        getlogin(new RequestParams(params));
    }

    /**
     * Read by the counter thread on every iteration and written on the main thread: startTime sets
     * it and the zero tick clears it.
     */
    private boolean isWork = true;
    String result = "true";
    String id = "";

    private void getlogin(RequestParams params) {
        // Posts the phone and SMS code to the login endpoint; the JSON body's code, and not only
        // the HTTP status, chooses the outcome.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/people/user/login", params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                if (response.code() == 200) {
                    AllBaseBean<NewLoginBean> allBaseBean;
                    // If the body cannot be read it stays empty, which then fails in parsing or at
                    // the code check below and ends in the catch as message 6.
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        allBaseBean = JSON.parseObject(body, new TypeReference<AllBaseBean<NewLoginBean>>() {
                        });
                        // On "200" a reset stores the session and moves on to the password screen,
                        // while a registration only shows message 8 and stays here.
                        if (allBaseBean.getCode().equals("200")) {
                            if (type.equals("forgit")) {
                                // 登录成功
                                NewLoginBean data = allBaseBean.getData();
                                String token = data.getToken();
                                // The session goes to both SharedPreferences and App.token; every
                                // value is stored as a string except the isLogin flag.
                                SharedPreferencesUtis.setParam(ForgitCodeActivity.this, "token", token);
                                App.token = token;
                                SharedPreferencesUtis.setParam(ForgitCodeActivity.this, "storeid", data.getStoreId() + "");
                                SharedPreferencesUtis.setParam(ForgitCodeActivity.this, "phone", data.getMobile());
                                SharedPreferencesUtis.setParam(ForgitCodeActivity.this, "userid", data.getId() + "");
                                SharedPreferencesUtis.setParam(ForgitCodeActivity.this, "isLogin", true);
                                Intent intent = new Intent(ForgitCodeActivity.this, ForgitSettingActivity.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("type", type);
                                // The SMS code travels as "pwd", and type is forwarded unchanged
                                // because ForgitSettingActivity picks its title and endpoint from
                                // it.
                                intent.putExtra("pwd", smsCode);
                                startActivity(intent);
                                finish();
                            } else if (type.equals("regist")) {
                                handler.sendEmptyMessage(8);
                            }

                        } else if (allBaseBean.getCode().equals("201")) {
                            // Code "201" opens the same password screen, but without a "pwd"
                            // extra.
                            Intent intent = new Intent(ForgitCodeActivity.this, ForgitSettingActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("type", type);
                            startActivity(intent);
                            finish();
                        } else if (allBaseBean.getCode().equals("206")) {
                            // 进入录入信息界面
                            Intent intent = new Intent(ForgitCodeActivity.this, InputDataActivity.class);
                            intent.putExtra("phone", phone);
                            // The type extra is fixed to "code" here rather than forwarding the
                            // incoming type.
                            intent.putExtra("type", "code");
                            intent.putExtra("pwd", smsCode);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other code shows the server's own message through case 5.
                            Message message = new Message();
                            message.what = 5;
                            message.obj = allBaseBean.getMessage();
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // A parse failure or a missing code field lands here and is shown as
                        // message 6, as are non-200 statuses and transport failures below.
                        e.printStackTrace();
                        handler.sendEmptyMessage(6);
                    }
                } else {
                    handler.sendEmptyMessage(6);
                }


            }

            @Override
            public void onFailure(Exception e) {

                handler.sendEmptyMessage(6);
            }
        }));
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_forgit_code);
    }

    @Override
    public void bindView() {
        // Six boxes, one per code character; afterTextChanged indexes them 0 to 5.
        textViews = new TextView[6];

        editText = findViewById(R.id.edit_text);
        tv_reget_code = findViewById(R.id.tv_reget_code);
        timetv = findViewById(R.id.tv);
        // The EditText only collects input while the six TextViews display it, so its cursor is
        // hidden.
        editText.setCursorVisible(false);
        back = findViewById(R.id.back);
        tv = findViewById(R.id.yanzheng);

        textViews[0] = findViewById(R.id.yz_one);
        textViews[1] = findViewById(R.id.yz_two);
        textViews[2] = findViewById(R.id.yz_three);
        textViews[3] = findViewById(R.id.yz_four);
        textViews[4] = findViewById(R.id.yz_five);
        textViews[5] = findViewById(R.id.yz_six);


    }

    @Override
    public void bindListener() {
        // The first countdown starts here, alongside the code request that init sends.
        startTime();
        timetv.setOnClickListener(this);
        tv_reget_code.setOnClickListener(this);
        back.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Worked through: "1234" fills boxes 0-3 and clears boxes 4 and 5; text longer
                // than six characters is cut to its first six before display.
                String s = editable.toString();
                if (s.length() > 6) {
                    s = s.substring(0, 6);
                }
                for (int i = 0; i < s.length(); i++) {
                    textViews[i].setText(String.valueOf(s.charAt(i)));
                }
                for (int j = s.length(); j <= 5; j++) {
                    textViews[j].setText("");
                }
                // Every change that leaves six or more characters sends the first six to loginyz,
                // so further edits past six can send the same code again.
                if (s.length() == 6) {
                    loginyz(s);
                }
            }
        });

    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.tv_reget_code:
                // Swaps the resend link for the countdown, requests a new code and restarts the
                // counter.
                tv_reget_code.setVisibility(View.GONE);
                timetv.setVisibility(View.VISIBLE);
                getCode();
                startTime();
                break;

            case R.id.back:
                //返回
                finish();
                break;

        }
    }

    private void getCode() {
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("phone", phone);
        // An HTTP 200 counts as sent only when the body's code is "200".
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/message/sendSMS171915788", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    // If the read fails the body stays null, which makes the line below throw, and
                    // the catch then reports a send failure with message 2.
                    String body = null;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        handler.sendEmptyMessage(JSON.parseObject(body, AllBaseBean.class).getCode().equals("200") ? 4 : 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);

                }

            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        }));
    }

    @Override
    public void init(IntentParameter parameter) {
        // Uses tv, so bindView must have run before init; the code request goes out as soon as the
        // phone number is known.
        phone = parameter.getString("phone");
        type = parameter.getString("type");
        tv.setText("验证码已发送到+" + phone);
        getCode();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void startTime() {
        // Set before the thread starts, so a counter stopped by an earlier zero tick runs again.
        isWork = true;
        timetv.setVisibility(View.VISIBLE);
        tv_reget_code.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts i from 60 down to 0, sleeping one second before each send while isWork
                // holds: the screen shows 60 after 1 s and 0 after 61 s. Once isWork is false, the
                // remaining iterations neither sleep nor send.
                for (int i = 60; i >= 0; i--) {
                    try {
                        if (isWork) {
                            Thread.sleep(1000);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = i;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // An interrupted sleep ends the countdown early, without sending the zero
                        // tick that swaps the views.
                        e.printStackTrace();
                        break;
                    }
                }

            }
        }).start();
    }
}
