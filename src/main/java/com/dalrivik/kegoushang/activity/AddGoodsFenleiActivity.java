/*
 * Shows a two-level category chooser for the current store. The left list holds top-level groups
 * and the right list holds the children of the selected group. Both lists and adapters are created
 * before the fetch. Its callback fills them with the groups and the first group's children, then
 * sends message 1 so the adapters refresh. Tapping a left row swaps the right list. Tapping a
 * right row returns id, both titles and code with result code 1 and finishes, which is what
 * AddGoodsActivity's onActivityResult accepts.
 */
package com.dalrivik.kegoushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.adapter.AddFenleiAdapter;
import com.dalrivik.kegoushang.adapter.AddGoodsRightFenleiAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.GoodsFirstBean;
import com.dalrivik.kegoushang.bean.GoodsFlitemBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.MyItemClickListener;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class AddGoodsFenleiActivity extends BaseActivity {
    private RecyclerView recyclerViewLeft;
    private RecyclerView recyclerViewRight;
    private List<GoodsFirstBean> listleft;
    private List<GoodsFlitemBean> listright;
    private AddFenleiAdapter adapterleft;
    private AddGoodsRightFenleiAdapter adapterright;
    private TitleView titleView;
    private String titleleft;
    private String titleright;

    /**
     * Refreshes both adapters after the fetch callback has filled the lists. It also sets
     * titleleft to the first group's title, so a child picked without tapping a left row still
     * returns a group name.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                titleleft = listleft.get(0).getTitle();
                adapterleft.notifyDataSetChanged();
                adapterright.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void init(IntentParameter intentParameter) {
    }


    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_add_goods_fenlei);

    }

    @Override
    public void bindView() {
        recyclerViewLeft = findViewById(R.id.recycle_view_left);
        recyclerViewRight = findViewById(R.id.recycle_view_right);
        titleView = findViewById(R.id.title_view);
        // Gives the title bar an empty right-hand label on this screen.
        titleView.setRightname("");
        titleView.setTitleName("经营品类");
    }

    @Override
    public void bindListener() {
        // The adapters are given these exact list instances. Later clear and addAll calls followed
        // by notifyDataSetChanged update what is shown.
        listright = new ArrayList<>();
        listleft = new ArrayList<>();
        adapterleft = new AddFenleiAdapter(listleft, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerViewLeft.setLayoutManager(layoutManager);
        recyclerViewLeft.setAdapter(adapterleft);
        adapterleft.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping group 2, for example, replaces the right list with group 2's children
                // and remembers its title for the result.
                GoodsFirstBean bean = listleft.get(position);
                titleleft = bean.getTitle();
                listright.clear();
                listright.addAll(bean.getChildes());
                adapterright.notifyDataSetChanged();
            }
        });
        adapterright = new AddGoodsRightFenleiAdapter(listright, this);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerViewRight.setLayoutManager(layoutManager2);
        recyclerViewRight.setAdapter(adapterright);
        adapterright.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodsFlitemBean goodsFlitemBean = listright.get(position);
                titleright = goodsFlitemBean.getTitle();
                long id = goodsFlitemBean.getId();
                Intent intent = new Intent();
                // The long id is turned into a string because AddGoodsActivity reads it with
                // getStringExtra.
                intent.putExtra("id", id + "");
                intent.putExtra("titleleft", titleleft);
                intent.putExtra("titleright", titleright);
                intent.putExtra("code", goodsFlitemBean.getCode());
                // Result code 1 is the value AddGoodsActivity checks before reading these extras.
                setResult(1, intent);
                finish();
            }
        });
        // Sent once the lists and adapters its callback fills exist.
        getListdata();
    }

    @Override
    public void widgetClicker(View v) {

    }

    private void getListdata() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        RequestParams params = new RequestParams(map);
        // The saved storeid, default "1", is appended as the last path segment.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/category/store/category/getCategoriesByStoreId/" + SharedPreferencesUtis.getParam(this, "storeid", "1"), params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String s = "";
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<List<GoodsFirstBean>> bean = JSON.parseObject(s, new TypeReference<AllBaseBean<List<GoodsFirstBean>>>() {
                        });
                        // Clears the left list so the fetched groups replace any earlier entries.
                        if (listleft != null) {
                            listleft.clear();
                        }
                        listleft.addAll(bean.getData());
                        // Starts the right list with the first group's children, matching the
                        // titleleft default set by the handler.
                        listright.addAll(bean.getData().get(0).getChildes());
                        // The adapters are refreshed through the handler rather than directly in
                        // this callback.
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                // A failed fetch is only logged, and both lists stay empty.
                Log.i("tag", error.toString());
            }
        }));
    }
}
