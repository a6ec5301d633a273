/*
 * Signs a merchant in with a six-digit SMS code sent to the phone number passed in the intent. A
 * hidden-cursor EditText takes the input, and afterTextChanged copies each digit into six
 * TextViews, calling login once six are present. login posts the phone, the code and the type,
 * then routes on the body's code: 200 saves the session and opens MainActivity through handler,
 * 201, 206 and 209 open other screens and finish, and others show the server's message. A
 * background thread counts down from 60 and posts message 1 each second; at 0 the resend link
 * reappears, and tapping it calls getCode and restarts the count.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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
import com.dalrivik.kegoushang.MainActivity;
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

import okhttp3.Request;
import okhttp3.Response;

public class YanzhengActivity extends BaseActivity {
    private TextView et1,et2,et3,et4,tv_reget_code;
    private ImageView back;
    private TextView tv,timetv;
    private EditText editText;
    private String phone;
    /**
     * These share handler with the countdown (1) and error (2, 3, 6) messages, so the values must
     * stay distinct from those.
     */
    public static final int LOGIN_SUCESS=4;
    public static final int LOGIN_FAIL=5;
    /**
     * Six boxes, where box i shows the character at index i of the typed code.
     */
    private TextView[] textViews;
    private NewLoginBean loginBean;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_yanzheng);
    }

    @Override
    public void bindView() {
        textViews=new TextView[6];
        editText= findViewById(R.id.edit_text);
        tv_reget_code= findViewById(R.id.tv_reget_code);
        timetv=findViewById(R.id.tv);
        // The cursor is hidden because the six boxes, not the EditText, show what has been typed.
        editText.setCursorVisible(false);
        back= findViewById(R.id.back);
        tv= findViewById(R.id.yanzheng);
        textViews[0]=findViewById(R.id.yz_one);
        textViews[1]=findViewById(R.id.yz_two);
        textViews[2]=findViewById(R.id.yz_three);
        textViews[3]=findViewById(R.id.yz_four);
        textViews[4]=findViewById(R.id.yz_five);
        textViews[5]=findViewById(R.id.yz_six);
    }

    @Override
    public void bindListener() {
        // The screen opens with the countdown running and the resend link hidden.
        startTime();
        timetv.setOnClickListener(this);
        tv_reget_code.setOnClickListener(this);
        back.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editContent = s.toString();
                // Trimming to six keeps the indexes within the six boxes. For example, "1234567"
                // becomes "123456", fills every box and triggers login.
                if (editContent.length() > 6)
                    editContent = editContent.substring(0, 6);
                for (int i = 0; i < editContent.length(); i++){
                    textViews[i].setText(String.valueOf(editContent.charAt(i)));
                }
                // Clears every box after the typed length. For example, deleting back to "12"
                // blanks boxes 2 to 5.
                for (int i=editContent.length();i<=5;i++){
                    textViews[i].setText("");
                }
                // This runs on every change while the trimmed text has six characters. Typing a
                // seventh character trims back to the same six and calls login again.
                if (editContent.length()==6){
                    login(editContent);
                }
            }
        });
    }
    private void login(final String code) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("mobile", phone);
        params.put("smsCode", code);
        // The type is always "merchant" for this login.
        params.put("type","merchant");
        Request commonOkhttpRequest = CommonOkhttpRequest.createPostRequest("/people/user/login", new RequestParams(params));
        CommonJSONCallBack commonJSONCallBack = new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if (response.code()==200){
                    String data= null;
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        data = "";
                    }
                    try {
                        AllBaseBean<NewLoginBean> baseBean=JSON.parseObject(data, new TypeReference<AllBaseBean<NewLoginBean>>(){});
                        if (baseBean.getCode().equals("200")){
                            // loginBean must be set before the message is sent, because the
                            // LOGIN_SUCESS case reads it.
                            loginBean=baseBean.getData();
                            handler.sendEmptyMessage(LOGIN_SUCESS);
                        }else if (baseBean.getCode().equals("201")){
                            Intent intent=new Intent(YanzhengActivity.this,ForgitSettingActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("type","regist");
                            startActivity(intent);
                            finish();
                        }else  if (baseBean.getCode().equals("209")){
                            // 209 opens SuppotSuccessActivity and closes this screen without
                            // saving anything.
                            startActivity(new Intent(YanzhengActivity.this,SuppotSuccessActivity.class));
                            finish();
                        }else if (baseBean.getCode().equals("206")){
                            // 206 passes the SMS code as "pwd" together with type "code" to
                            // InputDataActivity.
                            Intent intent=new Intent(YanzhengActivity.this,InputDataActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("pwd",code);
                            intent.putExtra("type","code");
                            startActivity(intent);
                            finish();
                        }else {
                            Message msg=new Message();
                            msg.what=LOGIN_FAIL;
                            // Other codes carry the server's message in obj for the LOGIN_FAIL
                            // toast.
                            msg.obj=baseBean.getMessage();
                            handler.sendMessage(msg);
                        }

                    }catch(Exception e){
                        // A parse failure is only printed, with no toast.
                        e.printStackTrace();
                    }
                }else {
                    // For a non-200 status or a transport failure, LOGIN_FAIL is sent with a null
                    // obj, which is what the toast in that case receives.
                    handler.sendEmptyMessage(LOGIN_FAIL);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(LOGIN_FAIL);
            }
        });
        CommonOkHttpClient.sendRequest(commonOkhttpRequest, commonJSONCallBack);
    }
    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_reget_code:
                // The views switch and the countdown restarts straight away, without waiting for
                // the SMS request to answer.
                timetv.setVisibility(View.VISIBLE);
                tv_reget_code.setVisibility(View.GONE);
                getCode();
                startTime();
                break;

        }

    }

    /**
     * Requests a new SMS code for phone, leaving out the phone parameter when it is empty. A
     * non-200 status or body code, an unreadable body, or a transport failure posts message 2.
     */
    private void getCode() {
        Map<String, String> params = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(phone))
            params.put("phone", phone);
        Request commonOkhttpRequest = CommonOkhttpRequest.createPostRequest("/message/sendSMS171915788", new RequestParams(params));
        CommonJSONCallBack commonJSONCallBack = new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                 if (response.code()==200){
                     String data= null;
                     try {
                         data = response.body().string();
                     } catch (IOException e) {
                         e.printStackTrace();
                         data = "";
                     }
                     try {
                         // The raw AllBaseBean class is enough here because only the code is read;
                         // success posts nothing, so the user sees no message.
                         if (!JSON.parseObject(data, AllBaseBean.class).getCode().equals("200")){
                             handler.sendEmptyMessage(2);
                         }
                     } catch (Exception e) {
                         e.printStackTrace();
                         handler.sendEmptyMessage(2);
                     }
                 }else {
                     handler.sendEmptyMessage(2);
                 }

            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        });
        CommonOkHttpClient.sendRequest(commonOkhttpRequest, commonJSONCallBack);
    }
    @Override
    public void init(IntentParameter intentParameter) {
        // The phone number is kept for login and getCode, and is shown in the prompt after a "+".
        phone=intentParameter.getString("phone");
        tv.setText("验证码已发送到+"+phone);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Created on the activity's thread so the countdown thread and the network callbacks can
     * update views through it. Case 1 carries the remaining seconds in arg1.
     */
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    timetv.setText(msg.arg1+"秒后重新获取验证码");
                    // At 0 the count ends: isWork is cleared, the label is reset to 60 seconds for
                    // the next run, and the resend link replaces it.
                    if (msg.arg1==0){
                        isWork=false;
                        timetv.setText("60秒后重新获取验证码");
                        timetv.setVisibility(View.GONE);
                        tv_reget_code.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    Toast.makeText(YanzhengActivity.this,"获取验证码失败",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    startTime();
                    timetv.setVisibility(View.VISIBLE);
                    tv_reget_code.setVisibility(View.GONE);
                    break;
                case LOGIN_SUCESS:

                        // The ids are turned into strings with +"" before saving; QrCodeActivity
                        // later reads "storeid" from here.
                        SharedPreferencesUtis.setParam(YanzhengActivity.this,"storeid",loginBean.getStoreId()+"");
                        SharedPreferencesUtis.setParam(YanzhengActivity.this,"phone",phone);
                        SharedPreferencesUtis.setParam(YanzhengActivity.this,"userid",loginBean.getId()+"");
                        SharedPreferencesUtis.setParam(YanzhengActivity.this, "isLogin", true);
                        // The token is kept in App for the running process and is also saved so it
                        // survives a restart.
                        App.token=loginBean.getToken();
                        SharedPreferencesUtis.setParam(YanzhengActivity.this,"token",loginBean.getToken());
                        Intent intent = new Intent(YanzhengActivity.this, MainActivity.class);
                        startActivity(intent);
                    break;
                case LOGIN_FAIL:
                    Toast.makeText(YanzhengActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(YanzhengActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Shared by the countdown thread, which checks it each loop, and handler, which clears it at
     * 0; startTime sets it true again.
     */
    private boolean isWork=true;
    /**
     * Each call starts its own countdown thread and shows the timer in place of the resend link.
     */
    private void startTime() {
        isWork=true;


            timetv.setVisibility(View.VISIBLE);
            tv_reget_code.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Counts from 60 down to 0 inclusive, which is 61 messages, each sent after a
                    // one-second sleep, so the 0 message arrives about 61 seconds after the start.
                    // Once isWork is false, the remaining passes skip both the sleep and the
                    // message.
                    for (int i = 60; i >=0; i--) {
                        try {
                            if (isWork) {
                                Thread.sleep(1000);
                                Message m = new Message();
                                m.what = 1;
                                m.arg1 = i;
                                handler.sendMessage(m);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();

    }
}
