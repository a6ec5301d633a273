/*
 * Builds a two-row notice summary from one list request. onResume registers the broadcast receiver
 * once and calls getMessage, and the receiver calls getMessage again on each broadcast. getMessage
 * stores the response entries in list and posts code 1 to handler, which runs setData to fill the
 * rows; entry 0 feeds the trade row and entry 1 the system row. The right button runs allRead,
 * whose success posts code 4 so the same load runs again, and a row tap opens the matching detail
 * screen with that entry's id. Server rejections and transport failures become toasts through
 * handler codes 3 and 2.
 */
package com.dalrivik.kegoushang.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.MessageBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Message-centre overview. It shows two summary rows, trade notices and system notices, filled
 * from one list request. It reloads on resume and whenever a "com.dalrivik.kegoushang.tongzhi"
 * broadcast arrives.
 */
public class MessageActivity extends BaseActivity {

    private LinearLayout right_btn;
    private RelativeLayout layout_message_tongzhi;
    private RelativeLayout layout_message_xitong;
    private ImageView tv_read;
    private ImageView iv_tongzhi;
    private ImageView iv_xiaoxi;
    private TextView tv_tongzhi_title;
    private TextView tv_xitong_title;
    private TextView tv_tongzhi_tv_time;
    private TextView tv_xitong_tv_time;
    private TextView tv_tongzhi_tv_data;
    private TextView tv_xitong_tv_data;
    private TextView tv_tongzhi_count;
    private TextView tv_xitong_count;
    /**
     * Entries from the last successful list load, replaced as a whole each time. Position matters:
     * setData and the row taps read index 0 for the trade row and index 1 for the system row, in
     * the order the server returned them.
     */
    List<MessageBean>list=new ArrayList<>();
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void bindView() {
        right_btn = findViewById(R.id.right_btn);
        layout_message_tongzhi = findViewById(R.id.layout_message_tongzhi);
        layout_message_xitong = findViewById(R.id.layout_message_xitong);
        tv_read = findViewById(R.id.tv_read);
        // Both rows include the same item layout, so each child is looked up inside its own row
        // container; a lookup on the activity would only find the first view with each shared id.
        iv_tongzhi=layout_message_tongzhi.findViewById(R.id.message_logo);
        iv_xiaoxi=layout_message_xitong.findViewById(R.id.message_logo);
        tv_tongzhi_title=layout_message_tongzhi.findViewById(R.id.tv_title);
        tv_xitong_title=layout_message_xitong.findViewById(R.id.tv_title);
        tv_tongzhi_tv_time=layout_message_tongzhi.findViewById(R.id.tv_time);
        tv_xitong_tv_time=layout_message_xitong.findViewById(R.id.tv_time);

        tv_tongzhi_tv_data=layout_message_tongzhi.findViewById(R.id.tv_data);
        tv_tongzhi_count=layout_message_tongzhi.findViewById(R.id.tv_count);
        tv_xitong_tv_data=layout_message_xitong.findViewById(R.id.tv_data);
        tv_xitong_count=layout_message_xitong.findViewById(R.id.tv_count);

        // Icons and titles are fixed here; later loads change only the time, text and count views.
        iv_tongzhi.setImageResource(R.mipmap.iv_tongzhi);
        iv_xiaoxi.setImageResource(R.mipmap.iv_xitong);
        tv_read.setImageResource(R.mipmap.iv_message_read);
        tv_tongzhi_title.setText("交易通知");
        tv_xitong_title.setText("系统通知");

    }

    @Override
    public void bindListener() {
        layout_message_tongzhi.setOnClickListener(this);
        layout_message_xitong.setOnClickListener(this);
        right_btn.setOnClickListener(this);
    }

    @Override
    public void init(IntentParameter intent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        initReceiver();
        // Runs on every resume, not only the first, so the counts match the server after the user
        // returns from a detail screen.
        getMessage();
    }

