/*
 * Shows one store's goods in a paged list that can be filtered by category, with pull-down to
 * reload and pull-up to load more. Categories come from a separate request and appear in a
 * two-pane drop-down popup: top-level categories on the left and the chosen one's children on the
 * right. Picking a category sets id, resets pageIndex to 1 and asks for page 1 again. Network
 * callbacks do not touch the goods list directly; they post messages to a Handler that updates the
 * list and stops the refresh animation. The initial load happens in onResume, which reloads both
 * the categories and page 1 of the goods.
 */
package com.dalrivik.kegoushang.activity.huodong;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dalrivik.kegoushang.adapter.ShopAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.DataBean;
import com.dalrivik.kegoushang.bean.GoodsFirstBean;
import com.dalrivik.kegoushang.bean.GoodsFlBean;
import com.dalrivik.kegoushang.bean.GoodsFlitemBean;
import com.dalrivik.kegoushang.bean.PopBean;
import com.dalrivik.kegoushang.bean.ShopBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.MyItemClickListener;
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

public class CatatuActivity extends BaseActivity {
    private TitleView title_view;
    private SmoothRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Handler handler;
    private ShopAdapter shopAdapter;
    private List<DataBean> mList;
    /**
     * Number of the last goods page asked for; it starts at 1 and is reset to 1 by pull-down and
     * by each category pick.
     */
    private int pageIndex = 1;
    private View bg_iv;
    private Solve7PopupWindow mPopWindow;
    private TextView fenlei;
    private RelativeLayout rl_left;
    private LinearLayout linearLayout;
    private List<PopBean> list;
    /**
     * Status filter for the goods request; the value 4 means the status parameter is left out of
     * the query entirely.
     */
    private int status = 4;
    /**
     * Tells onClick whether a tap on rl_left should only clear this flag (true) or open the popup
     * again (false).
     */
    private boolean isShow = false;
    private List<GoodsFirstBean> listleft = new ArrayList<>();
    private List<GoodsFlitemBean> listright = new ArrayList<>();
    private AddFenleiAdapter adapterleft;
    private AddGoodsRightFenleiAdapter adapterright;
    /**
     * Category filter; 0 means all categories, and getdata then sends no categoryId.
     */
    private long id;
    /**
     * Set when a category pick closes the popup, so the dismiss listener treats the popup as
     * closed rather than as dismissed by an outside tap.
     */
    private boolean isclick = false;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_catatu);

    }

    @Override
    public void bindView() {
        // The handler is created first so it already exists when any later request callback posts
        // to it.
        inithandle();
        title_view = findViewById(R.id.title_view);
        title_view.setTitleName("参与超划算活动商品");
        title_view.setRightname("");
        bg_iv = findViewById(R.id.bg_iv);
        fenlei = findViewById(R.id.fenlei);
        rl_left = findViewById(R.id.rl_left);
        linearLayout = findViewById(R.id.line_yout);
        recyclerView = findViewById(R.id.recycle_view);
        refreshLayout = findViewById(R.id.smoothRefreshLayout);
        refreshLayout.setMode(4);
        refreshLayout.setHeaderView(new ClassicHeader(this));
        refreshLayout.setFooterView(new ClassicFooter(this));
        // isRefresh is true for a pull-down, which asks for page 1 again; a pull-up asks for the
        // next page, so after page 2 has loaded it requests page 3.
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                if (isRefresh) {
                    pageIndex = 1;
                    getGoodsdata(pageIndex, id, status);
                } else {
                    pageIndex++;
                    getGoodsdata(pageIndex, id, status);
                }
            }
        });
        // Creates mList and shopAdapter, which bindListener relies on, so bindView has to run
        // before bindListener.
        initdata();
    }


    @Override
    public void init(IntentParameter parameter) {

    }

    @Override
    public void bindListener() {
        rl_left.setOnClickListener(this);
        shopAdapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The position indexes mList directly, because shopAdapter shows exactly that
                // list.
                DataBean goods = mList.get(postion);
                Intent intent = new Intent(CatatuActivity.this, NewGoodsDetailsActivity.class);
                intent.putExtra("keyid", goods.getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void widgetClicker(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取刷新数据
        getListdata();
        // This reloads the categories and the goods list from page 1 for the current category id
        // and status.
        pageIndex = 1;
        getGoodsdata(pageIndex, id, status);
    }

    private void inithandle() {
        // A Handler built with no Looper argument runs on the thread that creates it, so the list
        // and adapter changes below happen on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Message 1 ends the pull-to-refresh or load-more animation.
                        refreshLayout.refreshComplete();
                        break;
                    case 2:
                        // msg.obj is the page's goods and arg1 its number: page 1 replaces the list.
                        if (msg.arg1 == 1) mList.clear();
                        // getdata puts an ArrayList of DataBean into obj, so this unchecked cast
                        // holds.
                        mList.addAll((List<DataBean>) msg.obj);
                        shopAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        adapterleft.notifyDataSetChanged();
                        adapterright.notifyDataSetChanged();
                        break;

                }
            }
        };
    }

    private void initdata() {
        mList = new ArrayList<>();
        // The adapter shares mList itself, so a change to mList followed by notifyDataSetChanged
        // is enough to update the screen.
        shopAdapter = new ShopAdapter(mList, this);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(shopAdapter);
        list = new ArrayList<>();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                // The first tap always opens the popup. After that, isShow decides between opening
                // it and only clearing the flag, which stops one tap from both dismissing and
                // reopening it.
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
            case R.id.add_tv:
                startActivity(new Intent(CatatuActivity.this, NewAddGoodsActivity.class));
                break;
            case R.id.search_layout:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    private void showRiskAreaPopupWindow() {
        // A new popup is built on each open, and its right pane stays empty until a top-level
        // category is picked.
        listright.clear();
        View contentView = LayoutInflater.from(this).inflate(R.layout.newpages_activity_risk_area_popup, null);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, so the popup is as
        // wide as its parent and as tall as its content.
        mPopWindow = new Solve7PopupWindow(contentView, -1, -2);
        mPopWindow.setContentView(contentView);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycle_view_left);
        RecyclerView rightrecyclerView = contentView.findViewById(R.id.recycle_view_right);
        adapterleft = new AddFenleiAdapter(listleft, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapterleft);
        adapterright = new AddGoodsRightFenleiAdapter(listright, this);
        rightrecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rightrecyclerView.setAdapter(adapterright);
        adapterleft.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the synthetic "全部" entry that getListdata puts first, so picking
                // it clears the category filter instead of showing children.
                if (position == 0) {
                    fenlei.setText("全部");
                    pageIndex = 1;
                    id = 0;
                    getGoodsdata(pageIndex, id, status);
                    isclick = true;
                    mPopWindow.dismiss();
                    closePopWindow();
                } else {
                    // The synthetic entry occupies index 0 of listleft too, so position maps
                    // straight into listleft without an offset.
                    GoodsFirstBean bean = listleft.get(position);
                    listright.clear();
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
                // A child titled "全部" clears the filter rather than using that child's own id.
                if (bean.getTitle().equals("全部")) {
                    id = 0;
                } else {
                    id = bean.getId();
                }
                pageIndex = 1;
                getGoodsdata(pageIndex, id, status);
                // isclick is set before dismiss so the dismiss listener records the popup as
                // closed.
                isclick = true;
                mPopWindow.dismiss();
                closePopWindow();
            }
        });
        // Setting outside-touchable together with a non-null background drawable lets a tap
        // outside the popup dismiss it.
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored just below linearLayout.
        mPopWindow.showAsDropDown(linearLayout);

        // Hides the dimming view and restores full window opacity. After an outside dismissal it
        // leaves isShow true, so the next tap on rl_left only resets the flag; isclick is then
        // cleared for the next opening.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //取消遮罩
                bg_iv.setVisibility(View.GONE);
                closePopWindow();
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
     * 关闭PopWindow
     */
    private void closePopWindow() {
        // The window alpha goes back to 1, fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    //获取商品的分类
    private void getListdata() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        // When no store id is stored, this request falls back to "1", while getdata falls back to
        // "-1".
        String storeId = (String) SharedPreferencesUtis.getParam(this, "storeid", "1");
        RequestParams urlParams = new RequestParams(params);
        String uri= "/category/store/category/getCategoriesByStoreId/" + storeId;
        Request request= CommonOkhttpRequest.createGetRequest(uri,urlParams);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String results = "";
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The left list is rebuilt with "全部" first and the fetched top-level
                        // categories after it, and the right list is emptied. Any exception here,
                        // including a failed parse, is caught and printed.
                        GoodsFlBean reply = JSON.parseObject(results, new TypeReference<GoodsFlBean>() {
                        });
                        if (listleft != null) {
                            listleft.clear();
                        }
                        if (listright != null) {
                            listright.clear();
                        }
                        listleft.add(new GoodsFirstBean("全部"));
                        listleft.addAll(reply.getResult());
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

    /**
     * A plain pass-through to getdata with the same page, category and status.
     */
    private void getGoodsdata(int page,long id,int status) {
        getdata(page,id,status);
    }

    private void getdata(int page, long id, int status) {
        // Builds the goods query. For example, page 2 with id 0, status 4 and stored storeid "12"
        // sends only pageNum=2 and storeId=12.
        Map<String, String> urlParams = new ConcurrentHashMap<>();
        urlParams.put("pageNum", page + "");
        String storeId = (String) SharedPreferencesUtis.getParam(this, "storeid", "-1");
        // A stored store id of "0" is sent as "-1", the same value used when no id is stored.
        if (storeId.equals("0")) {
            urlParams.put("storeId", "-1");
        } else {
            urlParams.put("storeId", storeId);
        }
        if (id != 0) {
            urlParams.put("categoryId", id + "");
        }
        if (status != 4) {
            urlParams.put("status", status + "");
        }
        String uri= "/basic/goods/getGoodsList";
        RequestParams params=new RequestParams(urlParams);
        Request request=CommonOkhttpRequest.createGetRequest(uri,params);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // On any answer, including one that is not 200, the refresh animation is stopped
                // 100 ms later.
                handler.sendEmptyMessageDelayed(1, 100);
                if (response.code() == 200) {
                    String results = "";
                    try {
                        results = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        ShopBean reply = JSON.parseObject(results, new TypeReference<ShopBean>() {
                        });
                        // The page goes to the handler's thread, where the list and the adapter
                        // change together: page 1 replaces the list, any other page is appended.
                        handler.obtainMessage(2, page, 0, new ArrayList<>(reply.getData())).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The rollback happens only when pageIndex still equals the failed page, so a
            // pull-down that has meanwhile reset it to 1 is not undone, and page 1 is never rolled
            // back. For example, a failed page 3 sets pageIndex to 2, and the next pull-up asks
            // for 3 again.
            @Override
            public void onFailure(Exception e) {
                // A failed load-more gives its page back, so the next pull-up asks for it again.
                if (pageIndex == page && page > 1) pageIndex--;
                // On failure the refresh animation is stopped at once, with no 100 ms delay.
                handler.sendEmptyMessage(1);
            }
        }));
    }
}
