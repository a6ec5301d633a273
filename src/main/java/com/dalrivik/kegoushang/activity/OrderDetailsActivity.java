/*
 * Shows one order to its seller and lets the seller act on it. Each resume sends a reload message
 * through the handler, which starts a GET for the order details. The reply is parsed in the
 * network callback, the item lists are refilled on the main thread, and message 1 then redraws the
 * list and the status fields from the shared bean. The order's mode picks the status texts and the
 * action button's label. A click reads that label back to choose between marking the order shipped
 * and refunding it. A refund the server accepts is followed by a status update, which reloads the
 * details again.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.StarBar;
import com.dalrivik.kegoushang.adapter.OrderRcviewAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.DetailsBean;
import com.dalrivik.kegoushang.bean.OrderDetails;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class OrderDetailsActivity extends BaseActivity {
    private TextView tv_phone,pay_change,tv_person,tv_mes,refund_sunmmary;
    private ImageView imageView;
    private RelativeLayout  refund_rl;
    private RecyclerView recyclerView;
    private TextView tv_show_more;
    private ImageView iv_add_more;
    /**
     * allList holds every item of the loaded order, while mList is the list the adapter draws: the
     * first three items of allList, or all of them after "show more" is clicked.
     */
    private List<DetailsBean> allList, mList;
    private OrderRcviewAdapter adapter;
    private TextView pay_status, pay_en_status, tv_show_number, tv_show_price, tv_show_time, tv_pay_order, tv_total_details;
    /**
     * Order id taken from the launch parameters in init and sent with every details request.
     */
    private  String id;
    /**
     * Replaced by each successfully parsed load and read by setData and by the price, ship and
     * refund actions.
     */
    private OrderDetails bean;
    /**
     * Message codes: 1 = details parsed, 2 = fetch failed, 3 = reload, 6 = refund accepted, 7 =
     * refund failed, 8 = status change failed. Network callbacks go through this handler so view updates run on the thread
     * that created the activity.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Sent only from the main-thread block in getOrderDetails, after both lists have
                // been refilled.
                case 1:
                    // With three or fewer items everything is already shown, so the expand
                    // controls are hidden. With more, each load shows the first three again, so they show.
                    if (allList.size()<=3){
                        tv_show_more.setVisibility(View.GONE);
                        iv_add_more.setVisibility(View.GONE);
                    } else {
                        tv_show_more.setVisibility(View.VISIBLE);
                        iv_add_more.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    // Header fields are refreshed after the list so that both reflect the same
                    // load.
                    setData();

                break;
                case 2:
                    Toast.makeText(OrderDetailsActivity.this,"详情获取失败",Toast.LENGTH_SHORT).show();
                    break;
                // Posted by onResume so that every return to this screen refetches the order.
                case 3:
                    getOrderDetails();
                    break;
                case 6:

                    Toast.makeText(OrderDetailsActivity.this,"退款中",Toast.LENGTH_SHORT).show();
               break;
                case 7:

                    Toast.makeText(OrderDetailsActivity.this,"退款失败",Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(OrderDetailsActivity.this,"订单状态更新失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    } ;


    @Override
    public void bindLayout() {
        StarBar.compat(this,getResources().getColor(R.color.colordetails));
        setContentView(R.layout.activity_order_details);
    }

    @Override
    public void bindView() {
    tv_phone=findViewById(R.id.tv_phone);
    pay_change=findViewById(R.id.pay_change);
        tv_person=findViewById(R.id.tv_person);
        tv_mes=findViewById(R.id.tv_mes);
        imageView=findViewById(R.id.back);
        refund_rl=findViewById(R.id.refund_rl);
        refund_sunmmary=findViewById(R.id.refund_sunmmary);
    recyclerView=findViewById(R.id.recycle_view);
    tv_show_more=findViewById(R.id.tv_show_more);
    iv_add_more=findViewById(R.id.iv_add_more);
    pay_status=findViewById(R.id.pay_status);
         pay_en_status=findViewById(R.id.pay_en_status);
         tv_show_number=findViewById(R.id.tv_show_number);
         tv_show_price=findViewById(R.id.tv_show_price);
         tv_show_time=findViewById(R.id.tv_show_time);
         tv_pay_order=findViewById(R.id.tv_pay_order);
         tv_total_details=findViewById(R.id.tv_total_details);
    initdata();
    }

    /**
     * Fills the header from bean. The mode string picks the Chinese and English status labels,
     * whether the action button shows and with which label ("发货" for paid, "确认退款" for
     * requesting-refund), and whether the refund row shows. A mode not listed here leaves those
     * views as an earlier load set them.
     */
    private void setData() {
        String mode = bean.getMode();
        tv_mes.setText(bean.getStoreTitle());
        // The summary is replaced only when non-empty, so an empty one keeps whatever text the
        // view already had.
        if (!TextUtils.isEmpty(bean.getRefundSummary())) {
            refund_sunmmary.setText(bean.getRefundSummary());
        }
        if (mode.equals("cancel")) {
            pay_status.setText("已取消");
            pay_en_status.setText("Cancle");
            tv_pay_order.setVisibility(View.GONE);
            refund_rl.setVisibility(View.GONE);
        } else if (mode.equals("finished")) {
            pay_status.setText("已完成");
            pay_en_status.setText("finished");
            tv_pay_order.setVisibility(View.GONE);
            refund_rl.setVisibility(View.GONE);
        } else if (mode.equals("non-pay")) {
            pay_status.setText("未支付");
            pay_en_status.setText("To be Paid");
            tv_pay_order.setVisibility(View.GONE);
            refund_rl.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            pay_change.setVisibility(View.VISIBLE);

        } else if (mode.equals("paid")) {
            pay_status.setText("已支付");
            pay_en_status.setText("Have Paid");
            tv_pay_order.setVisibility(View.VISIBLE);
            tv_pay_order.setText("发货");
            refund_rl.setVisibility(View.GONE);
        } else if (mode.equals("requesting-refund")) {
            refund_rl.setVisibility(View.VISIBLE);
            pay_status.setText("退款中");
            pay_en_status.setText("requesting-refund");
            tv_pay_order.setVisibility(View.VISIBLE);
            tv_pay_order.setText("确认退款");
        } else if (mode.equals("already-refund")) {
            pay_status.setText("已退款");
            pay_en_status.setText("already-refund");
            tv_pay_order.setVisibility(View.GONE);
            refund_rl.setVisibility(View.GONE);

        } else if (mode.equals("wait-receiving")) {
            pay_status.setText("待收货");
            pay_en_status.setText("wait-receiving");
            tv_pay_order.setVisibility(View.GONE);
            refund_rl.setVisibility(View.GONE);
        }
        // Concatenating with "" turns the id and total into text for the views.
        tv_show_number.setText(bean.getId() +"");
        tv_show_price.setText(bean.getTotal() +"");
        tv_show_time.setText(bean.getCreateTime());
        // For example, a count of 2 and a total of 30.5 give "共2件商品 合计： 30.5".
        tv_total_details.setText("共" + bean.getCount() + "件商品 合计： " + bean.getTotal());
        tv_person.setText(bean.getAddress());
        tv_phone.setText(bean.getLinkman()+" "+bean.getMobile());
    }

    /**
     * Creates both lists and an adapter bound to mList; they must exist before message 1 is
     * handled, because that case reads allList and notifies the adapter. It is called at the end
     * of bindView.
     */
    private void initdata() {
        allList=new ArrayList<>();
        mList=new ArrayList<>();
        adapter=new OrderRcviewAdapter(mList,OrderDetailsActivity.this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(OrderDetailsActivity.this,RecyclerView.VERTICAL,false);
recyclerView.setLayoutManager(linearLayoutManager);
recyclerView.setAdapter(adapter);

    }

    @Override
    public void bindListener() {
    tv_show_more.setOnClickListener(this);
    iv_add_more.setOnClickListener(this);
    tv_pay_order.setOnClickListener(this);
        imageView.setOnClickListener(this);
        pay_change.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.back:
            finish();
                break;
            case R.id.tv_show_more:
            case R.id.iv_add_more:
                // With five items, three are shown before the click; this hides the controls and
                // shows all five. With three or fewer, the copy changes nothing visible.
                if (allList.size()>3){
                    tv_show_more.setVisibility(View.GONE);
                    iv_add_more.setVisibility(View.GONE);
                }
                mList.clear();
                 mList.addAll(allList);
                adapter.notifyDataSetChanged();
                break;
            case R.id.pay_change:
                    // The order id is passed as a string extra; onResume reloads the details when
                    // this screen returns, so an edited price shows up.
                    Intent intent=new Intent(OrderDetailsActivity.this,EditPriceActivity.class);
                    intent.putExtra("id",bean.getId()+"");
                    startActivity(intent);
                break;
            case R.id.tv_pay_order:

// The button label written by setData is the only state that selects the action here, so a change
// to those label texts must be mirrored in these comparisons.
if (tv_pay_order.getText().toString().equals("发货")){
updateOrderStatus(bean.getId()+"","wait-receiving");
}else if (tv_pay_order.getText().toString().equals("确认退款")){
    // The refund request sends the order total as text, taken from the same bean the header shows.
    refund(bean.getId()+"",bean.getTotal()+"");
}
                break;
        }
    }

    @Override
    public void init(IntentParameter parameter) {

          // The key is "orderid", not "id"; the value becomes the id sent by getOrderDetails.
          id=parameter.getString("orderid");
    }

    @Override
   protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first showing and each return from the price
        // editor.
        handler.sendEmptyMessage(3);
    }

    /**
     * Requests the seller's view of the order by id. A successful, parsable reply refills the
     * lists on the main thread and ends in message 1. A non-200 reply or a failed request ends in
     * message 2.
     */
    private void getOrderDetails() {
           Map<String,String> map=new ConcurrentHashMap<>();
           map.put("id",id);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/order/v2/order/getBySeller", new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code()==200){
                    String json= null;
                    try {
                        // If the body cannot be read, an empty string goes on to the parser.
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        json = "";
                    }
                    // Any exception while parsing or copying the items is only printed: no message
                    // is sent, and the screen keeps its previous data.
                    try{
                    AllBaseBean<OrderDetails> result= JSON.parseObject(json, new TypeReference<AllBaseBean<OrderDetails>>() {
                    });
                        bean=result.getData();
                        // A reply without details throws here; the lists are refilled on the
                        // main thread, where the adapter and "show more" read them.
                        List<DetailsBean> details = new ArrayList<>(bean.getDetails());
                        // The item list is copied before this block is posted, so the main thread
                        // works on a snapshot rather than on the parsed bean.
                        runOnUiThread(() -> {
                        if (allList!=null){
                        allList.clear();
                        }

                        if (mList!=null){
                            mList.clear();
                        }
                        allList.addAll(details);
                          // only the first three items are shown until "show more" is clicked
                          for (DetailsBean d:allList){
                            if (mList.size()<3){
                                mList.add(d);
                            }
                          }
                          handler.sendEmptyMessage(1);
                        });
                    }catch (Exception e){
                      e.printStackTrace();
                    }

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
     * Posts the order id and total to the Alipay refund endpoint. A reply whose body code is "200"
     * shows message 6 and then sets the order to "already-refund". Other body codes, other HTTP
     * codes and failed requests show message 7.
     */
    private void refund(String orderId,String total) {
        
        Map<String,String> map=new ConcurrentHashMap<>();
        map.put("orderId",orderId);
        map.put("totalAmount",total);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/pay/aliPay/refund", new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if (response.code()==200){
                    String json= null;
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        json = "";
                    }
                    try {
                     AllBaseBean allBaseBean=   JSON.parseObject(json, AllBaseBean.class);
                         // The body's code is compared as the string "200", separately from the
                         // HTTP status checked above.
                         if (allBaseBean.getCode().equals("200")){
                             handler.sendEmptyMessage(6);
                             // The status update reloads the details, so the button and status
                             // change only after it succeeds.
                             updateOrderStatus(orderId,"already-refund");
                         }else {
                             handler.sendEmptyMessage(7);
                         }
                    }catch (Exception e){
                        e.printStackTrace();
                        
                    }
                    
                }else {
                    handler.sendEmptyMessage(7);
                }
                
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(7);
            }
        }));

    }
    /**
     * Posts a new order mode and, on
     * HTTP 200, reloads the details so the status and button reflect the change. A refusal in the
     * body, another status code or a failed request shows message 8.
     */
    private void updateOrderStatus(String id,String mode){
        Map<String,String> map=new ConcurrentHashMap<>();
        map.put("id",id);
        map.put("mode",mode);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/order/v2/order/updateOrderStatus", new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code()==200){
                    String json = "";
                    try {
                        // Only the body's code is read; the reload below fetches the current state.
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // A refusal in the body shows message 8, but the details are still
                        // reloaded just below.
                        if (!JSON.parseObject(json, AllBaseBean.class).getCode().equals("200")) {
                            handler.sendEmptyMessage(8);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after any HTTP 200 reply, whether the body's code was accepted, refused
                    // or unparsable.
                    getOrderDetails();
                } else {
                    handler.sendEmptyMessage(8);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(8);
            }
        }));
    }
}
