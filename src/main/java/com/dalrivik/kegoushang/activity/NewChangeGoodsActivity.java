/*
 * Edits an existing goods record: init reads the goods id and cover URL passed in, then requests
 * the detail images, the goods record and an upload token, while bindView requests the
 * specification tags. Up to two specification groups are edited in two grids, guigelist1 and
 * guigelist2, each ending in an empty add tile. Every change to a group is mirrored into the price
 * rows of guigelistt3, titled by a value alone or by "value1-value2". Network callbacks hand UI
 * steps to handler by message code. Saving validates the form, uploads and registers any newly
 * picked detail images, and only when the shared counter reaches zero posts the whole record with
 * a JSON specification string, closing the screen when the server accepts it.
 */
package com.dalrivik.kegoushang.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.adapter.GuigeAdapter;
import com.dalrivik.kegoushang.adapter.ImageViewAdapter;
import com.dalrivik.kegoushang.adapter.PriceAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AddNewGoodsBean;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.BaseListBean;
import com.dalrivik.kegoushang.bean.GooddetailsUrlBean;
import com.dalrivik.kegoushang.bean.GoodsSpecificationsBean;
import com.dalrivik.kegoushang.bean.GuigeItemBean;
import com.dalrivik.kegoushang.bean.MoneyItemBean;
import com.dalrivik.kegoushang.bean.NewGoodsDetails;
import com.dalrivik.kegoushang.bean.PopBean;
import com.dalrivik.kegoushang.bean.ResBean;
import com.dalrivik.kegoushang.bean.TokenBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.GuigeListener;
import com.dalrivik.kegoushang.listener.MyItemClickListener;
import com.dalrivik.kegoushang.listener.NewGuigeListener;
import com.dalrivik.kegoushang.listener.PopListener;
import com.dalrivik.kegoushang.listener.TitleClickListener;
import com.dalrivik.kegoushang.utils.Counter;
import com.dalrivik.kegoushang.utils.GlideEngine;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.utils.ShowAllPrice;
import com.dalrivik.kegoushang.utils.ShowPopWindow;
import com.dalrivik.kegoushang.utils.UrlUtils;
import com.dalrivik.kegoushang.view.MyImageView;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen built on BaseActivity hooks; bindView must run before bindListener and init, because both
 * use the views and adapters that bindView creates.
 */
