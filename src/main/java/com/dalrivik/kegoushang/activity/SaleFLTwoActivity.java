/*
 * Lists the second-level categories under one parent category for the current store, and lets the
 * user reorder them, add one or open one. init stores the parent id from the intent and builds the
 * drag-enabled adapter. bindListener wires the title's add button and the row callbacks. Every
 * onResume reloads the rows through getListdata, whose result the handler swaps into mList. A drag
 * reorder arrives in change, which joins the new id order and posts it with setNewSort. A 401 code
 * in that reply logs the user out.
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
import com.dalrivik.kegoushang.adapter.SaleflTwoAdapter;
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

//商品分类的二级分类管理
public class SaleFLTwoActivity extends BaseActivity {
    private TitleView mTitle;
    private RecyclerView recyclerView;
    /**
     * Given to the adapter in initAdapter and afterwards only refilled in place, clear then
     * addAll, never reassigned.
     */
    private List<GoodsFirstBean> mList;
    private SaleflTwoAdapter adapter;
    /**
     * Parent category id read from the intent and kept as a string. It builds the load path and is
     * passed on to EditAddActivity.
     */
    private String id;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_sale_fltwo);
    }

    @Override
    public void bindView() {
        recyclerView = findViewById(R.id.recycle_view);
        mTitle = findViewById(R.id.title_view);
        mTitle.setTitleName("商品二级分类");
        mTitle.setRightname("新增");
    }

    /**
     * bindListener calls adapter.setOnitemClickLintener, so this must run before it or that call
     * meets a null adapter.
     */
    private void initAdapter() {
        mList = new ArrayList<>();
        adapter = new SaleflTwoAdapter(mList, this);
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
        // Adding a child under this parent: EditAddActivity receives the parent id, not a row id.
        mTitle.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(SaleFLTwoActivity.this, EditAddActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        // Tap, delete and edit all open EditActivity with the row's id as a string, for example 15
        // becomes "15"; next does nothing here.
        adapter.setOnitemClickLintener(new SaleListener() {
            @Override
            public void itemclick(View view, int position) {
                Intent intent = new Intent(SaleFLTwoActivity.this, EditActivity.class);
                intent.putExtra("id", mList.get(position).getId() + "");
                startActivity(intent);
            }

            @Override
            public void delete(View view, int position) {
                Intent intent = new Intent(SaleFLTwoActivity.this, EditActivity.class);
                intent.putExtra("id", mList.get(position).getId() + "");
                startActivity(intent);
            }

            @Override
            public void bianji(View view, int position) {
                Intent intent = new Intent(SaleFLTwoActivity.this, EditActivity.class);
                intent.putExtra("id", mList.get(position).getId() + "");
                startActivity(intent);
            }

            @Override
            public void next(View view, int position) {

            }

            @Override
            public void change(List<GoodsFirstBean> list) {
                // Builds a bracketed, comma-separated list of ids in the new order with no
                // trailing comma. Ids 5, 9, 2 give [5,9,2], a single row 7 gives [7], and an empty
                // list gives [].
                String sort = "[";
                for (int i = 0; i < list.size(); i++) {
                    // True only for the last index, which is written without a comma.
                    if (i >= list.size() - 1) {
                        sort = sort + list.get(i).getId();
                    } else {
                        sort = sort + list.get(i).getId() + ",";
                    }
                }
                sort = sort + "]";
                setNewSort(sort);
            }

        });
    }

    @Override
    public void init(IntentParameter param) {
        // The id must be set before the first load, because getListdata builds its request path
        // from it.
        this.id = param.getString("id");
        initAdapter();
    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made in the activities opened from
        // here are fetched again when the user comes back.
        getListdata();
    }

    private void getListdata() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        RequestParams param = new RequestParams(params);
        // Falls back to "-1" when no store id has been saved.
        String storeid = (String) SharedPreferencesUtis.getParam(SaleFLTwoActivity.this, "storeid", "-1");
        // Both ids share one path segment. For parent 12 and store 3 the path ends
        // getCategoriesByParentId/parentId:12,storeId:3.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/category/store/category/getCategoriesByParentId/" + "parentId:" + id + "," + "storeId:" + storeid, param), new CommonJSONCallBack(new CallBackListener() {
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
                        // The rows go to the main thread, which replaces the list with them, so
                        // repeated onResume loads don't duplicate rows. If the data field is null,
                        // this throws and the list stays as it was.
                        handler.obtainMessage(1, new ArrayList<>(bean.getData())).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Exception okHttpException) {
                // A transport failure is only logged; the current rows stay as they are.
                Log.i("tag", okHttpException.toString());

            }
        }));
    }

    /**
     * Created on the main thread, so mList is refilled from msg.obj and the adapter redrawn
     * there.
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
        // Only the ordered id string is sent. The rows are not reloaded afterwards, so the screen
        // keeps the dragged order whatever the reply.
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
                        // A code of "401" ends the login through QuitUtils. A reply with no code
                        // throws here and is caught below.
                        if(bean.getCode().equals("401")){
                            QuitUtils.quitLogin(SaleFLTwoActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception okHttpException) {
                Log.i("tag", okHttpException.toString());
            }
        }));
    }
}
