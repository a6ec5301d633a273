/*
 * Shows the outcome of a withdrawal from the "status" and "msg" intent parameters. Status "0"
 * means success; any other value shows the failure texts. On success the single button closes this
 * screen together with MoneyGetActivity and MoneyActivity through AppManager. Otherwise it closes
 * only this screen, so the user goes back and can withdraw again.
 */
package com.dalrivik.kegoushang.activity;

import android.view.View;
import android.widget.TextView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.AppManager;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;

public class MoneyFinishActivity extends BaseActivity {

    private TextView tv_getmoney;
    private TextView tv_getmoney_sucess;
    private TextView login;
    private String status;
    private String msg;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_money_finish);
    }

    @Override
    public void bindView() {
        tv_getmoney = findViewById(R.id.tv_getmoney);
        tv_getmoney_sucess = findViewById(R.id.tv_getmoney_sucess);
        login = findViewById(R.id.login);
    }

    @Override
    public void bindListener() {
        login.setOnClickListener(this);
    }

    @Override
    public void init(IntentParameter intentParameter) {
        status = intentParameter.getString("status");
        msg = intentParameter.getString("msg");
        // Needs a non-null "status" parameter. For example, "1" leads to the failure branch.
        if(status.equals("0")){
            tv_getmoney.setText("提现成功");
            tv_getmoney_sucess.setText(msg);
            login.setText("完成");
        }else{
            tv_getmoney.setText("提现失败");
            tv_getmoney_sucess.setText(msg);
            login.setText("重新提现");
        }

    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.login:
                if(status.equals("0")){
                    // The two earlier money screens are closed first, then this one, so the user
                    // ends up behind all three.
                    AppManager.getAppManager().finishActivity(MoneyGetActivity.class);
                    AppManager.getAppManager().finishActivity(MoneyActivity.class);
                  finish();
                }else{
                    finish();
                }

                break;
        }
    }
}
