/*
 * Shows one tab of a store's orders, picked by a status code, in a RecyclerView with
 * pull-to-refresh and load-more. The tab code comes from the constructor or from the arguments
 * read back in initData, and getData turns it into a server path segment; the refund tab goes
 * through getRefund instead. Network callbacks hand rows and results to the main thread through
 * the handler, which appends to the shared list, redraws the adapter and stops the refresh
 * animation. Item clicks open a details screen, and the refund and ship actions post to the server
 * and then clear and reload the list. setListener uses the adapter and list that initView creates,
 * so it needs initView to have run first.
 */
package com.dalrivik.kegoushang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.activity.OrderDetailsActivity;
import com.dalrivik.kegoushang.activity.QRcode.QrOrderDetailsActivity;
import com.dalrivik.kegoushang.adapter.OrderStatusAdapter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.OrderStatusItemBean;
import com.dalrivik.kegoushang.bean.RefundBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.OrderStausAdapterListener;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Response;

public class OrderStatusFragment extends BaseFragment {


    private RecyclerView recyclerView;

    /**
     * The adapter's rows. It is created once in initAdapter and afterwards only cleared or
     * appended to, never replaced, on the main thread.
     */
    List<OrderStatusItemBean> list;

    OrderStatusAdapter adapter;
    private SmoothRefreshLayout refreshLayout;
    /**
     * Tab code "0" to "4" that getData maps to a kind of order. It is set by the constructor and
     * restored from the arguments by initData.
     */
    private String status;
    /**
     * Path segment derived from status on each getData call. A code outside the mapped ones leaves
     * the previous value in place.
     */
    private String paystatus;

    /**
     * Holds either the current time in milliseconds as a string, set on resume, or the last row's
     * createTime text, set on load-more. So its format depends on which path set it last.
     */
    private String time;

    /**
     * For the system, which makes a fragment again from its arguments when it recreates the activity.
     */
    public OrderStatusFragment() {
    }

    /**
     * Stores status both in the field and in the arguments, so a copy that the system recreates
     * through the no-argument constructor gets it back in initData.
     */
    public OrderStatusFragment(String status) {
        this.status=status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Expects the "status" key that the constructor writes. Without it status is null, and
        // getData's first comparison throws.
        status = bundle.getString("status");
    }

