/*
 * Shows the goods of one activity as a paged list that can be filtered by a two-level category and
 * by a sale status, and lets the user tick goods to join the activity. Each filter change, title
 * tap, pull-down or pull-up ends in getActivityGoods, whose network callback posts to the
 * main-thread handler: message 2 places the page's goods in mList and message 1 ends the refresh
 * spinner. The category tree comes from getListdata into listleft and listright, which the
 * category popup reads when it is built. A tick goes to checkActivityGoods, and when the server
 * does not accept it, unselect flips the bean's select flag back. Both popups share mPopWindow and
 * use the isShow and isclick flags.
 */
package com.dalrivik.kegoushang.activity.huodong;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.activity.NewAddGoodsActivity;
import com.dalrivik.kegoushang.activity.NewGoodsDetailsActivity;
import com.dalrivik.kegoushang.activity.SearchActivity;
import com.dalrivik.kegoushang.adapter.AddFenleiAdapter;
import com.dalrivik.kegoushang.adapter.AddGoodsRightFenleiAdapter;
import com.dalrivik.kegoushang.adapter.JoinHuodongAdapter;
import com.dalrivik.kegoushang.adapter.PopwindowAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.ActivityGoodsItemBean;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.GoodsFirstBean;
import com.dalrivik.kegoushang.bean.GoodsFlitemBean;
import com.dalrivik.kegoushang.bean.PageInfoBean;
import com.dalrivik.kegoushang.bean.PopBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.HuoidongListener;
import com.dalrivik.kegoushang.listener.MyItemClickListener;
import com.dalrivik.kegoushang.listener.TitleClickListener;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.Solve7PopupWindow;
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

public class JoinHuodongActivity extends BaseActivity {

    private TitleView titleView;
    private RecyclerView recyclerView;
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;
    private RelativeLayout rl;
    private LinearLayout linearLayout;
    private SmoothRefreshLayout refreshLayout;
    private View bg_iv;
    private TextView fenlei, zhuangtai;
    private Handler handler;
    private AddFenleiAdapter adapterleft;
    private AddGoodsRightFenleiAdapter adapterright;
    /**
     * Page to request next: a pull-down sets it to 1, a pull-up adds one, and a failed pull-up
     * takes that one back.
     */
    private int pageIndex = 1;
    private JoinHuodongAdapter shopAdapter;
    private List<ActivityGoodsItemBean> mList;
    private String activityid;
    private Solve7PopupWindow mPopWindow;
    private List<PopBean> list;
    /**
     * Category filter; 0 means every category, and getActivityGoods then sends no categoryId.
     */
    private long id;
    /**
     * Status filter; 4 stands for all and is never sent, while 1, 0 and 2 come from the status
     * popup's labels and are sent as they are.
     */
    private int status = 4;
    /**
     * Toggle state for the filter tabs, read by widgetClicker and rewritten in each popup's
     * dismiss listener.
     */
    private boolean isShow = false;
    private List<GoodsFirstBean> listleft = new ArrayList<>();
    private List<GoodsFlitemBean> listright = new ArrayList<>();
    /**
     * Set just before an item pick dismisses a popup, so the dismiss listener can tell a pick from
     * an outside tap; the listener resets it to false.
     */
    private boolean isclick = false;

