/*
 * First step of registration or password recovery. The user enters a phone number, which must
 * match the pattern in isMobileNO. The screen then opens ForgitCodeActivity with the number and
 * the "type" extra, and closes itself. The "type" value also picks the heading text in init.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//输入手机号（注册或找回密码）
public class ForgitActivity extends BaseActivity {
    private ImageView back;
    private EditText editText;
    private TextView tv_next;
    private TextView tv_title;
    /**
     * Flow marker from the "type" extra. init switches the heading on "regist" or "forgit", and
     * the value is forwarded to ForgitCodeActivity.
     */
    private String type;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_forgit);
    }

    @Override
    public void bindView() {
        back = findViewById(R.id.back);
        editText = findViewById(R.id.yanzheng_tv);
        tv_next = findViewById(R.id.login);
        tv_title = findViewById(R.id.tv);
        // Only the hint is drawn at 16dp, through setEditStyle.
        setEditStyle(editText, "请输入手机号",16);
    }

    @Override
    public void bindListener() {
        tv_next.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.login:
                if (!isMobileNO(editText.getText().toString())){
                    Toast.makeText(ForgitActivity.this, "请输入手机号码或者输入正确的手机号", Toast.LENGTH_SHORT).show();

                }else {
                    if (TextUtils.isEmpty(editText.getText().toString())){
                        Toast.makeText(ForgitActivity.this, "请输入手机号码或者输入正确的手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(this, ForgitCodeActivity.class);
                    intent.putExtra("phone",editText.getText().toString());
                    intent.putExtra("type",type);
                    startActivity(intent);
                    // finish() removes this screen, so going back from the code screen does not
                    // return here.
                    finish();
                }

                break;
        }
    }
    /**
     * Accepts exactly 11 digits: a 1, then any digit from 3 to 9, then eight more digits. So "13"
     * followed by eight digits passes, while a number starting "12" or one with only ten digits
     * fails. Empty or null input returns false before the pattern is compiled.
     */
    public boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        String REGEX_MOBILE = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";
        Pattern pattern = Pattern.compile(REGEX_MOBILE);
        Matcher matcher = pattern.matcher(mobiles);
        return matcher.matches();
    }
    /**
     * Applies an absolute size in dp to the whole hint text, so only the placeholder uses that
     * size. A null view is ignored.
     */
    private void setEditStyle(EditText editText,String name,int size){
        SpannableString string = new SpannableString(name);
        string.setSpan(new AbsoluteSizeSpan(size, true), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (null != editText) {
            editText.setHint(new SpannedString(string));
        }
    }

    @Override
    public void init(IntentParameter parameter) {
        type = parameter.getString("type");
        // This requires a non-null "type" extra, since equals() is called on it. Any other value
        // leaves tv_title's text unchanged.
        if (type.equals("regist")){
            tv_title.setText("请注册");
        }else if (type.equals("forgit")){
            tv_title.setText("找回密码");
        }
    }
}
