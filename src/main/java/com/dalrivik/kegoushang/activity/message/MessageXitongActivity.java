/*
 * Shows one notice type as a paged list with no item taps. init reads notifyTypeId and loads page
 * 1; pulling down resets pageNum to 1 and pulling up advances it, and each calls getMessage.
 * getMessage requests that page for the stored user and type, replaces mList on page 1 or appends
 * otherwise, then posts code 1 so handler redraws the adapter built over mList. Server rejections
 * and transport failures become toasts through codes 3 and 2.
 */
package com.dalrivik.kegoushang.activity.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.adapter.MessageTongzhiAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.MessageTongzhiItemBean;
import com.dalrivik.kegoushang.bean.PageInfoBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Request;
import okhttp3.Response;

public class MessageXitongActivity extends BaseActivity {
    /**
     * Type id from the calling screen's extra, sent with every page request.
     */
    private  String notifyTypeId;
    private SmoothRefreshLayout refreshLayout;
    private RecyclerView recycle_view;
    private TitleView titleView;
    /**
     * Page to request next; 1 marks a fresh load that replaces mList.
     */
    private int pageNum=1;
    /**
     * item的集合也就是数据源
     */
    private List<MessageTongzhiItemBean> mList;
    private MessageTongzhiAdapter adapter;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_message_xitong);
    }

    @Override
    public void bindView() {
        refreshLayout=findViewById(R.id.smoothRefreshLayout);
        recycle_view=findViewById(R.id.recycle_view);
        titleView=findViewById(R.id.title_view);
        titleView.setTitleName("系统通知");
        titleView.setRightname("");
        initdata();
        // initadapter creates mList, which must exist before any page response is added to it.
        initadapter();
    }
    /**
     * Converts dp to pixels by screen density, rounding half away from zero: at density 1.5, 26 dp
     * gives 26 × 1.5 + 0.5 = 39.5, truncated to 39.
     */
    public static int dp2px(Context context, float dpVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpVal < 0 ? -(int) (-dpVal * scale + 0.5f) : (int) (dpVal * scale + 0.5f);
    }
    private void initadapter() {
        // Screen width minus 26 dp, passed to the adapter: a 720 px screen at density 2.0 gives
        // 720 − 52 = 668.
        int width = this.getWindowManager().getDefaultDisplay().getWidth() - this.dp2px(this,26);
        mList=new ArrayList<>();
        adapter = new MessageTongzhiAdapter(mList, this);
        adapter.setWidth(width);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recycle_view.setLayoutManager(layoutManager);
        recycle_view.setAdapter(adapter);
    }
    private void initdata() {
        refreshLayout.setMode(4);
        refreshLayout.setHeaderView(new ClassicHeader(this));
        refreshLayout.setFooterView(new ClassicFooter(this));
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // A refresh restarts at page 1; a load-more advances pageNum first, so the third
                // load-more after a refresh asks for page 4.
                if(isRefresh){
                    pageNum=1;
                    getMessage();
                }else {
                    pageNum++;
                    getMessage();
                }
            }
        });
    }
    @Override
    public void bindListener() {
    }

    @Override
    public void widgetClicker(View v) {
        // No cases are handled, so any click routed here does nothing.
        switch (v.getId()){
            default:break;
        }

    }

    @Override
    public void init(IntentParameter intent) {

        notifyTypeId=intent.getString("notifyTypeId");
        // The first page loads as soon as the type id is known.
        getMessage();
    }
    private  void getMessage(){
       // The refresh indicator is closed when the request is sent, not when the response arrives.
       refreshLayout.refreshComplete();
        String userid=(String) SharedPreferencesUtis.getParam(this,"userid","");
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("userId", userid);
        map.put("notifyTypeId",notifyTypeId);
        // Every query value is a string, so pageNum is turned into one.
        map.put("pageNum",""+pageNum);
        RequestParams params = new RequestParams(map);
        Request commonOkhttpRequest= CommonOkhttpRequest.createGetRequest("/message/notifyCentre/notifyPageList",params);
        CommonOkHttpClient.sendRequest(commonOkhttpRequest,new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // Other HTTP statuses, and bodies that fail to parse, send nothing to the handler.
                if (response.code() == 200) {
                    String result;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = "";
                    }
                    try {
                        AllBaseBean<PageInfoBean<MessageTongzhiItemBean>> allBaseBean = JSON.parseObject(result, new TypeReference<AllBaseBean<PageInfoBean<MessageTongzhiItemBean>>>() {
                        });
                        if (allBaseBean.getCode().equals("200")) {
                            // Page 1 replaces the list and later pages append, so a refresh shows
                            // only the first page again.
                            if(pageNum==1){
                                mList.clear();
                            }
                            PageInfoBean<MessageTongzhiItemBean> infoBean= allBaseBean.getData();
                            mList.addAll(infoBean.getList());
                            handler.sendEmptyMessage(1);
                        } else {
                            Message message=new Message();
                            message.what=3;
                            message.obj=allBaseBean.getMessage();
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);

            }
        }));
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // mList was handed to the adapter at creation, and this redraw follows each
                    // change to it.
                    adapter.notifyDataSetChanged();
                    break;
                case  2:
                    Toast.makeText(MessageXitongActivity.this,"网络请求失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    break;
                case  3:
                    Toast.makeText(MessageXitongActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                default:break;
            }
        }
    };
}
