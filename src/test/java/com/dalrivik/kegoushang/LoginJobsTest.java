package com.dalrivik.kegoushang;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalrivik.kegoushang.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginJobsTest extends TestBase {
    @Test
    public void passwordLoginOpensMain() {
        LoginActivity a = start(LoginActivity.class);
        ((EditText) a.findViewById(R.id.yanzheng_tv)).setText(PHONE);
        ((EditText) a.findViewById(R.id.pwd_etv)).setText(PASSWORD);
        ((CheckBox) a.findViewById(R.id.forgit_check)).setChecked(true);
        a.findViewById(R.id.login).performClick();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = next(a)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
