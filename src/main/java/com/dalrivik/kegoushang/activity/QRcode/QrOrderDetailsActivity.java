/*
 * Shows the details of one order, whose id arrives as the "orderid" intent parameter. init stores
 * the id and calls getOrderDetails, which sends a GET and parses the body as
 * AllBaseBean<OrderDetails>. The callback stores the data in bean and posts message 1, posts 3
 * with the server's message, or posts 2 on a transport failure. handler runs on the activity's
 * thread and either calls setData to fill the text views or shows a toast.
 */
package com.dalrivik.kegoushang.activity.QRcode;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.OrderDetails;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class QrOrderDetailsActivity extends BaseActivity {
    private LinearLayout back;
    private TextView tv_status,tv_store,tv_order_count,tv_real_price,order_num,order_time;
    private String orderid;
    /**
     * Written in the network callback just before message 1 is posted, and read by setData when
     * that message is handled.
     */
    private OrderDetails bean;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_qr_order_details);
    }

    @Override
    public void bindView() {
        back= findViewById(R.id.back);
        tv_status= findViewById(R.id.tv_status);
        tv_store= findViewById(R.id.tv_store);
        tv_order_count= findViewById(R.id.tv_order_count);
        tv_real_price= findViewById(R.id.tv_real_price);
        order_num= findViewById(R.id.order_num);
        order_time= findViewById(R.id.order_time);

    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
    }
    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // The request starts from here, so it needs the id first. ConcurrentHashMap rejects null
        // values, so a missing "orderid" throws at params.put in getOrderDetails.
        orderid=intentParameter.getString("orderid");
        getOrderDetails();
    }
    private void getOrderDetails() {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("id", orderid);
        Request commonOkhttpRequest = CommonOkhttpRequest.createGetRequest("/order/v2/order/getBySeller", new RequestParams(params));
        CommonJSONCallBack commonJSONCallBack = new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // A non-200 HTTP status posts no message, so the screen stays unfilled and no
                // toast is shown.
                if (response.code()==200){
                    String data= null;
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        data = "";
                    }
                    try {
                        // The anonymous TypeReference keeps the generic argument, so fastjson
                        // builds an OrderDetails for data and not a plain JSON object.
                        AllBaseBean<OrderDetails> baseBean=JSON.parseObject(data, new TypeReference<AllBaseBean<OrderDetails>>(){});
                        if (baseBean.getCode().equals("200")){
                            bean=baseBean.getData();
                            handler.sendEmptyMessage(1);
                        }
                        else {
                            Message msg=new Message();
                            msg.what=3;
                            // The server's message travels in obj, and case 3 shows it in a toast.
                            msg.obj=baseBean.getMessage();
                            handler.sendMessage(msg);
                        }
                    }catch(Exception e){
                        // A parse failure is only printed, so the user sees no toast.
                        e.printStackTrace();
                    }
                }

            }
            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        });
        CommonOkHttpClient.sendRequest(commonOkhttpRequest, commonJSONCallBack);
    }
    /**
     * Bound to the thread that creates the activity, so setData and the toasts run where views may
     * be changed. 1 fills the screen, 2 is a transport failure, and 3 carries a server message in
     * obj.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    setData();
                    break;
                case 2:
                    Toast.makeText(QrOrderDetailsActivity.this,"详情获取失败",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(QrOrderDetailsActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private void setData() {
        tv_store.setText(bean.getStoreTitle());
        // Both the order total and the paid amount show getTotal, prefixed with the yuan sign.
        tv_order_count.setText("订单总额：¥"+bean.getTotal());
        tv_real_price.setText("实付金额：¥"+bean.getTotal());
        order_num.setText("订单号码："+bean.getId());
        order_time.setText("交易时间："+bean.getCreateTime());
        // The status label starts as the store title, and the mode chain below overwrites it. For
        // "requesting-refund" or any mode not listed, the title stays and "requesting-refund" only
        // makes the label visible.
        tv_status.setText(bean.getStoreTitle());
        String status=bean.getMode();
        if (status.equals("cancel")){
            tv_status.setText("已取消");
        }else if (status.equals("finished")){
            tv_status.setText("已完成");
        }else if (status.equals("non-pay")){
            tv_status.setText("未支付");
        }else if (status.equals("paid")){
            tv_status.setText("已支付");
        }else if (status.equals("requesting-refund")){
            tv_status.setVisibility(View.VISIBLE);
        }else if (status.equals("already-refund")){
            tv_status.setText("已退款");
        }

    }
}