    private void initReceiver() {
        // Register only once; onResume runs on every return to this screen
        if (dynamicReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalrivik.kegoushang.tongzhi");
        dynamicReceiver = new DynamicReceiver();
        registerReceiver(dynamicReceiver, intentFilter);
    }
    DynamicReceiver dynamicReceiver;
    class DynamicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
           // The intent's contents are ignored; any broadcast matching the filter just triggers a
           // full reload.
           getMessage();
        }
    }

    @Override
    public void widgetClicker(View v) {
        // Each row passes its type id to the detail screen as a string. Before a load has brought
        // both entries (still loading, or failed) a row tap does nothing.
        switch (v.getId()){
            case R.id.layout_message_tongzhi:
                if (list.size() < 2) break;
                Intent intent_1=new Intent(MessageActivity.this,MessageTongzhiActivity.class);
                // The id is sent as a string built from entry 0, the same entry setData shows in
                // this row.
                intent_1.putExtra("notifyTypeId",""+list.get(0).getId());
                startActivity(intent_1);
                break;
            case  R.id.layout_message_xitong:
                if (list.size() < 2) break;
                Intent intent_2=new Intent(MessageActivity.this,MessageXitongActivity.class);
                // Entry 1 backs the system row, as in setData.
                intent_2.putExtra("notifyTypeId",""+list.get(1).getId());
                startActivity(intent_2);
                break;
            case R.id.right_btn:
                allRead();
                break;
                default:break;
        }

    }
    /**
     * Loads the summary list for the stored user and reports the outcome to handler: code 1 once
     * list is refilled, code 3 with the server's message when the body's code is not "200", code 2
     * when the request itself fails.
     */
    private  void getMessage(){
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        String userid= (String) SharedPreferencesUtis.getParam(this,"userid","");
        // The user id comes from shared preferences with an empty-string default and travels in
        // the query string; the params map stays empty.
        Request commonOkhttpRequest= CommonOkhttpRequest.createGetRequest("/message/notifyCentre/notifyCentreList?userId="+userid,params);
        CommonOkHttpClient.sendRequest(commonOkhttpRequest,new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // Any HTTP status other than 200 ends here without a handler message, so the rows
                // keep their previous contents.
                if (response.code() == 200) {
                    String result;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = "";
                    }
                    try {
                        AllBaseBean<List<MessageBean>> allBaseBean = JSON.parseObject(result, new TypeReference<AllBaseBean<List<MessageBean>>>() {
                        });
                        // The body carries its own code, compared as the string "200", separate
                        // from the HTTP status checked above.
                        if (allBaseBean.getCode().equals("200")) {
                            // Clearing before adding makes each load replace the entries, so
                            // repeated reloads from resume or broadcasts never stack duplicates.
                            list.clear();
                            list.addAll(allBaseBean.getData());
                            handler.sendEmptyMessage(1);
                        } else {
                            Message message=new Message();
                            message.what=3;
                            message.obj=allBaseBean.getMessage();
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        // Parse errors and unexpected bodies are only printed; no handler message
                        // is sent.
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
    /**
     * Fills both rows from list and needs at least two entries. In each row, an unread count of 0
     * hides the time and count views and shows the placeholder text, while a count of 3, for
     * example, shows both views with the last notice's date and text and the badge "3".
     */
    private void setData() {
        MessageBean tongzhiBean = list.get(0);
        if(tongzhiBean.getUnreadCount()==0){

            tv_tongzhi_tv_time.setVisibility(View.GONE);

            tv_tongzhi_tv_data.setText("暂无消息");

            tv_tongzhi_count.setVisibility(View.GONE);

        }else {
            // Both views are made visible again because an earlier load with no unread notices may
            // have hidden them.
            tv_tongzhi_tv_time.setVisibility(View.VISIBLE);
            tv_tongzhi_count.setVisibility(View.VISIBLE);
            tv_tongzhi_tv_time.setText(tongzhiBean.getLastNotifyDate());
            tv_tongzhi_tv_data.setText(tongzhiBean.getLastNotify());
            tv_tongzhi_count.setText(""+tongzhiBean.getUnreadCount());

        }


        // The system row follows the same rules using entry 1.
        MessageBean xitongBean = list.get(1);
        if(xitongBean.getUnreadCount()==0){
            tv_xitong_tv_time.setVisibility(View.GONE);
            tv_xitong_count.setVisibility(View.GONE);
            tv_xitong_tv_data.setText("暂无消息");
        }else {

            tv_xitong_tv_time.setVisibility(View.VISIBLE);

            tv_xitong_count.setVisibility(View.VISIBLE);

            tv_xitong_tv_time.setText(xitongBean.getLastNotifyDate());
            tv_xitong_tv_data.setText(xitongBean.getLastNotify());
            tv_xitong_count.setText(""+xitongBean.getUnreadCount());

        }
    }


    /**
     * Built with the no-argument constructor while the activity is created, so messages are
     * handled on the main thread, where views may be touched. Codes: 1 redraws the rows, 2 shows
     * the network-error toast, 3 shows the server message carried in obj, 4 reloads.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    setData();
                    break;
                case  2:
                    Toast.makeText(MessageActivity.this,"网络请求失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    break;
                case  3:
                    Toast.makeText(MessageActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Code 4 is posted only by allRead after the server accepts the request.
                    getMessage();
                    break;
                    default:break;
            }
        }
    };
    /**
     * 一键已读
     */
    private  void allRead(){
        // Asks the server to mark every notice of the stored user read. Success posts code 4 to
        // reload the rows, a rejection posts code 3 with the server's message, and a transport
        // failure posts code 2; other HTTP statuses and parse errors send nothing.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        String userid= (String) SharedPreferencesUtis.getParam(this,"userid","");
        Request commonOkhttpRequest= CommonOkhttpRequest.createGetRequest("/message/notifyCentre/allRead?userId="+userid,params);
        CommonOkHttpClient.sendRequest(commonOkhttpRequest,new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    String result;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = "";
                    }
                    try {
                        // Parsed without a data type, since only the code and message fields are
                        // read.
                        AllBaseBean allBaseBean = JSON.parseObject(result, new TypeReference<AllBaseBean>() {
                        });
                        if (allBaseBean.getCode().equals("200")) {
                            handler.sendEmptyMessage(4);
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initReceiver.
        unregisterReceiver(dynamicReceiver);

    }
}
