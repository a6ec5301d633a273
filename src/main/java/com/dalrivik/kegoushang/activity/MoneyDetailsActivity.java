/*
 * Shows a paged list of withdrawal records and the withdrawal total for the store whose id is
 * saved in shared preferences. init starts the first page request and the total request. A
 * pull-down refresh clears the list and asks for page 1 again, and a pull-up asks for the next
 * page. The network callbacks never touch views or the list directly: they post message codes to
 * the handler, which was created on the main thread, so every change to mList, the adapter and the
 * total text happens there. The loads counter tags each page reply, so rows that arrive for a list
 * that has since been restarted are dropped.
 */
package com.dalrivik.kegoushang.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.BMapManager;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.adapter.MoneyAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.AllBaseMoneyBean;
import com.dalrivik.kegoushang.bean.OrderItemBean;
import com.dalrivik.kegoushang.bean.PageInfoBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.TitleClickListener;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Response;

public class MoneyDetailsActivity extends BaseActivity {
    private TitleView titleView;
    private RecyclerView recyclerView;
    private SmoothRefreshLayout smoothRefreshLayout;
    private TextView tv_2;
    private MoneyAdapter moneyAdapter;
    /**
     * The same list instance is given to MoneyAdapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<OrderItemBean> mList;
    /**
     * Message codes: 1 toasts the server message in obj, 2 is a failed request, 3 adds a page's rows
     * in obj (arg1: the load it answers) and redraws the list, 4 means no page data, and 5 shows the
     * total.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(MoneyDetailsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(MoneyDetailsActivity.this, "获取钱包信息失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Rows are added here, on the main thread, and only if no later page 1 was asked for.
                    if (msg.arg1 == loads) {
                        mList.addAll((List<OrderItemBean>) msg.obj);
                    }
                    moneyAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(MoneyDetailsActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // The double is turned into text by string concatenation, so a total of 12.5
                    // shows as "12.5" and a total of 100 shows as "100.0".
                    tv_2.setText("" + total);
                    break;
            }
        }
    };

    /**
     * This 1-based page number is sent as pageNum. A refresh resets it to 1 and a load-more adds
     * one before the request is built.
     */
    private int pagenum = 1;
    /**
     * Counts the page-1 requests, each of which starts the list over.
     */
    private int loads;
    /**
     * Written by the total callback. It reaches the screen only through message 5.
     */
    private double total = 0;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_money_details);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        tv_2 = findViewById(R.id.tv_2);
        recyclerView = findViewById(R.id.recycle_view);
        smoothRefreshLayout = findViewById(R.id.smoothRefreshLayout);
        // Must run after recyclerView has been looked up, because initAdapter attaches the layout
        // manager and adapter to it.
        initAdapter();
        titleView.setTitleName("提现记录");
        titleView.setRightname("");
        titleView.setRightColor(getResources().getColor(R.color.colororder));
    }

    private void initAdapter() {
        mList = new ArrayList<>();
        moneyAdapter = new MoneyAdapter(mList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(moneyAdapter);
    }

    @Override
    public void bindListener() {
          titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
            }
        });

        smoothRefreshLayout.setMode(4);
        smoothRefreshLayout.setHeaderView(new ClassicHeader(BMapManager.getContext()));
        smoothRefreshLayout.setFooterView(new ClassicFooter(BMapManager.getContext()));
        smoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // True is a pull-down refresh from the top, and false is a load-more from the
                // footer.
                if (isRefresh) {
                   // The list is cleared before the request, and because pagenum is then 1,
                   // getData bumps loads. Any page still in flight for the old list is therefore
                   // ignored when it arrives.
                   mList.clear();
                    moneyAdapter.notifyDataSetChanged();
                    pagenum = 1;
                    getData();
                } else {

                    pagenum++;
                    getData();
                }
            }
        });
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // The two requests are independent, and their replies may arrive in either order.
        getData();
        getTotal();
    }

    @Override
    public void widgetClicker(View view) {

    }

    private void getData() {
        // The refresh indicator is closed as soon as the request is sent, not when its reply
        // arrives.
        smoothRefreshLayout.refreshComplete();
        // A reply is added only while no page 1 has been asked for after it.
        final int load = pagenum == 1 ? ++loads : loads;
        // The parameter map is empty; pageNum and storeId travel in the URL string instead.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        String storeid = (String) SharedPreferencesUtis.getParam(this, "storeid", "");

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/wallet/walletDeal/listPageWithdraw?pageNum=" + pagenum + "&storeId=" + storeid, requestParams),
                new CommonJSONCallBack(new CallBackListener() {

                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        // Two checks are made: first the HTTP status, then the code string inside
                        // the JSON envelope, which must be "200" before any rows are used.
                        if (response.code() == 200) {
                            String body = "";
                            try {
                                body = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                AllBaseBean<PageInfoBean<OrderItemBean>> listAllbase = JSON.parseObject(body, new TypeReference<AllBaseBean<PageInfoBean<OrderItemBean>>>() {
                                });
                                if (listAllbase.getCode().equals("200")) {
                                    PageInfoBean<OrderItemBean> data = listAllbase.getData();
                                    if (data != null) {
                                        // arg1 carries the load tag that the handler compares with
                                        // loads. obj carries the page's row list.
                                        handler.obtainMessage(3, load, 0, data.getList()).sendToTarget();
                                    } else {
                                        handler.sendEmptyMessage(4);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = listAllbase.getMessage();
                                    handler.sendMessage(msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-200 HTTP status and a transport failure both end in the same
                            // message 2.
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
     * Asks for the sum of all withdrawals once. Only init calls it, so a pull-down refresh does
     * not update the total.
     */
    private void getTotal(){
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        String storeid = (String) SharedPreferencesUtis.getParam(this, "storeid", "");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/wallet/walletDeal/sumWithdrawTotal?storeId=" + storeid, requestParams),
                new CommonJSONCallBack(new CallBackListener() {

                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        if (response.code() == 200) {
                            String body = "";
                            try {
                                body = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                           AllBaseMoneyBean allBaseBean= JSON.parseObject(body, new TypeReference<AllBaseMoneyBean>() {
                                });
                                // total is set before the code is checked, so it changes whatever
                                // code the reply carries.
                                total = allBaseBean.getData();
                                // With code "401", message 5 is sent here, and the else branch
                                // below also toasts the server message. Code "200" sends only 5.
                                // Any other code sends only the toast, so the new total is stored
                                // but not shown.
                                if (allBaseBean.getCode().equals("401")) {
                                    handler.sendEmptyMessage(5);
                                }
                                if (allBaseBean.getCode().equals("200")) {
                                    handler.sendEmptyMessage(5);
                                }else{
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = allBaseBean.getMessage();
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }));
    }
}
