/*
 * Runs the merchant login screen: a phone field plus either a password field or an SMS-code
 * request, chosen by two tabs. bindLayout skips straight to MainActivity when a store id is
 * already saved, then builds a Handler that turns message codes into toasts. bindView and
 * bindListener wire up views, hints and click listeners, and widgetClicker dispatches the clicks.
 * The login button's label doubles as the mode flag: in code mode getCode posts the phone and
 * opens YanzhengActivity, and in password mode loginyz builds the form that getlogin posts. A
 * successful login saves the token, store id, phone and user id to shared preferences before
 * opening MainActivity.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends BaseActivity{
    private TextView regist_user;
    private TextView login;
    private TextView forgit;
    private TextView yanzhen_tv;
    private TextView pwd_tv;
    private TextView forgit_text;
    private TextView yinsi_text;
    private EditText etphone;
    private EditText etpwd;
    /**
     * Label shown next to the password field; it is hidden and shown together with etpwd when the
     * mode changes.
     */
    private TextView pwdtv;
    private CheckBox forgit_check;
    /**
     * Tab areas that switch between SMS-code mode (yanzhenglayout) and password mode (mimalayout).
     */
    private RelativeLayout yanzhenglayout,mimalayout;
    private View view_line_phone,view_line_pwd;
    /**
     * Tab indicators: line_left is visible in code mode and line_right in password mode.
     */
    private View line_left,line_right;
    /**
     * Network callbacks report results only through this handler, which turns message codes into
     * toasts.
     */
    private Handler handler;
    private boolean loginfinish=false;

    @Override
    public void init(IntentParameter intentParameter) {

    }

    @Override
    public void bindLayout() {
        SharedPreferencesUtis.setParam(this,"min",1);
        SharedPreferencesUtis.setParam(this,"version",1);
        // The store id is saved as a string by a successful login in getlogin, so any value other
        // than the default "-1" counts as already logged in.
        if(!((String)SharedPreferencesUtis.getParam(this,"storeid","-1")).equals("-1")){
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        // With no Looper argument, the Handler binds to the looper of the thread that builds it.
        // Code 1 is a login failure, 2 a code-request failure, and 3 shows the server text carried
        // in msg.obj.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        showToast("登录失败");
                        break;
                    case 2:
                        showToast("获取验证码失败");
                        break;
                    case 5:
                        showToast("短信已发送到您的手机，请注意查收");
                        break;
                    case 3:
                        showToast((String)msg.obj);
                        break;
                }
            }
        };
        setContentView(R.layout.activity_login);
    }

    /**
     * Shows the toast a third of the way down the screen instead of at the default position. For
     * example, a display 1920 px tall puts it 640 px below the top.
     */
    private void showToast(String str){
        Toast toast = Toast.makeText(this,
                str, Toast.LENGTH_SHORT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        // Integer division, so on odd heights the fraction of a pixel is dropped.
        int y = outSize.y / 3;
        toast.setGravity(Gravity.TOP, 0, y);
        toast.show();
    }

    @Override
    public void bindView() {
        view_line_phone=findViewById(R.id.view_line_phone);
        view_line_pwd=findViewById(R.id.view_line_pwd);
        forgit_check=findViewById(R.id.forgit_check);
        yinsi_text=findViewById(R.id.yinsi_text);
        forgit=findViewById(R.id.forgit);
        forgit_text=findViewById(R.id.forgit_text);
        login=findViewById(R.id.login);
        regist_user=findViewById(R.id.regist_user);
        etphone=findViewById(R.id.yanzheng_tv);
        etpwd=findViewById(R.id.pwd_etv);
        pwdtv=findViewById(R.id.pwd);
        yanzhenglayout=findViewById(R.id.yanzheng);
        mimalayout=findViewById(R.id.mima);
        yanzhen_tv=findViewById(R.id.yanzhen_tv);
        pwd_tv=findViewById(R.id.pwd_tv);
        line_left=findViewById(R.id.line_left);
        line_right=findViewById(R.id.line_right);
        SpannableString ss = new SpannableString("请输入手机号");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);//设置字体大小 true表示单位是sp
        // The 12sp size applies only to the hint text, so typed input keeps the field's own size.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(etphone!=null){
            etphone.setHint(new SpannedString(ss));
        }
        // The indices pick out the four characters inside the brackets: in "我已阅读并同意《用户协议》" index 7
        // is 《 and 12 is 》, so 8..12 underlines 用户协议. In the second string, 2..6 does the same for
        // 隐私协议.
        setUnderLine("我已阅读并同意《用户协议》",8,12,forgit_text);
        setUnderLine("和《隐私协议》",2,6,yinsi_text);
    }

    /**
     * Appends rather than replaces, so any text the TextView already has from the layout stays in
     * front. start is inclusive and end exclusive.
     */
    private  void setUnderLine(String text,int start,int end,TextView textView) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(spannableString);
    }

    @Override
    public void bindListener() {
        forgit_text.setOnClickListener(this);
        forgit.setOnClickListener(this);
        yinsi_text.setOnClickListener(this);
        SpannableString ss = new SpannableString("请输入密码");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(etpwd!=null){
            etpwd.setHint(new SpannedString(ss));
        }
        login.setOnClickListener(this);
        yanzhenglayout.setOnClickListener(this);
        mimalayout.setOnClickListener(this);
        regist_user.setOnClickListener(this);
    }

    /**
     * 判断手机格式是否正确
     */
    public boolean isMobileNO(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber)) {
            return false;
        }
        String str =
                "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(mobileNumber);
        return m.matches();
    }

    @Override
    public void widgetClicker(View v) {
        // The login button's text is the only record of the current mode, so the two tab cases
        // must set exactly the strings tested in the login case.
        switch (v.getId()){
            case R.id.forgit:
               Intent intent=new Intent(LoginActivity.this,ForgitActivity.class);
               intent.putExtra("type","forgit");
               startActivity(intent);
                break;
            case  R.id.regist_user:
                Intent intent1=new Intent(LoginActivity.this,ForgitActivity.class);
                intent1.putExtra("type","regist");
                startActivity(intent1);
                break;
           case R.id.yanzheng:
               view_line_pwd.setVisibility(View.GONE);
               line_right.setVisibility(View.GONE);
                line_left.setVisibility(View.VISIBLE);
                etpwd.setVisibility(View.GONE);
                pwdtv.setVisibility(View.GONE);
                login.setText("获取验证码");
               break;
            case R.id.mima:
                view_line_pwd.setVisibility(View.VISIBLE);
                line_right.setVisibility(View.VISIBLE);
                line_left.setVisibility(View.GONE);
                etpwd.setVisibility(View.VISIBLE);
                pwdtv.setVisibility(View.VISIBLE);
                login.setText("登录");
                break;
            case R.id.forgit_text:
                Intent intent3=new Intent(LoginActivity.this,MyWebviewActivity.class);
                intent3.putExtra("url","https://app.example/agreement/userAgreement.html");
                intent3.putExtra("title","用户协议");
                startActivity(intent3);
                break;
            case R.id.yinsi_text:
                Intent intent2=new Intent(LoginActivity.this,MyWebviewActivity.class);
                intent2.putExtra("url","https://app.example/agreement/privacy.html");
                intent2.putExtra("title","隐私协议");
                startActivity(intent2);
                break;
            case R.id.login:
                // Code mode checks the number's format with isMobileNO. Password mode below only
                // checks that both fields are non-empty, and the server judges the rest.
                if(login.getText().equals("获取验证码")){
                    //获取验证码
                    if(!forgit_check.isChecked()){
                        Toast.makeText(LoginActivity.this,"请阅读并同意用户协议",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(!isMobileNO(etphone.getText().toString())){
                        Toast.makeText(LoginActivity.this, "请输入手机号码或者输入正确的手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getCode();
                }else if(login.getText().equals("登录")){
                    //登录
                    if(!forgit_check.isChecked()){
                        Toast.makeText(LoginActivity.this,"请阅读并同意用户协议",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(TextUtils.isEmpty(etphone.getText().toString())){
                        Toast.makeText(LoginActivity.this, "请输入手机号码或者输入正确的手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(TextUtils.isEmpty(etpwd.getText().toString())){
                        Toast.makeText(LoginActivity.this, "请输入密码或者正确的密码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loginyz();
                }
                break;
        }
    }

    /**
     * Posts only the typed phone number. The number is read again from etphone when the next
     * screen opens, so an edit made while the request is in flight is what gets passed on.
     */
    private void getCode(){
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("phone", etphone.getText().toString());
        Request request = CommonOkhttpRequest.createPostRequest("/message/sendSMS171915788", new RequestParams(params));
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                // An HTTP 200 whose body code is "200" opens the code entry screen with the
                // typed number. Any other body code, or a body that can't be read, is a failure.
                if(response.code()==200){
                    String body="";
                    try {
                        body=response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // A failed body read leaves body empty. A parse error, a null result or a
                        // missing code all throw and fall into the catch below, which reports the
                        // same failure as a wrong code.
                        if (!JSON.parseObject(body, AllBaseBean.class).getCode().equals("200")) {
                            handler.sendEmptyMessage(2);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                        return;
                    }
                   Intent intent=new Intent(LoginActivity.this,YanzhengActivity.class);
                   intent.putExtra("phone",etphone.getText().toString());
                   startActivity(intent);
                }else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        }));
    }

    /**
     * The values come from toString() on the fields and are never null, which ConcurrentHashMap
     * requires. The fixed type marks this as a merchant login.
     */
    private void loginyz() {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("mobile", etphone.getText().toString());
        params.put("password", etpwd.getText().toString());
        params.put("type","merchant");
        getlogin(new RequestParams(params));
    }

    /**
     * After an HTTP 200, the body's code picks the next screen. 200 stores the session and opens
     * MainActivity, 201 opens registration, 209 opens SuppotSuccessActivity, and 206 opens
     * InputDataActivity with the phone and password. Any other code toasts the server's message.
     */
    private void getlogin(RequestParams map) {
        Request request = CommonOkhttpRequest.createPostRequest("/people/user/login", map);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if(response.code()==200){
                    String json = "";
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // TypeReference keeps the generic type at runtime, so fastjson builds
                        // NewLoginBean for data instead of a plain JSON object.
                        AllBaseBean<NewLoginBean> bean = JSON.parseObject(json, new TypeReference<AllBaseBean<NewLoginBean>>() {
                        });
                        if (bean.getCode().equals("200")) {
                            //加存储
                            NewLoginBean loginBean = bean.getData();
                            String token = loginBean.getToken();
                            // The token is saved both to preferences, so it survives restarts, and
                            // to the static App.token for use in memory.
                            SharedPreferencesUtis.setParam(LoginActivity.this, "token", token);
                            App.token = token;
                            // The store id and user id are concatenated with "" so they are stored
                            // as strings. bindLayout reads storeid back as a String.
                            SharedPreferencesUtis.setParam(LoginActivity.this, "storeid", loginBean.getStoreId() + "");
                            SharedPreferencesUtis.setParam(LoginActivity.this, "phone", loginBean.getMobile());
                            SharedPreferencesUtis.setParam(LoginActivity.this, "userid", loginBean.getId() + "");
                            SharedPreferencesUtis.setParam(LoginActivity.this, "isLogin", true);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // Only this branch finishes the activity, so the other outcomes leave
                            // the login screen on the back stack to return to.
                            finish();
                        }else if (bean.getCode().equals("201")){
                            Intent intent = new Intent(LoginActivity.this, ForgitActivity.class);
                            intent.putExtra("type", "regist");
                            startActivity(intent);
                        }else if(bean.getCode().equals("209")){
                            startActivity(new Intent(LoginActivity.this, SuppotSuccessActivity.class));
                        }else if(bean.getCode().equals("206")){
                            Intent intent = new Intent(LoginActivity.this, InputDataActivity.class);
                            intent.putExtra("phone",etphone.getText().toString());
                            intent.putExtra("pwd",etpwd.getText().toString());
                            intent.putExtra("type","pwd");
                            startActivity(intent);
                        }else {
                            Message message=new Message();
                            message.what=3;
                            message.obj=bean.getMessage();
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed, so no toast appears for an unreadable
                        // or malformed body.
                        e.printStackTrace();
                    }
                    loginfinish = true;
                }else {
                    // Any non-200 HTTP status, like a transport failure in onFailure, shows the
                    // generic login-failure toast.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }
        }));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
