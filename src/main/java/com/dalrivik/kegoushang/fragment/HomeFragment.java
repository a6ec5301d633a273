/*
 * Shows the store's goods as a paged list with pull-down refresh and pull-up load-more, filtered
 * by a category id and a status code that the user picks from two drop-down popups. Every goods
 * load goes through getdata, whose network callback hands results to the handler: message 1 ends
 * the refresh animation, and message 2 carries one page that replaces or extends mList. pageIndex,
 * id and status are state shared by the refresh listener, onResume and both popups, which reset or
 * advance them before each fetch. Categories are fetched on each resume into listleft and feed the
 * two columns of the category popup.
 */
package com.dalrivik.kegoushang.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.activity.NewAddGoodsActivity;
import com.dalrivik.kegoushang.activity.NewGoodsDetailsActivity;
import com.dalrivik.kegoushang.activity.QRcode.QrCodeActivity;
import com.dalrivik.kegoushang.activity.SearchActivity;
import com.dalrivik.kegoushang.adapter.AddFenleiAdapter;
import com.dalrivik.kegoushang.adapter.AddGoodsRightFenleiAdapter;
import com.dalrivik.kegoushang.adapter.PopwindowAdapter;
import com.dalrivik.kegoushang.adapter.ShopAdapter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.DataBean;
import com.dalrivik.kegoushang.bean.GoodsFirstBean;
import com.dalrivik.kegoushang.bean.GoodsFlitemBean;
import com.dalrivik.kegoushang.bean.PopBean;
import com.dalrivik.kegoushang.bean.ShopBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.MyItemClickListener;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.view.Solve7PopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Request;
import okhttp3.Response;

public class HomeFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener {
    private ImageView code_iv;
    private TextView et_search;
    private RelativeLayout rl;
    private LinearLayout linearLayout;
    private ImageView tv;
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;
    private RecyclerView recyclerView;
    private SmoothRefreshLayout refreshLayout;
    /**
     * Page to request next; set to 1 by refresh, resume and each filter choice, and raised by one
     * on each pull-up.
     */
    private int pageIndex = 1;
    private Handler handler;
    private ShopAdapter shopAdapter;
    private TextView fenlei;


    private Solve7PopupWindow mPopWindow;
    private List<DataBean> mList;
    private TextView zhuangtai;

    /**
     * Status filter; 4 is what the "全部" choice sets and is left out of the request, while the
     * status popup maps its other labels to 1, 0 and 2.
     */
    private int status = 4;
    /**
     * Category filter; 0 means no category and keeps categoryId out of the request.
     */
    private long id;
    private List<PopBean> list;

    private View bg_iv;
    /**
     * Shared by both popups: when true, the next tap on rl_left or rl_right only clears it instead
     * of opening a popup.
     */
    private boolean isShow = false;

    private AddFenleiAdapter adapterleft;
    private AddGoodsRightFenleiAdapter adapterright;

    /**
     * Top-level categories for the popup's left column; after a successful fetch index 0 holds a
     * "全部" entry added here, not by the server.
     */
    private List<GoodsFirstBean> listleft = new ArrayList<>();
    /**
     * Children of the left item last tapped; it is cleared and refilled in place because
     * adapterright was built on this same list.
     */
    private List<GoodsFlitemBean> listright = new ArrayList<>();
    /**
     * Set when a popup item is chosen so the dismiss listener can tell a selection from an
     * outside-touch dismiss; the listener resets it to false.
     */
    private boolean isclick = false;