    /**
     * Network callbacks post these codes so the adapter, the refresh layout and toasts are touched
     * on the thread this Handler was created on. 1 adds a page's rows in obj to the list and redraws
     * it, 2 ends the refresh animation, 6 and 7 report the refund result, 8 a failed status change.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the fragment has left its activity has no screen to update.
            if (getContext() == null) {
                return;
            }
            switch (msg.what){
                case 1:
                    // obj is always the fresh ArrayList built in getData or getRefund. Appending
                    // keeps earlier pages, so any clear has to happen before this message.
                    list.addAll((List<OrderStatusItemBean>) msg.obj);
                    adapter.notifyDataSetChanged();

                    break;
                case 2:
                    // Sent 100 ms after every reply, success or failure, so the header or footer
                    // spinner always stops.
                    refreshLayout.refreshComplete();
                    break;
                case 4:
                    Toast.makeText(getContext(),"取消订单成功" ,Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                Toast.makeText(getContext(),"取消订单失败" ,Toast.LENGTH_SHORT).show();
                break;
                case 6:
                 Toast.makeText(getContext(),"退款成功" ,Toast.LENGTH_SHORT).show();


                    break;
                case 7:
                    Toast.makeText(getContext(),"退款失败" ,Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(getContext(),"订单状态更新失败" ,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = findViewById( R.id.smooth_refresh_layout);
        recyclerView = findViewById(R.id.recycle_view);
        // Creates the list and adapter here, because setListener attaches the click listener to
        // this adapter.
        initAdapter();
    }


    private void initAdapter() {
        list = new ArrayList<>();

        adapter = new OrderStatusAdapter(list, getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        //设置为垂直布局，这也是默认的
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume empties the list and reloads the first page from the current time. This also
        // refreshes rows after returning from a details or refund screen.
        time="" + System.currentTimeMillis();

        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        getData(time);

    }



    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setMode(4);

        refreshLayout.setHeaderView(new ClassicHeader(getContext()));
        refreshLayout.setFooterView(new ClassicFooter(getContext()));
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // True when the header is pulled, which restarts from now. False when the footer
                // asks for more, which continues from the oldest row shown.
                if (isRefresh) {

                    if (list != null) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }

                    getData(
                            "" + System.currentTimeMillis());
                } else if (list.isEmpty()) {
                    // No order is shown, so there is none to continue after.
                    refreshLayout.refreshComplete();
                } else {
                    // The last row's createTime must use the "yyyy-MM-dd HH:mm:ss" form that
                    // toMillis parses. It is sent as milliseconds, so load-more requests carry the
                    // same kind of number as a fresh load.
                    time=list.get(list.size()-1).getCreateTime();
                    getData(
                            "" + toMillis(time));


                }
            }
        });

        adapter.setOnitemClickLintener(new OrderStausAdapterListener() {
            @Override
            public void onItemClick(View view, int position) {
                String orderType=list.get(position).getOrderType();
                long orderid=list.get(position).getId();

                // "check_order" opens the QR order screen and "regular_order" the regular one,
                // each with the id as a string extra. Any other type ignores the click.
                if(orderType.equals("check_order")){
                    Intent intent = new Intent(getActivity(), QrOrderDetailsActivity.class);
                    intent.putExtra("orderid", ""+orderid);
                    startActivity(intent);
                }else if(orderType.equals("regular_order")){
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    intent.putExtra("orderid",""+orderid);
                    startActivity(intent);
                }

            }

            @Override
            public void agreeRefund(int position) {
                OrderStatusItemBean bean=list.get(position);
                // Refunds the order's whole total.
                refund(""+bean.getId(),""+bean.getTotal());
            }

            @Override
            public void ship(int position) {
                OrderStatusItemBean bean=list.get(position);
                // Moves the order to "wait-receiving".
                updateOrderStatus("" + bean.getId(),"wait-receiving");
            }

            @Override
            public void cancle(int position) {
            }
        });
    }

    /**
     * Posts orderId and totalAmount to the refund endpoint. Only a 200 reply whose data is
     * "success" shows message 6 and moves the order to "already-refund", which then reloads the
     * list through updateOrderStatus. Every other reply or a failed request shows message 7.
     */
    private void refund(String id, String totalAmount) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("orderId",id);
        map.put("totalAmount",totalAmount);
        RequestParams params = new RequestParams(map);

        CommonOkHttpClient.sendRequest(
                CommonOkhttpRequest.createPostRequest("/pay/aliPay/refund", params),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());