public class NewChangeGoodsActivity extends BaseActivity {
    private TextView tv_add_goods;
    private RelativeLayout rl_1;
    private TextView tv_set_all;
    private RelativeLayout rl_2;
    private LinearLayout ll_layout;
    private TextView tv_guige_sel_1;
    private RelativeLayout rl_guige_2;
    private RelativeLayout rl_guige_1;
    private TextView tv_guige_sel_2;
    private ImageView delete_iv_2;
    private ImageView delete_iv_1;
    private TextView tv_add_guige;
    private RecyclerView recyle_view_1;
    private RecyclerView recyle_view_2;
    private GridLayoutManager layoutManager;
    private GuigeAdapter guigeAdapter2;
    private RecyclerView recyle_view_3;
    private ShowAllPrice pricePop;
    private EditText et1;
    private EditText et4;
    private EditText et5;
    private TitleView view;
    private MyImageView iv_xiao;
    private ImageViewAdapter adapter;
    private RecyclerView recyclerView;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private GridLayoutManager manager;
    /**
     * Image grid data: server image URLs in oldlist order, then locally picked paths in newList
     * order, then one empty string as the add tile, so the real image count is size() - 1.
     */
    private List<String> list1;
    /**
     * Specification tags from the server; intfragment sets it to an empty list so the
     * add-specification check works before the reply arrives.
     */
    private List<GuigeItemBean> listguige;
    /**
     * Local paths of detail images picked in this session; a non-empty list makes panduan upload
     * and register them before the save request.
     */
    private List<String> newList = new ArrayList<>();
    /**
     * Category id chosen in AddGoodsFenleiActivity or loaded by setdate; creatGoods parses it as a
     * long, and code is sent as the category key.
     */
    private String fenleiid;
    private String titleleft;
    private String titleright;
    private String code;
    /**
     * Save guard: panduan sets it before the upload or save starts, and messages 14 and 15 clear
     * it.
     */
    private boolean isClick = false;
    private String token;
    private GridLayoutManager getManager;
    /**
     * Values of the first specification group; the last bean is the empty add tile, so size 1
     * means no values.
     */
    private LinkedList<MoneyItemBean> guigelist1;
    /**
     * Values of the second specification group, with the same add tile at the end as guigelist1.
     */
    private LinkedList<MoneyItemBean> guigelist2;
    private GuigeAdapter guigeAdapter1;
    /**
     * Price rows: title plus mode (price) and status (inventory) held as strings; creatGoods
     * parses them as double and long.
     */
    private LinkedList<MoneyItemBean> guigelistt3;
    private LinearLayoutManager linearLayoutManager;
    private PriceAdapter priceAdapter;
    ShowPopWindow showPopWindow;
    /**
     * Selected tag names; index 0 names group one and index 1 names group two.
     */
    private List<GuigeItemBean> guigeSelectList = new ArrayList<>();
    /**
     * Set when an add tile in group one (isFist) or group two (isTwo) is tapped; dissmissEdit
     * refreshes that grid on the next touch and clears the flag.
     */
    private boolean isFist = false;
    private boolean isTwo = false;
    /**
     * URLs of images already on the server, index-aligned with beans, so a list1 position below
     * oldlist.size() maps to the same position in beans.
     */
    private List<String> oldlist = new ArrayList<>();
    final ArrayList<String> list = new ArrayList<>();
    private ArrayList<PopBean> poplist = new ArrayList<>();
    /**
     * Number of files handed to the latest uploadImg call.
     */
    private int count = 0;
    /**
     * Server records of the existing detail images; their ids are what deleteImage sends.
     */
    private List<GooddetailsUrlBean> beans;
    /**
     * Goods id from the intent; every request for this goods carries it.
     */
    private long id;
    /**
     * Cover image: the server URL passed in, replaced by a local path once a new cover is picked;
     * panduan only checks that it is non-empty.
     */
    private String url;
    /**
     * Goods record from getListdata, read by setdate when message 17 arrives.
     */
    private NewGoodsDetails bean;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_new_change_goods);
    }

    /**
     * Finds the views and builds the adapters; intfragment runs before the tag request so
     * listguige is an empty list rather than null until the reply.
     */
    @Override
    public void bindView() {
        tv_add_goods = findViewById(R.id.tv_add_goods);
        rl_1 = findViewById(R.id.rl_1);
        tv_set_all = findViewById(R.id.tv_set_all);
        rl_2 = findViewById(R.id.rl_2);
        ll_layout = findViewById(R.id.ll_layout);
        tv_guige_sel_1 = findViewById(R.id.tv_guige_sel_1);
        rl_guige_2 = findViewById(R.id.rl_guige_2);
        rl_guige_1 = findViewById(R.id.rl_guige_1);
        tv_guige_sel_2 = findViewById(R.id.tv_guige_sel_2);
        delete_iv_2 = findViewById(R.id.delete_iv_2);
        delete_iv_1 = findViewById(R.id.delete_iv_1);
        tv_add_guige = findViewById(R.id.tv_add_guige);
        recyle_view_1 = findViewById(R.id.recyle_view_1);
        recyle_view_2 = findViewById(R.id.recyle_view_2);
        recyle_view_3 = findViewById(R.id.recyle_view_3);
        et1 = findViewById(R.id.tv_name_name);
        et4 = findViewById(R.id.tv_fenlei_name);
        et5 = findViewById(R.id.tv_pinpai_name);
        view = findViewById(R.id.title_view);
        view.setTitleName("修改商品");
        view.setRightname("");
        iv_xiao = findViewById(R.id.iv_xiao);
        recyclerView = findViewById(R.id.recycle_view);
        getDefaultStyle();
        intfragment();
        initadapter();
        initadapter2();
        initadapter3();
        // Cursors stay hidden until a field is tapped; widgetClicker turns them on for the name
        // and brand fields.
        et1.setCursorVisible(false);
        et4.setCursorVisible(false);
        et5.setCursorVisible(false);
        et1.setOnClickListener(this);
        et4.setOnClickListener(this);
        et5.setOnClickListener(this);
        getlistGoodsSpecificationTags();
    }

    /**
     * Dispatches clicks; the two group deletes go through messages 10 and 11, so the list rebuild
     * runs as a queued handler task.
     */
    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.tv_pinpai_name:
                et5.setCursorVisible(true);
                break;
            case R.id.tv_name_name:
                et1.setCursorVisible(true);
                break;
            case R.id.delete_iv_1:
                handler.sendEmptyMessage(10);
                break;
            case R.id.delete_iv_2:
                handler.sendEmptyMessage(11);
                break;
            case R.id.tv_add_goods:
                panduan();
                break;
            case R.id.tv_add_guige:
                // listguige stays empty until the tag request succeeds, so the picker is not shown
                // before then.
                if (listguige.size() < 1) {
                    Toast.makeText(this, "规格分类获取失败，请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                setPopListener();
                break;
            case R.id.tv_fenlei_name:
                if (isSoftShowing()) {
                    hideSystemSoftKeyboard(this);
                }
                // Request code 0; onActivityResult accepts the category only when the picker
                // returns result code 1.
                startActivityForResult(new Intent(this, AddGoodsFenleiActivity.class), 0);
                break;
            case R.id.tv_set_all:
                showallpop();

                break;
            case R.id.tv_danwei_name:
                if (isSoftShowing()) {
                    hideSystemSoftKeyboard(this);
                }
                break;
            case R.id.iv_xiao:
                // Single pick of at most one image; request code 909 routes the result to the
                // cover branch of onActivityResult.
                getmulImg(false, 1, 909);
                break;
        }
    }

    /**
     * Applies one price (mode) and one inventory (status) from the popup to every price row; an
     * empty value leaves that field unchanged on each row.
     */
    private void showallpop() {
        pricePop = new ShowAllPrice(this, tv_add_guige);
        pricePop.showRiskAreaPopupWindow();
        pricePop.setListener(new PopListener() {
            @Override
            public void getdata(String mode, String status) {
                if (guigelistt3.size() > 0) {
                    for (MoneyItemBean moneyItemBean : guigelistt3) {
                        if (!TextUtils.isEmpty(mode)) {
                            moneyItemBean.setMode(mode);
                        }
                        if (!TextUtils.isEmpty(status)) {
                            moneyItemBean.setStatus(status);
                        }
                        priceAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void bindListener() {
        tv_add_goods.setOnClickListener(this);
        delete_iv_1.setOnClickListener(this);
        tv_set_all.setOnClickListener(this);
        delete_iv_2.setOnClickListener(this);
        tv_add_guige.setOnClickListener(this);
        // Group one: delete removes a value and its price rows, add turns the tapped tile into a
        // value and adds rows for it.
        guigeAdapter1.setOnitemClickLintener(new GuigeListener() {
            @Override
            public void delete(int posstion) {
                // The title is read before the bean is removed and carried in message 8; delete1
                // runs from the queue after this callback returns, when guigelist1 no longer holds
                // the value.
                Message message = new Message();
                message.what = 8;
                message.obj = guigelist1.get(posstion).getTitle();
                handler.sendMessage(message);
                guigelist1.remove(posstion);
                guigeAdapter1.notifyDataSetChanged();
            }

            @Override
            public void add(int posstion) {
                // The tapped tile has become a value, so a fresh empty bean becomes the new tile.
                // Message 6 is queued at once to run resultcount, and message 4 refreshes the grid
                // 30 ms later.
                guigelist1.add(new MoneyItemBean());
                handler.sendEmptyMessageDelayed(4, 30);
                handler.sendEmptyMessage(6);
            }

            @Override
            public void addclick(int posstion) {
                guigeAdapter1.setisAdd(true);
                isFist = true;
            }

            @Override
            public void onItemClick(View view, int postion) {

            }
        });
        guigeAdapter2.setOnitemClickLintener(new GuigeListener() {
            @Override
            public void delete(int posstion) {
                // The title is captured first, then the bean is removed; delete2 runs from the
                // queue with guigelist2 already updated.
                String title2 = guigelist2.get(posstion).getTitle();
                guigelist2.remove(posstion);
                Message message = new Message();
                message.what = 9;
                message.obj = title2;
                handler.sendMessage(message);
                guigeAdapter2.notifyDataSetChanged();
            }

            @Override
            public void add(int posstion) {
                // The first second-group value is being added, so rows titled by a group-one value
                // alone are dropped and resultSize builds the combined rows. Example: rows S and M
                // become S-Red and M-Red, without their earlier prices.
                if (guigelist2.size() == 1) {
                    guigelistt3.clear();
                }
                guigelist2.add(new MoneyItemBean());
                handler.sendEmptyMessageDelayed(5, 30);
                handler.sendEmptyMessage(7);
            }

            @Override
            public void addclick(int posstion) {
                isTwo = true;
            }

            @Override
            public void onItemClick(View view, int postion) {

            }
        });
        // Touching the outer layout ends any add-tile editing and hides the keyboard; the touch is
        // consumed only when the keyboard hide call returns true.
        ll_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Boolean aBoolean = dissmissEdit();
                if (aBoolean != null)
                    return aBoolean;
                return false;
            }
        });
        // The same handling runs on finger-up inside the image grid and, below, the three
        // specification grids; a view whose id is 0 is left alone.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (v.getId() == 0) {

                } else {
                    Boolean aBoolean = dissmissEdit();
                    if (aBoolean != null)
                        return aBoolean;
                }
            }
            return false;
        });
        recyle_view_1.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (v.getId() == 0) {

                } else {
                    Boolean aBoolean = dissmissEdit();
                    if (aBoolean != null)
                        return aBoolean;
                }
            }
            return false;
        });
        recyle_view_2.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (v.getId() == 0) {

                } else {
                    Boolean aBoolean = dissmissEdit();
                    if (aBoolean != null)
                        return aBoolean;
                }
            }
            return false;
        });
        recyle_view_3.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                if (v.getId() == 0) {

                } else {
                    Boolean aBoolean = dissmissEdit();
                    if (aBoolean != null)
                        return aBoolean;
                }
            }
            return false;
        });
        et4.setOnClickListener(this);
        // The title bar's right action has no effect, and setRightname("") leaves it without text.
        view.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
            }
        });
        iv_xiao.setOnClickListener(this);
        adapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The last cell is the add tile. The limit caps the grid at 20 images: with 4
                // images plus the tile, size is 5 and up to 16 more may be picked.
                if (list1.size() - 1 == postion) {
                    getmulImg(true, 21 - list1.size(), PictureConfig.CHOOSE_REQUEST);
                } else {
                    new AlertDialog.Builder(NewChangeGoodsActivity.this).setMessage("确认是否删除此图片？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Log.i("position", postion + "");
                            // Server images come first in list1. Example: with oldlist 3 and
                            // newList 2, position 1 is deleted on the server at once through
                            // deleteImage, before any save, while position 4 only removes newList
                            // index 1.
                            if (postion < oldlist.size()) {
                                deleteImage(beans.get(postion).getId() + "");
                                oldlist.remove(postion);
                                beans.remove(postion);
                            } else newList.remove(postion - oldlist.size());
                            list1.remove(postion);
                            // Message 2 refreshes the image grid after the removal.
                            handler.sendEmptyMessage(2);
                            Log.i("position", postion + "position" + list.size() + "list.size()" + oldlist.size() + "oldlist" + newList.size() + "newList");
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Shows the specification picker over the full tag list, preselected with the current
     * selection. The selection count decides which groups are shown: 0 hides both, 1 shows the
     * first and drops the second group's values, 2 shows both.
     */
    private void setPopListener() {
        // A new popup is built each time over the full tag list, anchored to the add-specification
        // button.
        showPopWindow = new ShowPopWindow(this, listguige, tv_add_guige);
        showPopWindow.showRiskAreaPopupWindow();
        showPopWindow.setDissmisListener(new NewGuigeListener() {

            @Override
            public void listener(List<GuigeItemBean> lists) {
                // guigeSelectList now refers to the list the popup returned, so the removal in
                // deleteguige2 acts on that list.
                guigeSelectList = lists;
                int size = lists.size();
                if (size == 0) {
                    tv_set_all.setVisibility(View.VISIBLE);
                    dismiss();
                }
                if (size == 1) {
                    tv_set_all.setVisibility(View.VISIBLE);
                    showguige1();
                    // The second group goes with its tag, as on delete_iv_2.
                    if (guigelist2.size() > 1) deleteguige2();
                    else hideguige2();
                    tv_guige_sel_1.setText(lists.get(0).getTitle());
                }
                if (size == 2) {
                    tv_set_all.setVisibility(View.VISIBLE);
                    showguige1();
                    showguige2();
                    tv_guige_sel_1.setText(lists.get(0).getTitle());
                    tv_guige_sel_2.setText(lists.get(1).getTitle());
                }
            }
        });
        showPopWindow.setSelect(guigeSelectList);
    }


    /**
     * Builds the 4-column image grid over list1, which gets its add tile only when getImgUrl
     * succeeds.
     */
    private void intfragment() {
        listguige = new ArrayList<>();
        list1 = new ArrayList<>();
        adapter = new ImageViewAdapter(list1, this);
        manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Group one starts with only the add tile in a 4-column grid, with nested scrolling turned
     * off.
     */
    private void initadapter() {
        guigelist1 = new LinkedList<>();
        guigelist1.add(new MoneyItemBean());
        guigeAdapter1 = new GuigeAdapter(guigelist1, this);
        getManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyle_view_1.setLayoutManager(getManager);
        recyle_view_1.setNestedScrollingEnabled(false);
        recyle_view_1.setAdapter(guigeAdapter1);
    }

    /**
     * Group two is set up the same way as group one, with its own add tile and grid.
     */
    private void initadapter2() {
        guigelist2 = new LinkedList<>();
        guigelist2.add(new MoneyItemBean());
        layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        guigeAdapter2 = new GuigeAdapter(guigelist2, this);
        recyle_view_2.setLayoutManager(layoutManager);
        recyle_view_2.setNestedScrollingEnabled(false);
        recyle_view_2.setAdapter(guigeAdapter2);
        guigeAdapter2.notifyDataSetChanged();
    }

    /**
     * Price rows in a vertical list over guigelistt3; resultcount, resultSize, delete2,
     * deleteguige2 and setdate add rows to it.
     */
    private void initadapter3() {
        guigelistt3 = new LinkedList<>();
        priceAdapter = new PriceAdapter(guigelistt3, this);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyle_view_3.setLayoutManager(linearLayoutManager);
        recyle_view_3.setNestedScrollingEnabled(false);
        recyle_view_3.setAdapter(priceAdapter);
    }

    /**
     * Clears pending add-tile flags and refreshes their grids whether or not a view has focus.
     * Returns null when nothing is focused, so callers fall back to not consuming the touch;
     * otherwise returns whether the keyboard hide call succeeded.
     */
    private Boolean dissmissEdit() {
        if (isFist) {
            isFist = false;
            guigeAdapter1.setisAdd(true);
            guigeAdapter1.notifyDataSetChanged();
        }
        if (isTwo) {
            isTwo = false;
            guigeAdapter2.setisAdd(true);
            guigeAdapter2.notifyDataSetChanged();
        }
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return null;
    }


    /**
     * Checks in order and stops at the first failure with a toast: name, category, cover, detail
     * images, a selected tag, at least one price row, then price and inventory on every row.
     */
    private void panduan() {
        if (TextUtils.isEmpty(et1.getText().toString())) {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et4.getText().toString())) {
            Toast.makeText(this, "请输入分类", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "请选择商品封面图", Toast.LENGTH_SHORT).show();
            return;
        }
        // Once loaded, list1 holds the add tile, so this passes with no real image; the size > 1
        // check below is the one that needs a real image.
        if (list1.size() < 1) {
            Toast.makeText(this, "请选择详情介绍图", Toast.LENGTH_SHORT).show();
            return;
        }
        if (guigeSelectList.size() < 1) {
            Toast.makeText(this, "请添加商品规格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (guigelistt3.size() < 1) {
            Toast.makeText(this, "请输入价格及库存", Toast.LENGTH_SHORT).show();
            return;

        }
        for (int i = 0; i < guigelistt3.size(); i++) {
            if (TextUtils.isEmpty(guigelistt3.get(i).getMode())) {
                Toast.makeText(this, "请输入价格及库存", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(guigelistt3.get(i).getStatus())) {
                Toast.makeText(this, "请输入价格及库存", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Example: only the add tile gives size 1 and shows the empty-image toast; one image plus
        // the tile gives 2 and goes on to save.
        if (list1.size() > 1 && !TextUtils.isEmpty(url)) {
            // Set before uploading so a second tap shows the in-progress toast instead of starting
            // another upload and save. A failed save (message 14 or 15) clears it.
            if (!isClick) {
                isClick = true;
                // With no newly picked images the update goes out at once; otherwise it waits
                // until uploads and registrations bring the counter to zero and message 3 arrives.
                if (newList.size() == 0) creatGoods();
                else
                    uploadImg(newList, 1);
            } else Toast.makeText(this, "商品图片正在上传中", Toast.LENGTH_SHORT).show();
        } else Toast.makeText(this, "商品图片不能为空", Toast.LENGTH_SHORT).show();
    }

    /**
     * 键盘显示状态
     *
     * @return true  键盘显示  false 不显示
     */
    private boolean isSoftShowing() {
        //获取当界面可视部分
        int screenHeight = this.getWindow().getDecorView().getHeight();
        // The visible frame excludes the area covered by the soft keyboard.
        Rect rect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Example: a 1920 px decor view gives 1280; a visible frame ending at 1100 px means the
        // keyboard covers the lower part, so the result is true.
        return screenHeight * 2 / 3 > rect.bottom;//大于布遍则键盘被打开了
    }

    /**
     * @param activity 隐藏系统的键盘不是自身写的键盘
     */
    @SuppressWarnings("static-access")
    public static void hideSystemSoftKeyboard(Activity activity) {
        // Hides the keyboard through the focused view's window token; widgetClicker calls it only
        // after isSoftShowing reports the keyboard open.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Reads the goods id and cover URL passed in, shows the cover, then starts three requests
     * whose replies may arrive in any order; the token has to arrive before any upload uses it.
     */
    @Override
    public void init(IntentParameter parameter) {
        getToken();
        url = parameter.getString("url");
        id = parameter.getLong("id");
        iv_xiao.setAddImage(url);
        getImgUrl(id);
        getListdata(id);
    }

    /**
     * Loads the existing detail images: beans keeps the records for their ids, oldlist their URLs,
     * and list1 becomes oldlist plus the add tile, refreshed by message 18. A non-200 status or
     * failure adds nothing to list1.
     */
    private void getImgUrl(long id) {
        Map<String, String> paramsMap = new ConcurrentHashMap<>();
        RequestParams myParams = new RequestParams(paramsMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getGoodsImageList/" + id, myParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                String datas = "";
                if (response.code() == 200) {
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<GooddetailsUrlBean> bean = JSON.parseObject(datas, new TypeReference<BaseListBean<GooddetailsUrlBean>>() {
                        });
                        beans = bean.getData();
                        // An empty result still needs the add tile so images can be picked.
                        if (beans.size() == 0) {
                            list1.add("");
                        } else {
                            for (GooddetailsUrlBean item : beans) {
                                oldlist.add(item.getUrl());
                            }
                            list1.addAll(oldlist);
                            list1.add("");
                        }
                        handler.sendEmptyMessage(18);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * multiple chooses single or multiple selection and maxNum caps the count; requestCode routes
     * the result in onActivityResult, 909 for the cover and CHOOSE_REQUEST for detail images.
     */
    private void getmulImg(boolean multiple, int maxNum, int requestCode) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .isWithVideoImage(false)// 图片和视频是否可以同选
                .maxSelectNum(maxNum)// 最大图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向
                .isOriginalImageControl(false)// 是否显示原图控制按钮
                .selectionMode(multiple ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isMultipleSkipCrop(false)// 多图裁剪时是否支持跳过
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)
                .compress(true)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)//同步true或异步false 压缩
                .withAspectRatio(1, 1)// 裁剪比例
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .scaleEnabled(true)
                .forResult(requestCode);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Category picker result: the id, titles and key are stored, and et4 shows the two titles
        // joined by a slash.
        if (requestCode == 0 && resultCode == 1) {
            fenleiid = data.getStringExtra("id");
            titleleft = data.getStringExtra("titleleft");
            titleright = data.getStringExtra("titleright");
            code = data.getStringExtra("code");
            et4.setText(titleleft + "/" + titleright);
        }
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            if (localMedia.size() == 0)
                return;

            // The add tile is taken off before appending and put back afterwards. When list1 holds
            // only the tile, clearing it is the same removal.
            if (list1.size() == 1) {
                list1.clear();
            } else
                list1.remove(list1.size() - 1);
            for (LocalMedia media : localMedia) {
                Log.i(TAG, "是否压缩:" + media.isCompressed());
                Log.i(TAG, "压缩:" + media.getCompressPath());
                // Compressed paths are used because compress(true) is set; each path goes to the
                // grid and to newList for upload at save time.
                list1.add(media.getCompressPath());
                newList.add(media.getCompressPath());
            }
            list1.add("");
            adapter.notifyDataSetChanged();
        } else if (requestCode == 909) {
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            if (localMedia.size() == 0)
                return;
            List<String> paths = new ArrayList<>();
            paths.add(localMedia.get(0).getCompressPath());
            uploadImg(paths, 0);
            url = localMedia.get(0).getCompressPath();
            iv_xiao.setAddImage(url);
        }

    }

    /**
     * Stores the upload token in token; a non-200 status or failure leaves it unset.
     */
    private void getToken() {
        Map<String, String> paramsMap = new ConcurrentHashMap<>();
        RequestParams myParams = new RequestParams(paramsMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getUpToken", myParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                String datas = "";
                if (response.code() == 200) {
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        TokenBean bean = JSON.parseObject(datas, new TypeReference<TokenBean>() {
                        });
                        token = bean.getData();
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
     * Uploads each local file with the upload token from getToken. The token is fetched
     * asynchronously, so it is null until that reply arrives. status selects the follow-up step: 0
     * registers the cover, 1 registers a detail image. The counter is set to the file count before
     * any upload starts. A failed upload shows "添加失败", and a failed detail image is counted
     * here, so the save still goes out.
     */
    private void uploadImg(List<String> paths, int status) {
        // Every detail file lowers Counter once: a failed upload here, or a registration reply in
        // upfwImg. Example: three new images set it to 3; after two registrations and one failed
        // upload it reaches 0 and message 3 starts the save.
        count = paths.size();
        Counter.setCount(count);
        Configuration config = UrlUtils.qiniuBuilder().dns(null).build();
        UploadManager uploadManager = new UploadManager(config, 3);
        for (String path : paths) {
            uploadManager.put(path, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        Log.i("qiniu", "Upload Success");
                        ResBean bean = JSON.parseObject(response.toString(), new TypeReference<ResBean>() {
                        });
                        // The upload reply carries the stored file's hash, which becomes the img
                        // value registered with the server.
                        initExtor(bean.getHash(), status);
                    } else {
                        Log.i("qiniu", "Upload Fail");
                        handler.sendEmptyMessage(1);
                        // A failed detail image counts as a failed registration does in upfwImg.
                        if (status == 1) {
                            Counter.dec();
                            if (Counter.getCount() == 0) {
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                }
            }, null);
        }
    }

    /**
     * Shows the progress indicator, then registers the uploaded hash as the cover (status 0) or as
     * a detail image (status 1).
     */
    private void initExtor(String hash, int status) {
        showProgressLoading();
        if (status == 0)
            upfDanImg(hash);
        else if (status == 1)
            upfwImg(hash);
    }

    /**
     * Registers one detail image against the goods.
     */
    private void upfwImg(String hash) {
        Map<String, String> paramsMap = new ConcurrentHashMap<>();
        paramsMap.put("goodsId", id + "");
        paramsMap.put("img", hash);
        RequestParams myParams = new RequestParams(paramsMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goodsImage/create", myParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // Success and failure both count the image as done, so the save follows once the
                // last image reports.
                Counter.dec();
                if (Counter.getCount() == 0) {
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Counter.dec();
                if (Counter.getCount() == 0) {
                    handler.sendEmptyMessage(3);
                }
                Log.i("tag", e.toString());
            }
        }));
    }

    /**
     * Sets the uploaded hash as the goods' cover on the server as soon as a cover is picked, and
     * closes the progress indicator on either outcome; the reply body is read and discarded.
     */
    private void upfDanImg(String hash) {
        Map<String, String> paramsMap = new ConcurrentHashMap<>();
        paramsMap.put("id", id + "");
        paramsMap.put("img", hash);
        RequestParams myParams = new RequestParams(paramsMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goods/uploadGoodsImg", myParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                dissProgressLoading();
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag", e.toString());
                dissProgressLoading();
            }
        }));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the picker and crop themes once in bindView; getmulImg passes both to every picker it
     * opens.
     */
    private void getDefaultStyle() {
        mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.colorWhite);
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorgray),
                ContextCompat.getColor(this, R.color.colorgray),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(this, R.color.colorWhite),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }

    /**
     * Each group has a header row and a value area, shown and hidden together by these helpers.
     */
    private void showguige1() {
        rl_1.setVisibility(View.VISIBLE);
        rl_guige_1.setVisibility(View.VISIBLE);
    }

    private void showguige2() {
        rl_2.setVisibility(View.VISIBLE);
        rl_guige_2.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both groups; setPopListener uses it when the picker returns no tags.
     */
    private void dismiss() {
        rl_1.setVisibility(View.GONE);
        rl_guige_1.setVisibility(View.GONE);
        rl_2.setVisibility(View.GONE);
        rl_guige_2.setVisibility(View.GONE);
    }

    private void hideguige1() {
        rl_1.setVisibility(View.GONE);
        rl_guige_1.setVisibility(View.GONE);
    }

    private void hideguige2() {
        rl_2.setVisibility(View.GONE);
        rl_guige_2.setVisibility(View.GONE);
    }

    /**
     * Runs UI steps on the thread that built the activity. Codes: 1 upload failed, 2 and 18
     * refresh the image grid, 3 save after uploads, 4 and 5 refresh a group grid, 6 and 7 add
     * price rows, 8 and 9 drop rows for a deleted value, 10 and 11 drop a whole group, 12 server
     * message, 13 tags failed, 14 and 15 refused or failed with isClick cleared, 16 load failed,
     * 17 fill the form.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(NewChangeGoodsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Every new detail image has been handled, so the indicator closes and the
                    // update is sent.
                    dissProgressLoading();
                    creatGoods();
                    break;
                case 4:
                    guigeAdapter1.notifyDataSetChanged();
                    break;
                case 5:
                    guigeAdapter2.notifyDataSetChanged();
                    break;
                case 6:
                    resultcount();
                    break;
                case 7:
                    resultSize();
                    break;
                case 8:
                    delete1((String) msg.obj);
                    break;
                case 9:
                    delete2((String) msg.obj);
                    break;
                case 10:
                    deleteguige1();
                    break;
                case 11:
                    deleteguige2();
                    break;
                case 12:
                    Toast.makeText(NewChangeGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    Toast.makeText(NewChangeGoodsActivity.this, "规格分类获取失败，请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 14:
                    // The save failed or was refused, so a new tap may save again.
                    isClick = false;
                    Toast.makeText(NewChangeGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 15:
                    isClick = false;
                    Toast.makeText(NewChangeGoodsActivity.this, "修改商品失败，请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    Toast.makeText(NewChangeGoodsActivity.this, "获取商品信息失败，请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 17:
                    setdate((String) msg.obj);
                    break;
                case 18:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Removes both groups: each list goes back to a single add tile, price rows and selected tags
     * are cleared, and both groups are hidden.
     */
    private void deleteguige1() {
        guigelist1.clear();
        guigelist2.clear();
        guigelist2.add(new MoneyItemBean());
        guigelist1.add(new MoneyItemBean());
        guigelistt3.clear();
        priceAdapter.notifyDataSetChanged();
        guigeAdapter1.notifyDataSetChanged();
        guigeAdapter2.notifyDataSetChanged();
        hideguige1();
        hideguige2();
        guigeSelectList.clear();
        // guigelist2 was just reset to its tile, so the set-all button is hidden here.
        if (guigelist2.size() == 1) {
            tv_set_all.setVisibility(View.GONE);
        } else {
            tv_set_all.setVisibility(View.VISIBLE);
            guigeAdapter1.notifyDataSetChanged();
            guigeAdapter2.notifyDataSetChanged();
            priceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the second specification. Its tag is index 1 of guigeSelectList, unless the picker
     * has already dropped it. Price rows revert to the first-group beans themselves, or stay
     * empty when that group has no values.
     */
    private void deleteguige2() {
        tv_set_all.setVisibility(View.VISIBLE);
        if (guigeSelectList.size() > 1) guigeSelectList.remove(1);
        guigelist2.clear();
        guigelist2.add(new MoneyItemBean());
        guigeAdapter2.notifyDataSetChanged();
        guigelistt3.clear();
        hideguige2();
        // Group one has no values, so no rows are rebuilt.
        if (guigelist1.size() == 1) {
            return;
        }
        // Example: group one [S, M, +] gives rows S and M, which are the group beans themselves,
        // so the rows show whatever price and inventory those beans carry.
        for (int i = 0; i < guigelist1.size() - 1; i++) {
            guigelistt3.add(guigelist1.get(i));
        }
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Removes price rows whose title is the deleted first-group value combined with each remaining
     * second-group value, or the value alone when there is no second group. When both groups are
     * down to the add tile, all rows are cleared.
     */
    private void delete1(String value) {
        if (guigelist1.size() == 1 && guigelist2.size() == 1) {
            guigelistt3.clear();
            priceAdapter.notifyDataSetChanged();
            return;
        }
        // With one group, the row is titled by the value alone.
        if (guigelist2.size() == 1) {
            for (int j = 0; j < guigelistt3.size(); j++) {
                if (value.equals(guigelistt3.get(j).getTitle())) {
                    guigelistt3.remove(j);
                }
            }
        }

        // Example: deleting M with group two [Red, Blue, +] removes rows M-Red and M-Blue.
        for (int i = 0; i < guigelist2.size() - 1; i++) {
            for (int j = 0; j < guigelistt3.size(); j++) {
                String s = value + "-" + guigelist2.get(i).getTitle();
                if (s.equals(guigelistt3.get(j).getTitle())) {
                    guigelistt3.remove(j);
                }
            }
        }
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Called after the group-two bean is gone. With no second-group values left, rows revert to
     * one new bean per group-one value, without prices; otherwise each row "value1-value" is
     * removed. Example: deleting Red with group one [S, M, +] removes S-Red and M-Red.
     */
    private void delete2(String value) {
        if (guigelist2.size() == 1) {
            guigelistt3.clear();
            // With group one also empty, the rows stay cleared.
            if (guigelist1.size() > 1) {
                for (int i = 0; i < guigelist1.size() - 1; i++) {
                    guigelistt3.add(new MoneyItemBean(guigelist1.get(i).getTitle()));
                }
                priceAdapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < guigelist1.size() - 1; i++) {
                for (int j = 0; j < guigelistt3.size(); j++) {
                    String s = guigelist1.get(i).getTitle() + "-" + value;
                    if (s.equals(guigelistt3.get(j).getTitle())) {
                        guigelistt3.remove(j);
                    }
                }
            }
            priceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds price rows after a value is appended to the first group. The new value sits at
     * size() - 2, because the last entry is always the empty add tile. With no second-group
     * values, the new bean itself is appended as its row, and the rows already there keep their
     * prices. Otherwise one "value1-value2" row is
     * appended per second-group value. Example: group 1 [S, M, +] and group 2 [Red, Blue, +] add
     * rows "M-Red" and "M-Blue".
     */
    private void resultcount() {
        if (guigelist2.size() == 1) {
            guigelistt3.add(guigelist1.get(guigelist1.size() - 2));
        } else {
            for (int i = 0; i < guigelist2.size() - 1; i++) {
                MoneyItemBean bean = new MoneyItemBean();
                bean.setTitle(guigelist1.get(guigelist1.size() - 2).getTitle() + "-" + guigelist2.get(i).getTitle());
                guigelistt3.add(bean);
            }
        }
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one row per group-one value combined with the value just added to group two, found at
     * size() - 2 before the tile. Example: group one [S, M, +] and group two [Red, Blue, +] add
     * S-Blue and M-Blue.
     */
    private void resultSize() {
        for (int i = 0; i < guigelist1.size() - 1; i++) {
            MoneyItemBean bean = new MoneyItemBean();
            bean.setTitle(guigelist1.get(i).getTitle() + "-" + guigelist2.get(guigelist2.size() - 2).getTitle());
            guigelistt3.add(bean);
        }
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces listguige with the server's tags on HTTP 200. The body is parsed before the status
     * check, so a refusal can show the server's message through message 12; a transport failure
     * shows message 13.
     */
    public void getlistGoodsSpecificationTags() {
        Map<String, String> paramsMap = new ConcurrentHashMap<>();
        RequestParams newParams = new RequestParams(paramsMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsSpecificationTag/listGoodsSpecificationTags", newParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                dissProgressLoading();
                Log.i("datas", response.toString());
                String datas = "";
                try {
                    datas = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    AllBaseBean<List<GuigeItemBean>> bean = JSON.parseObject(datas, new TypeReference<AllBaseBean<List<GuigeItemBean>>>() {
                    });
                    if (response.code() == 200) {
                        listguige = bean.getData();
                    } else {
                        Message message = new Message();
                        message.what = 12;
                        message.obj = bean.getMessage();
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(13);
            }
        }));
    }

    /**
     * Loads the goods record; on body code "200" it is kept in bean and message 17 fills the form.
     * A refusal reuses message 14, which also clears isClick, and a non-200 status or failure
     * shows message 16.
     */
    private void getListdata(long id) {
        Map<String, String> paramsMap = new ConcurrentHashMap<>();
        RequestParams myParams = new RequestParams(paramsMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/v2/goods/getGoods/goodsId:" + id, myParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                String datas = "";
                if (response.code() == 200) {
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AllBaseBean<NewGoodsDetails> allBaseBean = JSON.parseObject(datas, new TypeReference<AllBaseBean<NewGoodsDetails>>() {
                        });
                        if (allBaseBean.getCode().equals("200")) {
                            bean = allBaseBean.getData();
                            Message message = new Message();
                            message.what = 17;
                            message.obj = datas;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 14;
                            message.obj = allBaseBean.getMessage();
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(16);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(16);
            }
        }));
    }

    /**
     * Fills the form from bean and rebuilds the groups, tags and price rows so a later save sends
     * the same structure back.
     */
    private void setdate(String datas) {
        et1.setText(bean.getTitle());
        et5.setText(bean.getBrand());
        et4.setText(bean.getCategoryTitle());
        titleright = bean.getCategoryTitle();
        code = bean.getCategoryKey();
        // Category id, key and title come from the record, so saving without reopening the picker
        // sends the same category.
        fenleiid = bean.getCategoryId() + "";
        String spec = bean.getSpecification();
        final List<GoodsSpecificationsBean> list = bean.getGoodsSpecifications();
        // Price rows are restored as standalone beans, with price and inventory turned into
        // strings.
        for (GoodsSpecificationsBean son : list) {
            guigelistt3.add(new MoneyItemBean(son.getSpecificationTitle(), son.getPrice() + "", son.getInventory() + ""));
        }
        // spec is the JSON that creatGoods writes. Example:
        // {"tag":["Size","Color"],"tag1":["S","M"],"tag2":["Red"]} gives tags Size and Color,
        // group one [S, M, +] and group two [Red, +].
        if (!TextUtils.isEmpty(spec)) {
            try {
                JSONObject object = new JSONObject(spec);
                JSONArray array = object.getJSONArray("tag");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // This bean is a local variable that hides the field of the same name.
                        GuigeItemBean bean = new GuigeItemBean((String) array.get(i));
                        guigeSelectList.add(bean);
                    }
                }
                JSONArray arrays1 = object.getJSONArray("tag1");
                JSONArray arrays2 = null;
                // tag2 is read only when the text mentions it, since org.json's getJSONArray
                // throws on a missing key.
                if (spec.contains("tag2")) {
                    arrays2 = object.getJSONArray("tag2");
                }
                if (arrays1 != null && arrays1.length() >= 1) {
                    guigelist1.clear();
                    for (int i = 0; i < arrays1.length(); i++) {
                        MoneyItemBean bean = new MoneyItemBean(String.valueOf(arrays1.get(i)));
                        guigelist1.add(bean);
                    }
                }
                if (arrays2 != null && arrays2.length() >= 1) {
                    guigelist2.clear();
                    for (int i = 0; i < arrays2.length(); i++) {
                        MoneyItemBean bean = new MoneyItemBean(String.valueOf(arrays2.get(i)));
                        guigelist2.add(bean);
                    }
                }
                // The add tile goes back after the loaded values, keeping it last.
                if (arrays1.length() >= 1) {
                    guigelist1.add(new MoneyItemBean());
                    showguige1();
                    tv_guige_sel_1.setText(guigeSelectList.get(0).getTitle());
                    tv_set_all.setVisibility(View.VISIBLE);
                }
                if (arrays2.length() >= 1) {
                    guigelist2.add(new MoneyItemBean());
                    tv_guige_sel_2.setText(guigeSelectList.get(1).getTitle());
                    showguige2();
                    tv_set_all.setVisibility(View.VISIBLE);
                }
                guigeAdapter1.notifyDataSetChanged();
                guigeAdapter2.notifyDataSetChanged();
                priceAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        guigeAdapter1.notifyDataSetChanged();
        guigeAdapter2.notifyDataSetChanged();
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the update request: the specification JSON is assembled as text from guigeSelectList
     * and the two groups, and each price row becomes a GoodsSpecificationsBean. Body code "200"
     * closes the screen; another body code sends message 14 with the server's message, and a
     * non-200 status or failure sends message 15.
     */
    private void creatGoods() {
        //标签
        String spname;

        // 标签数组
        String[] tags = new String[guigeSelectList.size()];
        for (int i = 0; i < guigeSelectList.size(); i++) {
            tags[i] = guigeSelectList.get(i).getTitle();
        }
        //第一组规格值
        String[] values1 = new String[guigelist1.size() - 1];
        for (int i = 0; i < guigelist1.size() - 1; i++) {
            values1[i] = guigelist1.get(i).getTitle();
        }
        //第二组规格值
        String[] values2 = new String[guigelist2.size() - 1];
        for (int i = 0; i < guigelist2.size() - 1; i++) {
            values2[i] = guigelist2.get(i).getTitle();
        }
        // One group: tag holds tags[0] and tag1 the group-one values. Example: tag Size and group
        // one [S, M, +] give {"tag": ["Size"],"tag1": ["S","M"]}.
        if (guigelist1.size() > 1 && guigelist2.size() <= 1) {
            spname = "{\"tag\": [";
            spname = spname + "\"" + tags[0] + "\"";
            spname = spname + "],\"tag1\": [";
            String specvalue1 = "";
            for (int i = 0; i < guigelist1.size() - 1; i++) {
                String title = guigelist1.get(i).getTitle();
                // The last real value sits at size() - 2 and gets no trailing comma.
                if (i == guigelist1.size() - 2) {
                    specvalue1 = specvalue1 + "\"" + title + "\"";
                } else {
                    specvalue1 = specvalue1 + "\"" + title + "\",";
                }
            }
            spname = spname + specvalue1 + "]}";
        } else if (guigelist1.size() > 1 && guigelist2.size() > 1) {
            spname = "";
            String specvalue1 = "";
            for (int i = 0; i < guigelist1.size() - 1; i++) {
                String title = guigelist1.get(i).getTitle();
                if (i == guigelist1.size() - 2) {
                    specvalue1 = specvalue1 + "\"" + title + "\"";
                } else {
                    specvalue1 = specvalue1 + "\"" + title + "\",";
                }
            }
            String specvalue2 = "";
            for (int i = 0; i < guigelist2.size() - 1; i++) {
                String title = guigelist2.get(i).getTitle();
                if (i == guigelist2.size() - 2) {
                    specvalue2 = specvalue2 + "\"" + title + "\"";
                } else {
                    specvalue2 = specvalue2 + "\"" + title + "\",";
                }
            }
            // Two groups: both tag names and both value arrays. Example: {"tag":
            // ["Size","Color"],"tag1":[ "S","M"],"tag2":[ "Red"]}.
            spname = "{\"tag\": [\"" + tags[0] + "\",\"" + tags[1] + "\"],\"tag1\":[ " + specvalue1 + "],\"tag2\":" + "[ " + specvalue2 + "]" + "}";
        } else {
            // With no group-one values the specification is sent as an empty string.
            spname = "";
        }
        // User and store ids come from shared preferences; the store id is parsed as a long.
        String userid = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        String storeid = (String) SharedPreferencesUtis.getParam(this, "storeid", "");

        AddNewGoodsBean goods = new AddNewGoodsBean();
        goods.setTitle(et1.getText().toString());
        goods.setBrand(et5.getText().toString());
        goods.setStoreId(Long.parseLong(storeid));
        goods.setCreateUser(userid);
        goods.setStatus(1);
        goods.setId(id);
        goods.setSpecification(spname);
        goods.setCategoryId(Long.parseLong(fenleiid));
        goods.setCategoryKey(code);
        goods.setCategoryTitle(et4.getText().toString());
        final List<GoodsSpecificationsBean> specs = new ArrayList<>();
        for (MoneyItemBean bean : guigelistt3) {
            // Price comes from mode and inventory from status; panduan has checked that both are
            // non-empty on every row.
            specs.add(new GoodsSpecificationsBean(bean.getTitle(), Double.parseDouble(bean.getMode()), Long.parseLong(bean.getStatus())));
        }
        goods.setGoodsSpecifications(specs);
        // The goods bean is converted to a JSON object and posted to the update endpoint through
        // creatorder.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.creatorder("/basic/v2/goods/updateGoods", (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.toJSON(goods)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                String datas = "";
                if (response.code() == 200) {
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject object = new JSONObject(datas);
                        String code = object.getString("code");
                        String msg = object.getString("message");
                        if (code.equals("200")) {
                            finish();
                        } else {
                            Message message = new Message();
                            message.what = 14;
                            message.obj = msg;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(15);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(15);
            }
        }));
    }

    /**
     * Deletes one server image record by its id as soon as the user confirms. The reply body is
     * read and discarded and failures are only logged, so the grid has dropped the image whatever
     * the outcome.
     */
    private void deleteImage(String id) {
        Map<String, String> paramsMap = new ConcurrentHashMap<>();
        paramsMap.put("id", id + "");
        RequestParams myParams = new RequestParams(paramsMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goodsImage/delete", myParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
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

}
