/*
 * Shows the current store's wallet figures and links to the withdrawal, income and detail screens.
 * Each onResume sends a GET request for the wallet, keyed by the "storeid" saved in preferences.
 * The response callback parses the JSON reply into MoneyBean and reports back to the UI only
 * through handler messages: 1 toasts the server's message, 2 toasts a fetch failure, and 3 fills
 * the views through bindData. The question-mark icons and the withdrawal notes open plain
 * information dialogs.
 */
package com.dalrivik.kegoushang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.MoneyBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class MoneyActivity extends BaseActivity {
    private ImageView activity_supplier_back;
    private TextView tv_all_count;          //总营收数量
    private TextView tv_mes_count;
    private TextView login;                  //申请提现按钮
    private ImageView iv_money_details;  //可提现余额的说明按钮
    private ImageView iv_money_all;      //总营收的说明按钮
    private ImageView iv_money;          //待入账金额的说明按钮
    /**
     * Cash balance from the last successful fetch. It is passed to MoneyGetActivity as text.
     */
    private double total;
    private RelativeLayout rl_bottom;
    private TextView get_money_tv;
    private TextView tv_incomme;
    private TextView get_details_tv;
    /**
     * Wallet id from the last successful fetch. Until one arrives, id and total stay 0, so the
     * withdraw button sends "0" and "0.0".
     */
    private long id;
    /**
     * Written in the network callback and read in bindData only after message 3, which is posted
     * after the write.
     */
    private MoneyBean moneyBean;
    private TextView tv1;

    @Override
    public void init(IntentParameter parameter) {
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_money);
    }

    /**
     * Numbers become text by string concatenation, for example a balance of 12.5 is shown as
     * "12.5". Cash balance goes to tv1 and the pending amount to tv_mes_count.
     */
    private void bindData() {
        id = moneyBean.getId();
        total = moneyBean.getCashBalance();
        tv_all_count.setText(moneyBean.getTotalRevenue()+"");
        tv1.setText(moneyBean.getCashBalance()+"");
        tv_mes_count.setText(moneyBean.getAmountRecorded()+"");

    }

    @Override
    public void bindView() {
        tv_incomme = findViewById(R.id.tv_incomme);
        iv_money_details = findViewById(R.id.iv_money_details);
        iv_money_all = findViewById(R.id.iv_money_all);
        iv_money = findViewById(R.id.iv_money);
        tv1 = findViewById(R.id.tv1);
        rl_bottom = findViewById(R.id.rl_bottom);
        tv_all_count = findViewById(R.id.tv_all_count);
        activity_supplier_back = findViewById(R.id.activity_supplier_back);
        tv_mes_count = findViewById(R.id.tv_mes_count);
        login = findViewById(R.id.login);
//        收入明细
        get_details_tv = findViewById(R.id.get_details_tv);
        get_money_tv = findViewById(R.id.get_money_tv);
    }

    @Override
    public void bindListener() {
        login.setOnClickListener(this);
        tv_incomme.setOnClickListener(this);
        activity_supplier_back.setOnClickListener(this);
        get_details_tv.setOnClickListener(this);
        get_money_tv.setOnClickListener(this);
        rl_bottom.setOnClickListener(this);
        iv_money_details.setOnClickListener(this);
        iv_money_all.setOnClickListener(this);
        iv_money.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.activity_supplier_back:
                finish();
                break;
            case R.id.tv_incomme:
                Intent iy=new Intent(this,MoneyDetailsActivity.class);
                startActivity(iy);
                break;
            case R.id.login:
                Intent intent=new Intent(this,MoneyGetActivity.class);
                // Both values are sent as strings, so MoneyGetActivity must parse them back.
                intent.putExtra("id",id+"");
                intent.putExtra("total",total+"");
                startActivity(intent);
                break;
            case R.id.get_details_tv:
                Intent ix=new Intent(this,IncomeDetailsActivity.class);
                startActivity(ix);
                break;
            case R.id.iv_money:
                showDialog("待入账金额：","订单中状态为已支付、待收货的每笔订单累计金额，具体情况需查看收入明细。");
                break;
            case R.id.iv_money_details:
                showDialog("可提现余额：","已完成订单中未提现的金额");
                break;
            case R.id.iv_money_all:
                showDialog("总营收：","每一笔已完成订单金额累加为总营收金额，其中已扣除活动等让利金额，具体情况需查看收入明细。");
                break;
            // The bottom bar and get_money_tv share the same withdrawal-rules dialog.
            case R.id.get_money_tv:
            case R.id.rl_bottom:
                showDialog("提现说明","账户显示有余额可提现，点击提现按钮进行提现。提现成功，金额实时到账，可以到绑定的支付宝账号中进行查看！每笔提现金额需大于10元，按照提现金额的1%收取服务费，最低1元/笔。请核对账户，确保无误后再提现，每天可提现一次。");
                break;
            default:
                break;
        }
    }
    /**
     * Builds a one-button dialog whose confirm button only dismisses it.
     */
    private void showDialog(String title ,String message ) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
       // Fetching here rather than in init reloads the figures whenever the screen returns to the
       // front, for example after MoneyGetActivity closes.
       getWallet();
    }
    private void getWallet() {
        ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(concurrentHashMap);
        // The stored id is appended after "storeId:", for example "42" gives the path
        // "/wallet/wallet/get/storeId:42". When nothing is stored, the default is used.
        String storeid = (String) SharedPreferencesUtis.getParam(MoneyActivity.this, "storeid", "");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/wallet/wallet/get/"+"storeId:"+storeid, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                // Any HTTP status other than 200 is reported as message 2. The body is read only
                // for status 200.
                if (response.code()==200){
                    String body="";
                    try {
                        // If reading fails, the error is printed and body keeps its empty starting
                        // value.
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<MoneyBean> reply = JSON.parseObject(body,
                                new TypeReference<AllBaseBean<MoneyBean>>() {
                                });
                        // A "401" reply logs the user out. Because "401" is not "200", the else
                        // branch also posts the server's message as message 1.
                        if (reply.getCode().equals("401")){
                            QuitUtils.quitLogin(MoneyActivity.this);
                        }
                        if (reply.getCode().equals("200")){
                            moneyBean = reply.getData();
                            // The data is stored before the message is posted, so bindData sees
                            // the new bean.
                            handler.sendEmptyMessage(3);
                        }else {
                            Message message = new Message();
                            message.obj=reply.getMessage();
                            message.what = 1;
                            handler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        // Parse or null errors are only printed, and no message reaches the
                        // handler.
                        e.printStackTrace();
                    }
                }else{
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
     * Handler() binds to the looper of the thread that creates the activity, the main thread.
     * Toasts and bindData therefore run there, whichever thread the callback posts from.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    String data = (String) msg.obj;
                    Toast.makeText(MoneyActivity.this, data, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(MoneyActivity.this, "获取钱包信息失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    bindData();
                    break;
            }
        }
    };
}