                        if (response.code() == 200) {
                            String data = "";
                            try {
                                // If reading fails, data stays empty, the parse below throws, and
                                // the exception is only logged, so no toast appears.
                                data = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                RefundBean bean=JSON.parseObject(data, RefundBean.class);
                                // A body that does not parse, or has no data, throws into the
                                // catch below. That case is only logged and shows neither 6 nor 7.
                                if(bean.getData().equals("success")){
                                    handler.sendEmptyMessage(6);
                                    updateOrderStatus("" + id,"already-refund");
                                }else{
                                    handler.sendEmptyMessage(7);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else{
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
     * Parses with the device's default time zone and locale. The same createTime text therefore
     * gives different milliseconds on devices set to different zones.
     */
    private long toMillis(String time ) {
        //设定格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = dateFormat.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        //毫秒数
        return d.getTime();
    }


    /**
     * Maps status "0" to all, "1" to paid, "2" to wait-receiving and "4" to finished, and sends
     * status "3" to getRefund. For example, status "2" with storeid "15" requests
     * "/order/seller/15/wait-receiving/" followed by time.
     */
    private void getData(String time) {
        final String userid = (String) SharedPreferencesUtis.getParam(getContext(), "userid", "");
        // Falls back to "0" when no store id has been saved.
        final String storeid = (String) SharedPreferencesUtis.getParam(getContext(), "storeid", "0");
        if(status.equals("0")){
            paystatus="all";
        }else if(status.equals("1")){
            paystatus="paid";
        }else if(status.equals("2")){
            paystatus="wait-receiving";
        }else if(status.equals("3")){
            getRefund(time);
            return;
        }else if(status.equals("4")){
            paystatus="finished";
        }




        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(
                CommonOkhttpRequest.createGetRequest("/order/seller/" + storeid + "/" +paystatus+"/"
                        + time, params),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        // The spinner is stopped before the body is checked, so a parse failure
                        // still ends the refresh.
                        handler.sendEmptyMessageDelayed(2, 100);
                        if (response.code() == 200) {
                            String data = "";
                            try {
                                data = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                              AllBaseBean<List<OrderStatusItemBean>> bean =  JSON.parseObject(data, new TypeReference<AllBaseBean<List<OrderStatusItemBean>>> (){});
                                  // The rows, if any, are still posted below after this check.
                                  if(bean.getCode().equals("401")){
                                      QuitUtils.quitLogin(getContext());
                                  }
                                // Results are appended, not replaced, on the main thread by
                                // message 1. Both a first load after clear() and load-more pages
                                // go through this line. A reply without data throws here.
                                handler.obtainMessage(1, new ArrayList<>(bean.getData())).sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        Log.i("datas",e.toString());
                        handler.sendEmptyMessageDelayed(2, 100);
                    }
                }));

    }


    /**
     * Loads the refund tab from its own path, which has no status segment. Unlike getData, it does
     * not check the body for a 401 code.
     */
    private void getRefund(String time) {


        final String storeid = (String) SharedPreferencesUtis.getParam(getContext(), "storeid", "0");

        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(
                CommonOkhttpRequest.createGetRequest("/order/seller/refund/" + storeid + "/"

                        + time, params),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        handler.sendEmptyMessageDelayed(2, 100);
                        if (response.code() == 200) {
                            String data = "";
                            try {
                                data = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                AllBaseBean<List<OrderStatusItemBean>> bean =  JSON.parseObject(data, new TypeReference<AllBaseBean<List<OrderStatusItemBean>>> (){});

                                // Same hand-off as in getData: a reply without data throws here
                                // and is only logged.
                                handler.obtainMessage(1, new ArrayList<>(bean.getData())).sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessageDelayed(2, 100);
                    }
                }));


    }



    /**
     * Sets an order's status to mode. On a 200 response the list is cleared and reloaded from the
     * current time. A refusal in the body, another status code or a failed request shows message 8.
     */
    private void updateOrderStatus(String id,String mode ) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id",id);
        map.put("mode",mode);
        RequestParams params = new RequestParams(map);

        CommonOkHttpClient.sendRequest(
                CommonOkhttpRequest.createPostRequest("/order/v2/order/updateOrderStatus", params),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {

                        if (response.code() == 200) {
                            String data = "";
                            try {
                                // The body is read for its code only. The status code decides
                                // whether to reload.
                                data = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (!JSON.parseObject(data, AllBaseBean.class).getCode().equals("200")) {
                                    handler.sendEmptyMessage(8);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Cleared on the main thread, where the list is read and refilled.
                                handler.post(() -> {
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                });

                                // Called from the callback thread right after queuing the clear.
                                // The clear is therefore queued on the handler before this
                                // request's reply can queue message 1, and old rows are removed
                                // before new ones are appended.
                                getData("" + System.currentTimeMillis());


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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



    @Override
    protected int setLayoutResouceId() {
        // The layout must contain smooth_refresh_layout and recycle_view, which initView looks up.
        return R.layout.fragment_order_status;
    }


}
