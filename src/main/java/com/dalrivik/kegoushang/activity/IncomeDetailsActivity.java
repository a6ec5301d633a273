/*
 * Shows the store's wallet records as a paged list with two tabs, rl_1 for mode finalize and rl_2
 * for mode payment. getData sends the store id, page and mode to the server, and its callback
 * posts the parsed page or an error to handler, which adds the rows to mList and refreshes the
 * adapter. Pull-to-refresh and a tab switch clear the list and restart at page 1, while loading
 * more asks for the next page; loads tags each request so replies from before the latest page-1
 * request are dropped. Tapping a row opens the order details screen that matches its order type.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.BMapManager;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.activity.QRcode.QrOrderDetailsActivity;
import com.dalrivik.kegoushang.adapter.MoneyGetDetailsAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.OrderStatusItemBean;
import com.dalrivik.kegoushang.bean.PageInfoBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.OrderStausAdapterListener;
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

public class IncomeDetailsActivity extends BaseActivity {
    private SmoothRefreshLayout smooth_refresh_layout;
    private RecyclerView recyclerView;
    /**
     * moneyAdapter holds this same list, so each change here is followed by notifyDataSetChanged.
     */
    private List<OrderStatusItemBean> mList;// 收入明细数据集合
    private MoneyGetDetailsAdapter moneyAdapter;// 收入明细适配器

    /**
     * Created in a field initializer, which runs on the main thread, so handleMessage also runs
     * there. The network callbacks post here to toast and refresh the adapter. Code 1 is a network
     * or HTTP failure, 2 carries a page's rows in obj (arg1: the load it answers), and 3 carries the
     * server message in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://请求失败
                    Toast.makeText(IncomeDetailsActivity.this,"网络请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
                case 2://请求成功，更新列表
                    // Rows are added here, on the main thread, and only if no later page 1 was asked for.
                    if (msg.arg1 == loads) {
                        mList.addAll((List<OrderStatusItemBean>) msg.obj);
                    }
                    moneyAdapter.notifyDataSetChanged();
                    break;
                case 3://返回数据错误
                    Toast.makeText(IncomeDetailsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private TitleView title_view;
    private TextView tv_1,tv_2;
    private View view_1,view_2;
    private RelativeLayout rl_1,rl_2;
    /**
     * Sent as the mode query parameter; finalize is the default and goes with rl_1, payment goes
     * with rl_2.
     */
    private String mode="finalize";
    /**
     * Page asked for by the last getData call; refresh and tab switches reset it to 1, and
     * load-more adds one before asking.
     */
    private int pagenum=1;
    /**
     * Counts the page-1 requests, each of which starts the list over.
     */
    private int loads;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_income_details);
    }

    @Override
    public void bindView() {
        smooth_refresh_layout=findViewById(R.id.smooth_refresh_layout);
        recyclerView=findViewById(R.id.recycle_view);
        title_view=findViewById(R.id.title_view);
        tv_1=findViewById(R.id.tv_1);
        tv_2=findViewById(R.id.tv_2);
        view_1=findViewById(R.id.view_1);
        view_2=findViewById(R.id.view_2);
        rl_1=findViewById(R.id.rl_1);
        rl_2=findViewById(R.id.rl_2);

        initAdapter();
    }

    private void initAdapter() {
        // The adapter receives mList itself, so clearing or filling mList changes what it shows
        // once notified.
        mList = new ArrayList<>();
        moneyAdapter = new MoneyGetDetailsAdapter(mList,this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(moneyAdapter);
    }
    @Override
    public void bindListener() {

        // Rows of type check_order open QrOrderDetailsActivity and rows of type regular_order open
        // OrderDetailsActivity, both with the row id as a string extra named orderid; any other
        // type does nothing.
        moneyAdapter.setOnitemClickLintener(new OrderStausAdapterListener() {
            @Override
            public void onItemClick(View view, int postion) {
                String type=mList.get(postion).getOrderType();
                long id=mList.get(postion).getId();
                if (type.equals("check_order")){
                    Intent intent = new Intent(IncomeDetailsActivity.this, QrOrderDetailsActivity.class);
                    intent.putExtra("orderid", ""+id);
                    startActivity(intent);
                }else if (type.equals("regular_order")){
                    Intent intent = new Intent(IncomeDetailsActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("orderid",""+id);
                    startActivity(intent);

                }
            }

            // The refund, ship and cancel callbacks are left empty; this list only opens details.
            @Override
            public void agreeRefund(int postion) {

            }

            @Override
            public void ship(int postion) {

            }

            @Override
            public void cancle(int postion) {

            }
        });

        smooth_refresh_layout.setMode(4);
        smooth_refresh_layout.setHeaderView(new ClassicHeader(BMapManager.getContext()));
        smooth_refresh_layout.setFooterView(new ClassicFooter(BMapManager.getContext()));
        smooth_refresh_layout.setOnRefreshListener(new RefreshingListenerAdapter() {
            // isRefresh 为 true 时刷新，否则为加载更多
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Refresh empties the list at once, so the old rows are gone before page 1
                // arrives, and a failed request leaves it empty.
                if (isRefresh) {
                    mList.clear();
                    moneyAdapter.notifyDataSetChanged();
                    pagenum = 1;
                    getData(pagenum,mode);
                } else {
                    // Load-more advances the page before asking, for example from page 2 to page
                    // 3, keeping the current mode.
                    pagenum++;
                    getData(pagenum,mode);
                }
            }
        });

        title_view.setTitleName("收入明细");
        title_view.setRightname("");

        rl_2.setOnClickListener(this);
        rl_1.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        // Switching tabs restyles them, sets the mode, empties the list and asks for page 1 of
        // that mode, which also bumps loads so replies still due for the other tab are dropped.
        switch (v.getId()){
            case R.id.rl_1:
                selrl1();
                mode="finalize";
                mList.clear();
                moneyAdapter.notifyDataSetChanged();
                pagenum = 1;
                getData(pagenum,mode);
                break;
            case R.id.rl_2:
                selrl2();
                pagenum = 1;
                mode="payment";
                mList.clear();
                moneyAdapter.notifyDataSetChanged();
                getData(pagenum,mode);
                break;
        }
    }

    /**
     * Marks rl_1 as selected: tv_1 gets the selected colour and view_1 shows while view_2 is
     * hidden; selrl2 mirrors this for rl_2.
     */
    private void selrl1() {
        tv_1.setTextColor(getResources().getColor(R.color.color_money_sel));
        tv_2.setTextColor(getResources().getColor(R.color.color_money_not_sel));

        view_1.setVisibility(View.VISIBLE);
        view_2.setVisibility(View.GONE);
    }

    private void selrl2() {
        tv_2.setTextColor(getResources().getColor(R.color.color_money_sel));
        tv_1.setTextColor(getResources().getColor(R.color.color_money_not_sel));

        view_2.setVisibility(View.VISIBLE);
        view_1.setVisibility(View.GONE);
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // The first load uses the defaults: page 1 in finalize mode.
        getData(pagenum,mode);
    }

    private void getData(final int pageNum,String mode) {
        // A reply is added only while no page 1 has been asked for after it.
        final int load = pageNum == 1 ? ++loads : loads;
        // For example, the first call sets loads to 1, and a load-more for page 2 is tagged 1;
        // tapping rl_2 then asks for page 1 and sets loads to 2, so when the page 2 reply arrives
        // with tag 1 its rows are dropped. refreshComplete is called as the request starts, so the
        // refresh indicator stops before the reply comes.
        smooth_refresh_layout.refreshComplete();
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(map);
        // The store id comes from shared preferences, defaulting to an empty string, and goes
        // straight into the query string with the page and mode; the params map stays empty.
        String storeid= (String) SharedPreferencesUtis.getParam(this,"storeid","");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/wallet/walletDeal/listAccountBalance?storeId="+storeid+"&pageNum="+pageNum+"&mode="+mode , requestParams),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        // The HTTP status is checked first and the code field in the body second;
                        // both must be 200 for rows to be posted.
                        if (response.code()==200){
                            String data="";
                            try {
                                data=response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                AllBaseBean<PageInfoBean<OrderStatusItemBean>> resBean = JSON.parseObject(data, new TypeReference<AllBaseBean<PageInfoBean<OrderStatusItemBean>>>() {});
                                String code=resBean.getCode();
                                if (code.equals("200")){
                                    PageInfoBean<OrderStatusItemBean> pageInfo=resBean.getData();
                                    // A null data object posts nothing, so the list and adapter
                                    // are left as they are.
                                    if (pageInfo!=null){
                                        // arg1 carries the load tag that handleMessage compares
                                        // with loads before adding the rows.
                                        handler.obtainMessage(2, load, 0, pageInfo.getList()).sendToTarget();
                                    }
                                }else {
                                    // A body code other than 200 shows the server's message as a
                                    // toast through code 3.
                                    Message msg=new Message();
                                    msg.what=3;
                                    msg.obj=resBean.getMessage();
                                    handler.sendMessage(msg);
                                }
                            }catch (Exception e){
                                // Read or parse failures are only printed; no message is sent, so
                                // the user sees no toast.
                                e.printStackTrace();
                            }
                        }else {
                            // An HTTP status other than 200, like a failure reported to onFailure,
                            // shows the generic network toast.
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessage(1);
                    }
                }));
    }

}
