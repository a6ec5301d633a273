/*
 * Lists the current store's first-level goods categories, and lets the user reorder them, add one,
 * edit one or drill into its subcategories. bindView builds the drag-enabled adapter, and
 * bindListener then wires the title's add button and the row callbacks onto it. Each onResume
 * fetches the store's categories through getListdata, whose rows the handler swaps into mList on
 * the main thread. A drag reorder reaches change, which joins the rows' codes and posts them with
 * setNewSort. A 401 code in either reply logs the user out.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.adapter.SaleflAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.GoodsFirstBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.ItemTouchHelperCallback;
import com.dalrivik.kegoushang.listener.SaleListener;
import com.dalrivik.kegoushang.listener.TitleClickListener;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

//商品分类管理
public class SaleFlActivity extends BaseActivity {
    private TitleView mTitle;
    private RecyclerView recyclerView;
    /**
     * Given to the adapter in initAdapter and afterwards only refilled in place, clear then
     * addAll, never reassigned.
     */
    private List<GoodsFirstBean> mList;
    private SaleflAdapter adapter;


    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_sale_fl);
    }

    @Override
    public void bindView() {
        recyclerView = findViewById(R.id.recycle_view);
        mTitle = findViewById(R.id.title_view);
        mTitle.setTitleName("商品一级分类");
        mTitle.setRightname("新增");
        // Built here so that bindListener, which attaches listeners to the adapter, finds it in
        // place; bindView must therefore run first.
        initAdapter();
    }

    private void initAdapter() {
        mList = new ArrayList<>();
        adapter = new SaleflAdapter(mList, this);
        LinearLayoutManager mLayout = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(mLayout);
        //使用ItemTouchHelper
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindListener() {
        mTitle.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                //新增一个分类
                Intent intent = new Intent(SaleFlActivity.this, EditAddActivity.class);
                // Passes "0" as the id, whereas SaleFLTwoActivity passes its parent category id to
                // the same screen.
                intent.putExtra("id", "0");
                startActivity(intent);
            }
        });
        adapter.setOnitemClickLintener(new SaleListener() {
            @Override
            public void itemclick(View view, int position) {
                // Tap and next behave the same way. They open SaleFLTwoActivity with this row's id
                // as a string, which that screen reads in init as its parent id.
                List<GoodsFirstBean> list = new ArrayList<>();
                list.addAll(mList.get(position).getChildes());
                Intent intent = new Intent(SaleFlActivity.this, SaleFLTwoActivity.class);
                intent.putExtra("id", mList.get(position).getId() + "");
                startActivity(intent);
            }

            @Override
            public void next(View view, int position) {
                List<GoodsFirstBean> list = new ArrayList<>();
                list.addAll(mList.get(position).getChildes());
                Intent intent = new Intent(SaleFlActivity.this, SaleFLTwoActivity.class);
                intent.putExtra("id", mList.get(position).getId() + "");
                startActivity(intent);
            }

            @Override
            public void bianji(View view, int position) {
                // Edit and delete both open EditActivity with the row's id as a string.
                Intent intent = new Intent(SaleFlActivity.this, EditActivity.class);
                intent.putExtra("id", mList.get(position).getId() + "");
                startActivity(intent);
            }

            @Override
            public void delete(View view, int position) {
                Intent intent = new Intent(SaleFlActivity.this, EditActivity.class);
                intent.putExtra("id", mList.get(position).getId() + "");
                startActivity(intent);
            }

            @Override
            public void change(List<GoodsFirstBean> list) {
                // Joins each row's code, not its id as SaleFLTwoActivity does, in the new order
                // with no trailing comma. Codes 3 and 8 give [3,8], one row gives [3], and none
                // gives [].
                String sort = "[";
                for (int i = 0; i < list.size(); i++) {
                    // True only for the last index, which is written without a comma.
                    if (i >= list.size() - 1) {
                        sort = sort + list.get(i).getCode();
                    } else {
                        sort = sort + list.get(i).getCode() + ",";
                    }
                }
                sort = sort + "]";
                setNewSort(sort);
            }
        });
    }

    @Override
    public void init(IntentParameter param) {

    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns, so edits and additions made in the screens opened
        // from here are fetched again.
        getListdata();
    }

    private void getListdata() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        RequestParams param = new RequestParams(params);
        // Defaults to "1" when no store id has been saved, where SaleFLTwoActivity falls back to
        // "-1".
        String storeid = (String) SharedPreferencesUtis.getParam(SaleFlActivity.this, "storeid", "1");
        // For store 3 the path ends getCategoriesByStoreId/3; the request carries no query
        // parameters.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/category/store/category/getCategoriesByStoreId/" +
                storeid, param), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString() + "");
                // A non-200 reply leaves the rows already on screen unchanged.
                if (response.code() == 200) {
                    String result = "";
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<List<GoodsFirstBean>> bean = JSON.parseObject(result, new TypeReference<AllBaseBean<List<GoodsFirstBean>>>() {
                        });
                        // A 401 code starts the logout, yet the rows below are still posted if
                        // data is present. A reply with no code throws here and skips the update.
                        if(bean.getCode().equals("401")){
                            QuitUtils.quitLogin(SaleFlActivity.this);
                        }
                        // The rows go to the main thread, which replaces the list with them, so
                        // an onResume reload doesn't duplicate rows. If data is null, this throws
                        // and the list stays as it was.
                        handler.obtainMessage(1, new ArrayList<>(bean.getData())).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Exception okHttpException) {
                // A transport failure is only logged, and the current rows stay as they are.
                Log.i("tag", okHttpException.toString());
            }
        }));
    }

    /**
     * Created on the main thread, so mList is refilled from msg.obj and redrawn there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mList.clear();
                // The unchecked cast holds because getListdata is the only sender of message 1 in
                // this class, and it always sends a List of GoodsFirstBean.
                mList.addAll((List<GoodsFirstBean>) msg.obj);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 设置新的排序
     */
    private void setNewSort(String sort) {
        // Posts to the same endpoint as SaleFLTwoActivity. Only the joined code string is sent,
        // and the rows are not reloaded, so the screen keeps the dragged order whatever the reply.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.changeSort("/category/v2/store/category/updateSort", sort), new CommonJSONCallBack(new CallBackListener() {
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
                        AllBaseBean bean = JSON.parseObject(result, new TypeReference<AllBaseBean>() {
                        });
                        // A code of "401" ends the login through QuitUtils. A missing code throws
                        // and is caught below.
                        if(bean.getCode().equals("401")){
                            QuitUtils.quitLogin(SaleFlActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception okHttpException) {
                // A failed sort request is only logged, and the screen keeps the dragged order.
                Log.i("tag", okHttpException.toString());
            }
        }));
    }
}