    /**
     * Sent as the participation parameter; it starts as the intent's "type" and becomes "no" after
     * a tap on the title's right button.
     */
    private String type;


    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_join_huodong);
    }

    @Override
    public void bindView() {
        // The handler must exist before any request starts, because every network callback reaches
        // the views only through it.
        inithandle();
        titleView = findViewById(R.id.title_view);
        zhuangtai = findViewById(R.id.zhuangtai);
        bg_iv = findViewById(R.id.bg_iv);
        fenlei = findViewById(R.id.fenlei);
        rl = findViewById(R.id.search_layout);
        rl_left = findViewById(R.id.rl_left);
        rl_right = findViewById(R.id.rl_right);
        linearLayout = findViewById(R.id.line_yout);
        recyclerView = findViewById(R.id.recycle_view);
        refreshLayout = findViewById(R.id.smoothRefreshLayout);
        refreshLayout.setMode(4);
//下拉刷新头
        ClassicHeader header = new ClassicHeader(this);
        refreshLayout.setHeaderView(header);
        ClassicFooter footer = new ClassicFooter(this);
        refreshLayout.setFooterView(footer);
//刷新事件监听器
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // isRefresh is true for a pull-down, which reloads from page 1, and false for a
                // pull-up, which asks for the next page with the same filters.
                if (isRefresh) {
                    pageIndex = 1;
                    getActivityGoods(pageIndex, id, status);
                } else {

                    pageIndex++;
                    getActivityGoods(pageIndex, id, status);
                }
            }
        });
        titleView.setTitleName("参与超划算活动");
        titleView.setRightname("修改");
        // initdata creates mList and shopAdapter, and both must exist before bindListener
        // registers the item listener on shopAdapter.
        initdata();
        getListdata();

    }

    @Override
    public void bindListener() {
        //标题栏右侧按钮点击事件监听器
        titleView.setOnitemClickLintener(new TitleClickListener() {
           @Override
           public void onRightClick() {
               // Reloads from page 1 with the current filters but with participation set to "no"
               // for this and every later request.
               pageIndex = 1;
               type="no";
               getActivityGoods(pageIndex, id, status);
           }
       });
        rl_left.setOnClickListener(this);
        rl.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        shopAdapter.setOnitemClickLintener(new HuoidongListener() {
            @Override
            public void itemclick(int position) {
                // position indexes mList, which is the adapter's own list, so the bean is the one
                // shown in that row.
                ActivityGoodsItemBean abean = mList.get(position);
                Intent intent = new Intent(JoinHuodongActivity.this, NewGoodsDetailsActivity.class);
                intent.putExtra("keyid", abean.getId());
                startActivity(intent);

            }

            @Override
            public void check(boolean b, int position) {
                ActivityGoodsItemBean abean = mList.get(position);
                // Only the goods id goes to the server; the boolean is not used, and unselect
                // undoes the flip if the request fails.
                checkActivityGoods(abean.getId());
            }
        });
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.add_tv:
                Intent intent = new Intent(JoinHuodongActivity.this, NewAddGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_left:
                // Trace: with the popup open, a tap on this tab first counts as an outside touch
                // and dismisses it, and the dismiss listener sets isShow to true. The click then
                // only sets isShow to false, so the tap closes the popup without reopening it.
                // After an item pick, isShow ends up false, so the next tap opens the popup.
                if (mPopWindow == null) {
                    isShow = true;
                    showRiskAreaPopupWindow();
                    bg_iv.setVisibility(View.VISIBLE);
                } else {
                    if (isShow) {
                        isShow = false;
                    } else {
                        isShow = true;
                        showRiskAreaPopupWindow();
                        bg_iv.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.rl_right:
                // Same toggle as the category tab, but mPopWindow and isShow are shared, so the
                // flags describe whichever popup was shown last.
                if (mPopWindow == null) {
                    isShow = true;
                    showpop2();
                    bg_iv.setVisibility(View.VISIBLE);

                } else {
                    if (isShow) {
                        isShow = false;
                    } else {
                        isShow = true;
                        showpop2();
                        bg_iv.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.search_layout:
                startActivity(new Intent(JoinHuodongActivity.this, SearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // Reads the activity id and participation value that every goods and select request sends,
        // then loads page 1 with no filters, since id starts at 0 and status at 4.
        activityid = intentParameter.getString("id");
        type= intentParameter.getString("type");
        getActivityGoods(pageIndex, id, status);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void inithandle() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1 ends the pull-to-refresh state, 2 carries a page of goods with its page number
                // in arg1, and 3 redraws both popup lists.
                switch (msg.what) {
                    case 3:
                        adapterleft.notifyDataSetChanged();
                        adapterright.notifyDataSetChanged();
                        break;
                    case 1:
                        refreshLayout.refreshComplete();
                        break;
                    case 2:
                        // msg.obj is the page's goods and arg1 its number: page 1 replaces the list.
                        if (msg.arg1 == 1) mList.clear();
                        mList.addAll((List<ActivityGoodsItemBean>) msg.obj);
                        shopAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    private void initdata() {
        mList = new ArrayList<>();
        shopAdapter = new JoinHuodongAdapter(mList, JoinHuodongActivity.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(shopAdapter);
        list = new ArrayList<>();


    }


    /**
     * 创建PopupWindow
     */
    private void showRiskAreaPopupWindow() {
        // The right column starts empty on every show and fills only when a first-level category
        // is tapped.
        listright.clear();
        View view = LayoutInflater.from(this).inflate(R.layout.newpages_activity_risk_area_popup, null);
        // A new popup is built on each show, so the adapters read listleft and listright as
        // getListdata has left them at that moment.
        mPopWindow = new Solve7PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(view);
        RecyclerView recyclerview1 = view.findViewById(R.id.recycle_view_left);
        RecyclerView recyclerView2 = view.findViewById(R.id.recycle_view_right);
        adapterleft = new AddFenleiAdapter(listleft, this);
        recyclerview1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerview1.setAdapter(adapterleft);
        adapterright = new AddGoodsRightFenleiAdapter(listright, this);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView2.setAdapter(adapterright);
        adapterleft.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Row 0 is the "全部" entry that getListdata puts first, so it clears the category
                // filter at once instead of opening a second level.
                if (position == 0) {
                    fenlei.setText("全部");
                    pageIndex = 1;
                    id = 0;
                    getActivityGoods(pageIndex, id, status);
                    isclick = true;
                    mPopWindow.dismiss();
                    closePopWindow();
                } else {
                    GoodsFirstBean bean = listleft.get(position);
                    listright.clear();
                    // Replaces the right column with the tapped category's children; the filter
                    // itself changes only when a right-hand row is picked.
                    listright.addAll(bean.getChildes());
                    adapterright.notifyDataSetChanged();
                }


            }
        });
        adapterright.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodsFlitemBean bean = listright.get(position);
                fenlei.setText(bean.getTitle());
                // A second-level "全部" row also clears the category filter, and any other row
                // filters by its id; either way the list reloads from page 1.
                if (bean.getTitle().equals("全部")) {
                    id = 0;
                } else {
                    id = bean.getId();
                }
                pageIndex = 1;
                getActivityGoods(pageIndex, id, status);
                isclick = true;

                mPopWindow.dismiss();
                closePopWindow();

            }
        });

        // 设置点击窗口外边窗口消失
        mPopWindow.setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable so that touches outside
        // the popup dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置显示位置
        mPopWindow.showAsDropDown(linearLayout);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //恢复原来的背景颜色
                bg_iv.setVisibility(View.GONE);
                closePopWindow();
                // A pick leaves isShow false so the next tab tap reopens the popup. An outside tap
                // leaves it true so that the tab click in the same gesture only closes it.
                if (isclick) {
                    isShow = false;
                } else {
                    isShow = true;
                }
                isclick = false;
            }
        });
    }

    /**
     * 关闭popupWindow时将背景改变回来
     */
    private void closePopWindow() {
        // Sets the window alpha back to fully opaque. Running it both after a pick and in the
        // dismiss listener is harmless, because it only writes 1.0.
        WindowManager.LayoutParams layoutParams = getWindow()
                .getAttributes();// 创建当前界面的布局参数对象
        layoutParams.alpha = 1.0f;// 设置透明度为不透明
        getWindow().setAttributes(layoutParams); // 将设置好的属性set回去
    }

    // 通过PopupWindow显示
    private void showpop2() {
        // The labels must match the names tested in the item listener below, because status is
        // chosen by comparing those strings.
        List<PopBean> list = new ArrayList<>();
        list.add(new PopBean("全部"));
        list.add(new PopBean("上架中"));
        list.add(new PopBean("已下架"));
        list.add(new PopBean("缺货"));

        View view = LayoutInflater.from(this).inflate(R.layout.newpages_activity_risk_area_popup_demo, null);
        mPopWindow = new Solve7PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(view);

        ListView lv = view.findViewById(R.id.list_view);
        lv.setAdapter(new PopwindowAdapter(list, this));

        // 设置点击窗口外边窗口消失
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置显示位置
        mPopWindow.showAsDropDown(linearLayout);
//设置监听器
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                PopBean onebean = (PopBean) parent.getItemAtPosition(position);
                String name = onebean.getTitle();
                zhuangtai.setText(name);
                // Example: picking "已下架" sets status to 0, so the next request sends status=0.
                // Picking "全部" sets 4, so no status is sent.
                if (name.equals("全部")) {
                    status = 4;
                } else if (name.equals("上架中")) {
                    status = 1;
                } else if (name.equals("已下架")) {
                    status = 0;
                } else if (name.equals("缺货")) {
                    status = 2;
                }
                pageIndex = 1;
                getActivityGoods(pageIndex, id, status);
                isclick = true;
                mPopWindow.dismiss();
            }
        });
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //恢复原来的背景颜色
                bg_iv.setVisibility(View.GONE);
                if (isclick) {
                    isShow = false;
                } else {
                    isShow = true;
                }
                isclick = false;
            }
        });

    }

    private void getListdata() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams params2 = new RequestParams(params);
        // This request falls back to store "1" when none is saved, while the goods and select
        // requests fall back to "-1".
        String storeId = (String) SharedPreferencesUtis.getParam(this, "storeid", "1");
        Request request = CommonOkhttpRequest.createGetRequest("/category/store/category/getCategoriesByStoreId/" + storeId, params2);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.i("datas", body);
                    try {
                        AllBaseBean<List<GoodsFirstBean>> reply = JSON.parseObject(body, new TypeReference<AllBaseBean<List<GoodsFirstBean>>>() {
                        });
                        // Both columns are emptied before the tree is rebuilt, so a second load
                        // does not duplicate rows, and a stale right column is not kept.
                        if (listleft != null) {
                            listleft.clear();
                        }
                        if (listright != null) {
                            listright.clear();
                        }
                        // The added "全部" entry sits at index 0, and the category popup's left
                        // listener depends on that position.
                        listleft.add(new GoodsFirstBean("全部"));
                        // If data is missing or the body cannot be parsed, the exception is caught
                        // after the clear. listleft then keeps only the "全部" entry, or stays empty
                        // if parsing failed.
                        listleft.addAll(reply.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag", e.toString());
            }
        }));
    }

    private void getActivityGoods(int currentPage, long categoryId, int status) {

        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("pageNum", "" + currentPage);
        String storeId = (String) SharedPreferencesUtis.getParam(JoinHuodongActivity.this, "storeid", "-1");
        // A saved store id of "0" is sent as "-1", the same value used when no store is saved.
        if (storeId.equals("0")) {
            params.put("storeId", "-1");
        } else {
            params.put("storeId", storeId);
        }
        // Leaving out the filters rather than sending 0 or 4 lets the server return every category
        // or every status.
        if (categoryId != 0) {
            params.put("categoryId", "" + categoryId);
        }
        if (status != 4) {
            params.put("status", "" + status);
        }
        // activityid and type come from the intent in init, and the map must receive them before
        // the request is built.
        params.put("participation",  type);
        params.put("activityId", activityid);
        Request request = CommonOkhttpRequest.createGetRequest("/activity/activityGoods/page", new RequestParams(params));
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                    // Scheduled 100 ms later for any HTTP result, so the spinner stops even when
                    // the code is not 200 or the body fails to parse.
                    handler.sendEmptyMessageDelayed(1, 100);

                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<PageInfoBean<ActivityGoodsItemBean>> reply = JSON.parseObject(body, new TypeReference<AllBaseBean<PageInfoBean<ActivityGoodsItemBean>>>() {
                        });
                        // The reply code is a string: "401" logs the user out, "200" delivers the
                        // page, and any other value changes nothing shown.
                        if (reply.getCode().equals("401")) {
                            QuitUtils.quitLogin(JoinHuodongActivity.this);
                        } else if (reply.getCode().equals("200")) {
                            // The page goes to the main thread: page 1 replaces the list and
                            // later pages append.
                            handler.obtainMessage(2, currentPage, 0, new ArrayList<>(reply.getData().getList())).sendToTarget();
                        }



                    }
                     catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed load-more gives its page back, so the next pull-up asks for it again.
                if (pageIndex == currentPage && currentPage > 1) pageIndex--;
                // Ends the spinner on a network failure too, so a pull never stays stuck in the
                // refreshing state.
                handler.sendEmptyMessage(1);
                runOnUiThread(() -> Toast.makeText(JoinHuodongActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show());
            }
        }));
    }