    @Override
    protected void initView() {
        super.initView();
        // The handler must exist before any request goes out, since the network callbacks post to
        // it; built here, it uses the looper of the thread running initView.
        inithandle();
        zhuangtai = findViewById(R.id.zhuangtai);
        code_iv = findViewById(R.id.code_iv);
        bg_iv = findViewById(R.id.bg_iv);
        fenlei = findViewById(R.id.fenlei);
        rl = findViewById(R.id.search_layout);
        rl_left = findViewById(R.id.rl_left);
        rl_right = findViewById(R.id.rl_right);
        et_search = findViewById(R.id.et_search);
        linearLayout = findViewById(R.id.line_yout);
        tv = findViewById(R.id.add_tv);
        recyclerView = findViewById(R.id.recycle_view);
        refreshLayout = findViewById(R.id.smoothRefreshLayout);
        // 下拉刷新和上拉加载都开启
        refreshLayout.setMode(4);
        refreshLayout.setHeaderView(new ClassicHeader(getContext()));
        refreshLayout.setFooterView(new ClassicFooter(getContext()));
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Example: with pages 1 and 2 shown, a pull-up makes pageIndex 3 and requests page
                // 3; a pull-down sets it to 1 and the reply clears mList before adding.
                if (isRefresh) {
                    pageIndex = 1;
                    getGoodsdata(pageIndex, id, status);
                } else {
                    pageIndex++;
                    getGoodsdata(pageIndex, id, status);
                }
            }
        });
        // Creates mList and shopAdapter, which setListener uses right after initView returns, so
        // this has to run inside initView.
        initdata();
    }

    @Override
    public void onResume() {
        super.onResume();
        getListdata();
        // Runs on every resume, refetching categories and the goods list from page 1 for the
        // current id and status.
        pageIndex = 1;
        getGoodsdata(pageIndex, id, status);
    }

    private void inithandle() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages 1 and 2 come from getdata's callbacks; message 1 ends the pull
                // animation whether the load worked or not.
                switch (msg.what) {
                    case 1:
                        refreshLayout.refreshComplete();
                        break;
                    case 2:
                        // msg.obj is the page's goods and arg1 its number: page 1 replaces the list.
                        if (msg.arg1 == 1) mList.clear();
                        // The cast is unchecked; getdata posts a new ArrayList built from the
                        // parsed data, so the list added here is not the parsed bean's own list.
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
        // mList is passed to the adapter and later changed in place by the handler, followed by
        // notifyDataSetChanged.
        shopAdapter = new ShopAdapter(mList, getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(shopAdapter);

        list = new ArrayList<>();

    }


    @Override
    protected void setListener() {
        super.setListener();
        rl_left.setOnClickListener(this);
        code_iv.setOnClickListener(this);
        rl.setOnClickListener(this);
        tv.setOnClickListener(this);
        rl_right.setOnClickListener(this);
        // Positions index straight into mList, so the adapter's order must match it; the goods id
        // goes to the detail screen under the "keyid" extra.
        shopAdapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DataBean dataBean = mList.get(position);
                Intent intent = new Intent(getContext(), NewGoodsDetailsActivity.class);
                intent.putExtra("keyid", dataBean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.home_fragment_layout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_layout:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.code_iv:
                startActivity(new Intent(getContext(), QrCodeActivity.class));
                break;
            case R.id.add_tv:
                startActivity(new Intent(getContext(), NewAddGoodsActivity.class));
                break;
            case R.id.rl_left:
                // The first tap opens the category popup; after that isShow decides, so after an
                // outside-touch dismiss (which sets isShow true) one tap only clears the flag and
                // a second tap reopens it. bg_iv is shown alongside the popup.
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
                // Same toggle as the category tab but for the status popup; both popups share
                // mPopWindow and isShow.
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
        }
    }


    private void showRiskAreaPopupWindow() {
        // Clearing listright first means the right column starts empty until a left item other
        // than index 0 is tapped.
        listright.clear();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.newpages_activity_risk_area_popup,
                null);
        // Each open builds a new popup and new adapters over listleft and listright, so the popup
        // shows whatever getListdata last loaded.
        mPopWindow = new Solve7PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(view);
        RecyclerView left = view.findViewById(R.id.recycle_view_left);
        RecyclerView right = view.findViewById(R.id.recycle_view_right);
        adapterleft = new AddFenleiAdapter(listleft, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        left.setLayoutManager(layoutManager);
        left.setAdapter(adapterleft);
        adapterright = new AddGoodsRightFenleiAdapter(listright, getContext());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        right.setLayoutManager(layoutManager1);
        right.setAdapter(adapterright);

        adapterleft.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Index 0 is the "全部" entry that getListdata puts first: it clears the category
                // filter and reloads from page 1 instead of opening a sub-list.
                if (position == 0) {
                    fenlei.setText("全部");
                    pageIndex = 1;
                    id = 0;
                    getGoodsdata(pageIndex, id, status);
                    isclick = true;
                    mPopWindow.dismiss();
                    closePopWindow();
                } else {
                    // Other entries only fill the right column with their children; the filter
                    // changes only when a child is picked.
                    GoodsFirstBean goodsFirstBean = listleft.get(position);
                    listright.clear();
                    listright.addAll(goodsFirstBean.getChildes());
                    adapterright.notifyDataSetChanged();
                }
            }
        });
        adapterright.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodsFlitemBean goodsFlitemBean = listright.get(position);
                fenlei.setText(goodsFlitemBean.getTitle());
                // A child titled "全部" clears the category filter, the same as id 0, instead of
                // filtering by its own id.
                if (goodsFlitemBean.getTitle().equals("全部")) {
                    id = 0;
                } else {
                    id = goodsFlitemBean.getId();
                }

                pageIndex = 1;
                getGoodsdata(pageIndex, id, status);
                // isclick is set before dismiss() so the dismiss listener sees a selection rather
                // than an outside touch.
                isclick = true;
                mPopWindow.dismiss();
                closePopWindow();
            }
        });
        // Outside touch together with a background drawable lets a tap outside close the popup;
        // that path leaves isclick false.
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Drops down below linearLayout.
        mPopWindow.showAsDropDown(linearLayout);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bg_iv.setVisibility(View.GONE);
                closePopWindow();
                // After a selection isShow ends false, so the next tab tap reopens the popup;
                // after an outside-touch dismiss it ends true.
                if (isclick) {
                    isShow = false;
                } else {
                    isShow = true;
                }
                isclick = false;
            }
        });
    }

    private void closePopWindow() {
        // Sets the host window's alpha back to fully opaque; getActivity() must be non-null here,
        // so this only works while the fragment is attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
    }


    private void showpop2() {
        // Labels are matched by exact text in the click handler below, so a label changed here
        // needs the matching branch changed too.
        List<PopBean> list = new ArrayList<>();
        list.add(new PopBean("全部"));
        list.add(new PopBean("上架中"));
        list.add(new PopBean("已下架"));
        list.add(new PopBean("缺货"));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.newpages_activity_risk_area_popup_demo,
                null);
        mPopWindow = new Solve7PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(view);
        ListView listView = view.findViewById(R.id.list_view);
        PopwindowAdapter adapter = new PopwindowAdapter(list, getContext());
        listView.setAdapter(adapter);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAsDropDown(linearLayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PopBean popBean = (PopBean) adapterView.getItemAtPosition(i);
                String title = popBean.getTitle();
                zhuangtai.setText(title);
                // Each label maps to the status code sent to the server; a label that matches no
                // branch keeps the previous status.
                if (title.equals("全部")) {
                    status = 4;
                } else if (title.equals("上架中")) {
                    status = 1;
                } else if (title.equals("已下架")) {
                    status = 0;
                } else if (title.equals("缺货")) {
                    status = 2;
                }

                pageIndex = 1;
                getGoodsdata(pageIndex, id, status);
                isclick = true;
                mPopWindow.dismiss();
            }
        });
        // Unlike the category popup, this dismiss listener does not call closePopWindow.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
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
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(map);
        // No query parameters are sent; the store id read from SharedPreferences is appended to
        // the path, with "1" when none is stored.
        Request request = CommonOkhttpRequest.createGetRequest("/category/store/category/getCategoriesByStoreId/" + SharedPreferencesUtis.getParam(getContext(), "storeid", "1"), requestParams);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code() == 200) {
                    String data = "";
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.i("datas", data);
                    try {
                        AllBaseBean<List<GoodsFirstBean>> allBaseBean = JSON.parseObject(data, new TypeReference<AllBaseBean<List<GoodsFirstBean>>>() {
                        });
                        // Both lists are cleared in place rather than replaced, because the popup
                        // adapters were given these same objects.
                        if (listleft != null) {
                            listleft.clear();
                        }
                        if (listright != null) {
                            listright.clear();
                        }
                        // The "全部" entry goes first, which is why the left-column handler treats
                        // position 0 as clearing the filter.
                        listleft.add(new GoodsFirstBean("全部"));
                        listleft.addAll(allBaseBean.getData());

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

    private void getGoodsdata(int page, long id, int status) {
        getdata(page, id, status);
    }


    /**
     * page is final so the callback can post it as arg1, letting the handler tell a first page
     * from a later one.
     */
    private void getdata(final int page, long id, int status) {
        // pageNum and storeId are sent on every request; categoryId and status are added only when
        // a filter is active.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("pageNum", page + "");
        String storeid = (String) SharedPreferencesUtis.getParam(getContext(), "storeid", "-1");
        // A stored store id of "0" is sent as "-1", and a missing one also defaults to "-1".
        if (storeid.equals("0")) {
            params.put("storeId", "-1");
        } else {
            params.put("storeId", storeid);
        }
        if (id != 0) {
            params.put("categoryId", id + "");
        }
        if (status != 4) {
            params.put("status", status + "");
        }
        RequestParams params2 = new RequestParams(params);
        Request request = CommonOkhttpRequest.createGetRequest("/basic/goods/getGoodsList", params2);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // Ends the refresh animation 100 ms later on every reply, including non-200 ones
                // and ones that fail to parse.
                handler.sendEmptyMessageDelayed(1, 100);
                if (response.code() == 200) {
                    String data = "";
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        ShopBean shopBean = JSON.parseObject(data, new TypeReference<ShopBean>() {
                        });
                        String code = shopBean.getCode();
                        // A body code of "401" calls QuitUtils.quitLogin, and the code still goes
                        // on to post the page below; a null code throws into the catch.
                        if (code.equals("401")) {
                            QuitUtils.quitLogin(getContext());
                        }
                        // The page this request asked for goes to the main thread: page 1
                        // replaces the list, and later pages append to it.
                        handler.obtainMessage(2, page, 0, new ArrayList<>(shopBean.getData())).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed load-more gives its page back, so the next pull-up asks for it again.
                if (pageIndex == page && page > 1) pageIndex--;
                // Ends the animation on failure too, so the header or footer does not keep
                // spinning.
                handler.sendEmptyMessage(1);
            }
        }));
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.i("tag", "oncomplete");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

        Log.i("tag", "onError");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.i("tag", "onCancel");
    }
}
