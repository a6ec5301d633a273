/*
 * Shows a two-pane business category picker and returns the chosen subcategory to the caller.
 * bindListener builds both lists and adapters, then calls getdata. Its callback fills the left
 * list with every top-level category and the right list with the first one's subclasses, then
 * posts message 1 so the handler redraws both panes. A left tap swaps the right list for that
 * category's subclasses and remembers its title. A right tap returns result code 3 with the
 * subcategory id and both titles, then finishes. titleleft is written by the load and by left
 * taps, and read by right taps.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.adapter.RegistAdapter;
import com.dalrivik.kegoushang.adapter.RegistRightAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.BusinessBean;
import com.dalrivik.kegoushang.bean.BusinessItemBean;
import com.dalrivik.kegoushang.bean.BussinessCategoryBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.MyItemClickListener;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * 注册的分类页面
 */
public class RegistfenleiActivity extends BaseActivity {
    private RecyclerView recyclerViewLeft;
    private RecyclerView recyclerViewRight;
    private RegistAdapter adapterleft;//左侧的分类
    /**
     * Filled once from the response and never cleared, so it holds every top-level category in
     * server order.
     */
    private List<BusinessBean> listleft;
    private RegistRightAdapter adapterright;//右侧的分类
    /**
     * Only refilled in place, clear then addAll, and never reassigned, since this instance is the
     * one given to adapterright.
     */
    private List<BusinessItemBean> listright;
    private TitleView titleView;
    /**
     * Title of the category whose subclasses are on the right: the first category after loading,
     * then the last one tapped. It is returned as titleleft.
     */
    private String titleleft;
    /**
     * Title of the tapped subcategory, set just before the result is returned.
     */
    private String titleright;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_registfenlei);
    }

    @Override
    public void bindView() {
        this.recyclerViewLeft = findViewById(R.id.recycle_view_left);
        this.recyclerViewRight = findViewById(R.id.recycle_view_right);
        this.titleView = findViewById(R.id.title_view);
        this.titleView.setRightname("");
        this.titleView.setTitleName("经营品类");
    }

    @Override
    public void bindListener() {
        // Needs bindView to have run first, because the recycler views wired up here are looked up
        // there.
        this.listright = new ArrayList<>();
        this.listleft = new ArrayList<>();
        this.adapterleft = new RegistAdapter(listleft, this);
        LinearLayoutManager mLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerViewLeft.setLayoutManager(mLayout);
        this.recyclerViewLeft.setAdapter(adapterleft);
        this.adapterleft.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes listleft directly, so the left adapter must show listleft in
                // the same order.
                BusinessBean bean = listleft.get(position);
                titleleft = bean.getTitle();
                // Clearing first makes this a replace rather than an append, so the right pane
                // shows only this category's subclasses.
                listright.clear();
                listright.addAll(bean.getSubclass());
                adapterright.notifyDataSetChanged();
            }
        });
        this.adapterright = new RegistRightAdapter(listright, this);
        LinearLayoutManager mLayoutright = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerViewRight.setLayoutManager(mLayoutright);
        this.recyclerViewRight.setAdapter(adapterright);
        adapterright.setOnitemClickLintener(new MyItemClickListener() {
            //右侧分类的点击
            @Override
            public void onItemClick(View view, int position) {
                BusinessItemBean bean = listright.get(position);
                titleright = bean.getTitle();
                // The id goes out as a decimal string: 42 becomes "42".
                long classid = bean.getId();
                Intent intent = new Intent();
                intent.putExtra("id", classid + "");
                intent.putExtra("titleleft", titleleft);
                intent.putExtra("titleright", titleright);
                // The caller receives result code 3 with the id and both titles, and this screen
                // then closes.
                setResult(3, intent);
                finish();
            }
        });
        // Sent once the lists and adapters its callback fills exist.
        getdata();
    }

    @Override
    public void init(IntentParameter param) {
    }

    @Override
    public void widgetClicker(View v) {

    }

    //获取全部分类数据，默认显示第一个分类的子分类
    private void getdata() {
        // No query parameters, so the whole category tree comes back in one call.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/businessCategory/all", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString() + "");
                if (response.code() == 200) {
                    String result = "";
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BussinessCategoryBean bean = JSON.parseObject(result, new TypeReference<BussinessCategoryBean>() {
                        });
                        // Index 0 is read before anything is added. An empty data list throws
                        // here, is caught below, and leaves both lists empty with no redraw.
                        // Otherwise the first category's subclasses are preselected.
                        titleleft = bean.getData().get(0).getTitle();
                        listleft.addAll(bean.getData());
                        listright.addAll(bean.getData().get(0).getSubclass());
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception okHttpException) {
                handler.sendEmptyMessage(2);
            }
        }));
    }

    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so
     * message 1 redraws both panes on that thread once the lists are filled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapterleft.notifyDataSetChanged();
                adapterright.notifyDataSetChanged();
            }
        }
    };
}