//参与活动
    private void checkActivityGoods(long id) {
        Map<String, String> params = new ConcurrentHashMap<>();
        String storeId = (String) SharedPreferencesUtis.getParam(JoinHuodongActivity.this, "storeid", "-1");
        if (storeId.equals("0")) {
            params.put("storeId", "-1");
        } else {
            params.put("storeId", storeId);
        }
        params.put("goodsId", ""+id);
        params.put("activityId", activityid);
        Request request = CommonOkhttpRequest.createPostRequest("/activity/activityGoods/selectGoods", new RequestParams(params));
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // Also ends any pull-to-refresh in progress, even though this request is not a
                // page load.
                handler.sendEmptyMessageDelayed(1, 100);
                // The fallback text covers a non-200 HTTP status and a body that cannot be read or
                // parsed; a server reply that is not "200" replaces it with its own message.
                String why = "操作失败";
                if (response.code() == 200) {
                    try {
                        AllBaseBean reply = JSON.parseObject(response.body().string(), AllBaseBean.class);
                        // On success nothing else happens, so the tapped row keeps the state the
                        // user gave it.
                        if (reply.getCode().equals("200")) return;
                        why = reply.getMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Copied to a new local because the lambda needs a variable that is not
                // reassigned, and why is reassigned above.
                String message = why;
                runOnUiThread(() -> unselect(id, message));
            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(() -> unselect(id, "网络错误，请稍后再试"));
            }
        }));
    }

    /** The server did not take the tap on goods id: its box goes back and why is shown. */
    private void unselect(long id, String why) {
        // Every bean with the id is flipped between "yes" and "no", so any value other than "yes",
        // null included, becomes "yes". Duplicate rows of one goods all flip together.
        for (ActivityGoodsItemBean bean : mList) {
            if (bean.getId() == id) bean.setSelect("yes".equals(bean.getSelect()) ? "no" : "yes");
        }
        // The list is redrawn and the toast shown here, so this must run on the main thread, which
        // is why both callers use runOnUiThread.
        shopAdapter.notifyDataSetChanged();
        Toast.makeText(this, why, Toast.LENGTH_SHORT).show();
    }

}
