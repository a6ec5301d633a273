/*
 * Shows the current store's platform activities in a vertical list and routes a tap to the
 * matching detail screen. bindView builds the list, its adapter and layout manager, then sends one
 * GET for the first page of activities, using the store id saved in SharedPreferences. The network
 * callback appends the results to the list the adapter holds and sends a code to the handler,
 * which redraws the list or shows a toast. Tapping an item opens the join screen for activities
 * already joined and the web screen for the rest, then closes this screen.
 */
package com.dalrivik.kegoushang.activity.huodong;

import android.content.Intent;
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
import com.dalrivik.kegoushang.adapter.ChaohuasuanAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.HuodongItemBean;
import com.dalrivik.kegoushang.bean.PageInfoBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.HuodongListener;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class MyHuodongActivity extends BaseActivity {

    /**
     * The adapter holds this same list, and the network callback appends to it, so each change has
     * to be followed by a notify on the adapter.
     */
    private List<HuodongItemBean> mList;
    private ChaohuasuanAdapter adapter;
    private TitleView titleView;
    private RecyclerView recycle_view;
    /**
     * Turns result codes from the network callback into UI work on the thread that created this
     * handler: 1 redraws the list, 2 shows the server message carried in obj, and 3 shows a
     * generic network failure toast.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    adapter.notifyDataSetChanged();
                    break;

                case 2:
                    Toast.makeText(MyHuodongActivity.this, (String) msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(MyHuodongActivity.this,"网络获取失败，请检查网络稍后再试",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_my_huodong);
    }

    @Override
    public void bindView() {
        titleView=findViewById(R.id.title_view);
        recycle_view=findViewById(R.id.recycle_view);
        titleView.setTitleName("平台活动");
        titleView.setRightname("");

        // The adapter must exist before getdata runs, because the callback appends to mList and
        // then asks for a redraw; bindListener also needs the adapter made here.
        initAdapter();
        getdata();
    }

    private void initAdapter() {
        mList=new ArrayList<>();
        adapter=new ChaohuasuanAdapter(mList,MyHuodongActivity.this);
        LinearLayoutManager manager=new LinearLayoutManager(MyHuodongActivity.this,RecyclerView.VERTICAL,false);
        recycle_view.setLayoutManager(manager);
        recycle_view.setAdapter(adapter);
    }


    @Override
    public void bindListener() {
        adapter.setOnitemClickLintener(new HuodongListener() {
            @Override
            public void itemclick(int positon) {
                // A participation of "yes" sends the id and that flag to the join screen. Any
                // other value opens the web screen with the id under "activityid", which
                // WebHuodongActivity.init reads back. In both cases this screen closes.
                if(mList.get(positon).getParticipation().equals("yes")){
                    Intent intent = new Intent(MyHuodongActivity.this, JoinHuodongActivity.class);
                    intent.putExtra("id",mList.get(positon).getId()+"");
                    intent.putExtra("type",mList.get(positon).getParticipation());
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(MyHuodongActivity.this, WebHuodongActivity.class);
                    intent.putExtra("activityid",mList.get(positon).getId()+"");
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void clickshuoming(int positon) {

            }
        });

    }

    @Override
    public void init(IntentParameter intentParameter) {

    }

    @Override
    public void widgetClicker(View view) {

    }

    private void getdata() {
        // Falls back to "-1" when no store id was saved, and that value is still sent.
        String storeid = (String) SharedPreferencesUtis.getParam(MyHuodongActivity.this, "storeid", "-1");
        Map<String, String> map=new ConcurrentHashMap<>();
        map.put("storeId",storeid);
        // Only the first page is requested, and each call appends its items without clearing mList
        // first.
        map.put("pageNum", "1");

        RequestParams mrp=new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/activity/activity/page",mrp), new CommonJSONCallBack(new CallBackListener() {

            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if(response.code()==200){
                    try {
                        // The HTTP status and the code inside the JSON body are checked
                        // separately, so a 200 response can still carry "401" or an error code.
                        AllBaseBean<PageInfoBean<HuodongItemBean>> reply= JSON.parseObject(response.body().string(),new TypeReference<AllBaseBean<PageInfoBean<HuodongItemBean>>>(){});
                        if(reply.getCode().equals("200")){
                            mList.addAll(reply.getData().getList());
                            handler.sendEmptyMessage(1);
                        }else  if(reply.getCode().equals("401")){
                            // A "401" body code hands off to QuitUtils.quitLogin and leaves the
                            // list unchanged.
                            QuitUtils.quitLogin(MyHuodongActivity.this);
                        }else {
                            Message msg=new Message();
                            msg.what=2;
                            msg.obj=reply.getMessage();
                            handler.sendMessage(msg);
                        }

                    } catch (IOException e) {
                        // A failure while reading the body is only printed, so no toast appears
                        // and the list does not change.
                        e.printStackTrace();
                    }
                }else {
                    // Any HTTP status other than 200 is reported the same way as a failed request.
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(3);
            }
        }));



    }
}
