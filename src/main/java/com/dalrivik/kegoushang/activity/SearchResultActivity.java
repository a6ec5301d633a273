/*
 * Shows paged goods results for a search key and lets the user search again, refresh or load more.
 * The key arrives through init, a new one comes from the search button, and getdata sends a GET
 * request with the key, page number and stored store id. The network callback parses the body and
 * posts messages to handler, which alone changes the contents of mList, the adapter and the
 * no-data view. pageIndex tracks the page last asked for: a pull-down or a new search resets it to
 * 1, a pull-up raises it, and a failed load-more lowers it again. Tapping a row opens
 * GoodDetailsActivity with that item's id.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.adapter.SearchResultAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.DataBean;
import com.dalrivik.kegoushang.bean.Meizi;
import com.dalrivik.kegoushang.bean.ShopBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.MyItemClickListener;
import com.dalrivik.kegoushang.utils.MeiziDaoUtils;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Response;

public class SearchResultActivity extends BaseActivity {
    private LinearLayout back;
    private EditText editText;
    private TextView tv;
    /**
     * Current search term; sent as title in each request and handed to the adapter through setKey.
     */
    String key;
    private RecyclerView recyclerView;
    private SearchResultAdapter shopAdapter;
    /**
     * Backing list of the adapter; its contents change only in handler.
     */
    private List<DataBean> mList;
    private Handler handler;
    private RelativeLayout rl_nodata;
    private int pageIndex=1;//当前数据加载的页数
    private SmoothRefreshLayout refreshLayout;
    private MeiziDaoUtils mMeiziDaoUtils;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_search_result);
    }

    /**
     * The Handler is built without a Looper, so it uses the looper of the thread running
     * inithandle, the same one bindView uses to find views. Message 1 ends the refresh indicator,
     * 2 shows a page, and 3 shows the no-data view.
     */
    private void inithandle() {
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        refreshLayout.refreshComplete();
                        break;
                    case 2:
                        // msg.obj is the page's goods and arg1 its number: page 1 replaces the list.
                        if (msg.arg1 == 1) mList.clear();
                        mList.addAll((List<DataBean>) msg.obj);
                        shopAdapter.setKey(key);
                        rl_nodata.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        shopAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        // An empty first page clears earlier results too, so a new search with no
                        // matches shows no rows from the previous one.
                        mList.clear();
                        shopAdapter.notifyDataSetChanged();
                        shopAdapter.setKey(key);
                        rl_nodata.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        break;

                }

            }
        };
    }

    @Override
    public void bindView() {
        back = findViewById(R.id.back);
        rl_nodata = findViewById(R.id.rl_nodata);
        editText = findViewById(R.id.et_search);
        tv = findViewById(R.id.tv_cancle);
        recyclerView = findViewById(R.id.recycle_view);
        refreshLayout = findViewById(R.id.smoothRefreshLayout);
        // initdata must run before bindListener, since the item listener reads mList and calls
        // shopAdapter; init also needs editText and shopAdapter already set.
        initdata();
        inithandle();
        mMeiziDaoUtils=new MeiziDaoUtils(this);
    }

    private void initdata() {
        mList = new ArrayList<>();
        shopAdapter = new SearchResultAdapter(mList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(shopAdapter);
    }

    @Override
    public void bindListener() {
        tv.setOnClickListener(this);
        back.setOnClickListener(this);
        refreshLayout = findViewById(R.id.smoothRefreshLayout);
        //下拉刷新与上拉加载更多
        refreshLayout.setMode(4);
        refreshLayout.setHeaderView(new ClassicHeader(this));
        refreshLayout.setFooterView(new ClassicFooter(this));
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Pull-down restarts at page 1, so message 2 replaces the list; pull-up asks for
                // the next page and appends it. Example: after pages 1 and 2 are loaded, a pull-up
                // asks for page 3.
                if (isRefresh) {
                    pageIndex=1;
                    getdata(pageIndex);
                } else {
                    pageIndex++;
                    getdata(pageIndex);
                }
            }
        });
        shopAdapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mList, the same list the adapter shows, so the row and the bean
                // match.
                DataBean dataBean = mList.get(position);
                Intent intent=new Intent(SearchResultActivity.this, GoodDetailsActivity.class);
                intent.putExtra("keyid",dataBean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void widgetClicker(View v) {
        int id = v.getId();
        switch (id){
            case R.id.back:
                SearchResultActivity.this.finish();
                break;
            case R.id.tv_cancle:
                // The text is not trimmed, so only a completely empty field is refused.
                key = editText.getText().toString();
                if (TextUtils.isEmpty(key)){
                    Toast.makeText(this,"搜索内容不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!mMeiziDaoUtils.isExit(key)){
                    Meizi mMeizi = new Meizi(null,key,"");
                    mMeiziDaoUtils.insertMeizi(mMeizi);
                }

                // A new search starts again from page 1, so its result replaces the previous list.
                pageIndex=1;
                getdata(pageIndex);
                break;
        }
    }

    @Override
    public void init(IntentParameter parameter) {
        // Reads the term SearchActivity put under "key" and loads page 1, since pageIndex still
        // holds its starting value of 1 here.
        key = parameter.getString("key");
        editText.setText(key);
        getdata(pageIndex);
        shopAdapter.setKey(key);
    }

    private void getdata(int pageindex) {
        // ConcurrentHashMap refuses null values, so key must be non-null when this runs.
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("pageNum",pageindex+"");
        map.put("title", key);
        // Store id saved in preferences under "storeid", or "1" when none is saved.
        String storeId = (String) SharedPreferencesUtis.getParam(SearchResultActivity.this, "storeid", "1");
        map.put("storeId", storeId);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goods/getGoodsList",new RequestParams(map)),
                new CommonJSONCallBack(new CallBackListener() {

                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        // Every response, whatever its code, ends the refresh indicator 100 ms
                        // later; a non-200 response does nothing else.
                        handler.sendEmptyMessageDelayed(1, 100);
                        if (response.code() == 200) {
                            String s = "";
                            try {
                                s = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                ShopBean shopBean = JSON.parseObject(s, new TypeReference<ShopBean>() {
                                });
                                // A 401 code starts the logout through QuitUtils, and the data is
                                // still read after it.
                                if (shopBean.getCode().equals("401")) {
                                    QuitUtils.quitLogin(SearchResultActivity.this);
                                }
                                // The list changes on the main thread (message 2 or 3): page 1
                                // replaces it and later pages append to it. For example, 10 items
                                // on page 1 plus 10 on page 2 gives 20 rows. A body without data
                                // throws here and leaves the list as it was.
                                // An empty first page shows the no-data view. An empty later page
                                // adds nothing and keeps the list visible.
                                if(shopBean.getData().size()==0&&pageindex==1){
                                    handler.sendEmptyMessage(3);
                                }else{
                                    // arg1 carries the page number that the handler checks; the
                                    // copy gives the main thread its own list.
                                    handler.obtainMessage(2, pageindex, 0, new ArrayList<>(shopBean.getData())).sendToTarget();
                                }
                             } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed load-more gives its page back, so the next pull-up asks for it
                        // again; the refresh indicator ends and the toast shows on the main thread.
                        if (pageIndex == pageindex && pageindex > 1) pageIndex--;
                        handler.sendEmptyMessage(1);
                        runOnUiThread(() -> Toast.makeText(SearchResultActivity.this, "搜索失败", Toast.LENGTH_SHORT).show());
                    }
                }));

    }

}
