/*
 * Feedback screen with a small 12dp hint. A non-empty entry closes the screen when submit is
 * tapped, and an empty one shows a toast. The typed text is not sent anywhere by this code.
 */
package com.dalrivik.kegoushang.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.view.TitleView;

//意见反馈页面
public class FankuiActivity extends BaseActivity {
    private TitleView titleView;
    private EditText edit_name;
    private TextView login;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_fankui);

    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        edit_name = findViewById(R.id.edit_name);
        login = findViewById(R.id.login);
        titleView.setTitleName("意见反馈");
        titleView.setRightname("");
        SpannableString string = new SpannableString("请留下您的意见或者建议，我们将及时反馈");
        // The dp-sized span covers the whole hint string, so only the placeholder is drawn at
        // 12dp. Typed text keeps the field's own size.
        string.setSpan(new AbsoluteSizeSpan(12, true), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (null != edit_name) edit_name.setHint(new SpannedString(string));
    }

    @Override
    public void bindListener() {
        login.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.login:
                // Whitespace-only text counts as non-empty here, since it is not trimmed.
                if (TextUtils.isEmpty(edit_name.getText().toString())){
                    Toast.makeText(this, "请输入提交内容", Toast.LENGTH_SHORT).show();
                }else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void init(IntentParameter parameter) {

    }
}
