/*
 * Shows the shop's settings (name, description entry, phone and logo), filled from the parameters
 * passed to init. Tapping the name opens EditNameActivity for a result, which onActivityResult
 * writes back; the description opens EditAboutActivity without a result, and the phone only shows
 * a toast. Logging out goes through a confirm dialog whose positive button posts message 1 to
 * handler, which clears saved preferences, opens LoginActivity, and finishes MainActivity and this
 * screen.
 */
package com.dalrivik.kegoushang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegoushang.MainActivity;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.AppManager;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.ItemCenterView;
import com.dalrivik.kegoushang.view.TitleView;

public class SettingActivity extends BaseActivity {
    private TitleView titleView;
    private ImageView iv_logo;
    private TextView quit;
    private ItemCenterView ic_name, ic_about, ic_phone;
    /**
     * Values read in init; name is also replaced by a successful edit and sent to the next one.
     */
    private String url,summary,name,phone;
    /**
     * Built by the field initializer, so it uses the looper of the thread creating the activity;
     * message 1 is the only one handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                // Preferences are cleared before LoginActivity starts; MainActivity is then
                // finished through AppManager, and this screen after it.
                SharedPreferencesUtis.cleardata(SettingActivity.this);
                Intent intent_login=new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent_login);
                AppManager.getAppManager().finishActivity(MainActivity.class);
                finish();
            }
        }
    };
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        iv_logo = findViewById(R.id.myorder_right_icon);
        quit = findViewById(R.id.quit);
        ic_name = findViewById(R.id.ic_name);
        ic_about = findViewById(R.id.ic_about);
        ic_phone = findViewById(R.id.ic_phone);
        ic_name.setIsHaveLogo(View.GONE);
        ic_about.setIsHaveLogo(View.GONE);
        ic_phone.setIsHaveLogo(View.GONE);
        ic_name.setName("店铺名称");
        ic_about.setName("店铺介绍");
        ic_phone.setName("手机号");
        titleView.setTitleName("设置");
        titleView.setRightname("");
        ic_phone.setRightIcon(false);
    }

    @Override
    public void bindListener() {
        quit.setOnClickListener(this);
        ic_name.setOnClickListener(this);
        ic_about.setOnClickListener(this);
        ic_phone.setOnClickListener(this);



    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.quit:
                AlertDialog dialog = new AlertDialog.Builder(this).setMessage("是否确认退出？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The logout runs when the handler's looper delivers message 1,
                                // after this click handler has returned.
                                handler.sendEmptyMessage(1);
                            }
                        }).show();
                break;
            case R.id.ic_name:
                Intent intent=new Intent(this,EditNameActivity.class);
                intent.putExtra("name",name);
                // Request code 0 is what onActivityResult matches to take the new name.
                startActivityForResult(intent,0);
                break;
            case R.id.ic_about:
                startActivity(new Intent(this,EditAboutActivity.class));
                break;
            case R.id.ic_phone:
                Toast.makeText(this,"手机号暂不可更改",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void init(IntentParameter parameter) {
         url = parameter.getString("url");
         summary = parameter.getString("summary");
        name = parameter.getString("name");
        phone = parameter.getString("phone");
        ic_phone.setCount(phone);
        ic_name.setCount(name);
        RequestOptions requestOptions=new RequestOptions();//配置图片加载图
        // The placeholder shows while the logo loads; Glide.with(this) ties the load to this
        // activity's lifecycle.
        requestOptions.placeholder(R.mipmap.zhanweitu);
        Glide.with(this).load(url).apply(requestOptions).into(iv_logo);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//requestCode请求码，作为区分
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 0 updates the name, shown and passed to the next edit; any
        // other result leaves it as it was.
        if(requestCode==0&&resultCode==1){
            // data is read only when both codes match.
            String name_new = data.getStringExtra("name");
            ic_name.setCount(name_new);
            name = name_new;
        }
    }
}
