/*
 * Collects a new goods listing on one screen and submits it: name, brand, a category from a picker
 * screen, one square cover, at most 19 detail images, and one or two levels of specification
 * values, with a row of mode and status inputs for each value or value pair. The image grid and
 * both value grids end in a blank entry that acts as their add cell. Rows are rebuilt from the
 * value lists through Handler messages. On submit, panduan validates the form and creatGoods saves
 * the goods. The returned id is then used to upload the cover and detail images to Qiniu and post
 * each hash to the server, after which a success screen replaces this one.
 */
package com.dalrivik.kegoushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.dalrivik.kegoushang.bean.AddBean;
import com.dalrivik.kegoushang.bean.AddNewGoodsBean;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.GoodsSpecificationsBean;
import com.dalrivik.kegoushang.bean.GuigeItemBean;
import com.dalrivik.kegoushang.bean.MoneyItemBean;
import com.dalrivik.kegoushang.bean.PopBaseBean;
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
import com.dalrivik.kegoushang.utils.QuitUtils;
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

import org.json.JSONObject;

public class NewAddGoodsActivity extends BaseActivity {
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
    private RecyclerView recyle_view_3;
    private TextView tv_name;
    private TextView tv_fenlei;
    private TextView shangpin;
    private TextView tv_da;
    private TextView tv_sel_name;
    private TextView tv_price;
    private EditText et1;
    private EditText et4;
    private EditText et5;
    private TitleView view;
    private MyImageView iv_xiao;
    private RecyclerView recyclerView;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    private ImageViewAdapter adapter;
    /**
     * Paths shown in the detail-image grid. The code keeps an empty string as the last entry,
     * which the adapter shows as the add cell, so a size above 1 means at least one image was
     * picked.
     */
    private List<String> list1;
    private String titleleft;
    private String titleright;
    /**
     * Category id returned by the category picker; creatGoods parses it with Long.parseLong, so a
     * category must be picked before submitting.
     */
    private String fenleiid;
    private GridLayoutManager layoutManager;

    /**
     * Detail image paths in the same order as list1 but without the trailing add cell, so index i
     * names the same image in both lists; these files are uploaded after the cover.
     */
    private List<String> newList = new ArrayList<>();
    private String unit;
    /**
     * Compressed path of the chosen cover, shown in iv_xiao; panduan refuses to submit while it is
     * empty.
     */
    private String url;
    /**
     * Set when the first successful saveGoods starts the cover upload, so a later successful save
     * on this screen does not upload the images a second time.
     */
    private boolean isClick = false;
    private GuigeAdapter guigeAdapter1;
    private GuigeAdapter guigeAdapter2;
    ShowPopWindow showPopWindow;
    /**
     * Specification tags offered by the tag popup, filled from listGoodsSpecificationTags; until
     * that response is parsed it is empty and the add-tag button only shows a toast.
     */
    private List<GuigeItemBean> listguige;
    /**
     * Tags chosen in the popup, in order: index 0 names the first value level and index 1 the
     * second, and creatGoods writes them into the specification's tag array.
     */
    private List<GuigeItemBean> guigeSelectList = new ArrayList<>();
    /**
     * Set when the add cell of the first value grid is clicked; dissmissEdit clears it on the next
     * outside touch and refreshes that grid.
     */
    private boolean isFist = false;
    /**
     * Same as isFist, for the second value grid.
     */
    private boolean isTwo = false;
    private PriceAdapter priceAdapter;
    /**
     * Time in milliseconds of the last submit that reached creatGoods; panduan drops another
     * submit within 2000 ms of it, and the start value 0 lets the first one through.
     */
    private long time = 0;
    private GridLayoutManager getManager;
    /**
     * Values of the first specification level. The last bean is treated as the blank add cell, so
     * real values are indices 0 to size-2 and a size of 1 means no values.
     */
    private LinkedList<MoneyItemBean> guigelist1;
    /**
     * Values of the second level, with the same blank add-cell bean at the end as guigelist1.
     */
    private LinkedList<MoneyItemBean> guigelist2;
    /**
     * Rows carrying a mode and a status, one per value with one level or one per pair titled "A-S"
     * with two; shown by priceAdapter and sent as the goods specifications. With one level the
     * rows are the first-level beans themselves.
     */
    private LinkedList<MoneyItemBean> guigelistt3;
    private int position = 0;
    //上传
    private String token;
    /**
     * Category titles that getListdata copies out of poplist.
     */
    final ArrayList<String> list = new ArrayList<>();
    private GridLayoutManager manager;
    private ShowAllPrice pricePop;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Goods id returned by saveGoods; both image posts send it, so they run only after creatGoods
     * has succeeded.
     */
    private long id;
    /**
     * Category key from the category picker, sent as categoryKey.
     */
    private String code;
    private ArrayList<PopBean> poplist = new ArrayList<>();
    /**
     * Holds the latest cover path, at most one entry, for the uploadImg call with status 0.
     */
    List<String> coverPaths = new ArrayList<>();
    /**
     * Number of files in the most recent uploadImg batch; Counter holds the count that posts
     * decrement.
     */
    private int count = 0;
    /**
     * Lets resultSize clear the rows only on its first call, when the one-level rows give way to
     * pairs.
     */
    boolean isFistadd = true;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_new_add_goods);
    }

    /**
     * Looks up the views, marks the required labels with a red star, builds the image grid and the
     * three specification lists, then requests the tag list. bindListener dereferences the
     * adapters created here, so this must run before it.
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
        tv_name = findViewById(R.id.tv_name);
        tv_fenlei = findViewById(R.id.tv_fenlei);
        shangpin = findViewById(R.id.shangpin);
        tv_da = findViewById(R.id.tv_da);
        tv_sel_name = findViewById(R.id.tv_sel_name);
        tv_price = findViewById(R.id.tv_price);
        et1 = findViewById(R.id.tv_name_name);
        et4 = findViewById(R.id.tv_fenlei_name);
        et5 = findViewById(R.id.tv_pinpai_name);
        view = findViewById(R.id.title_view);
        view.setTitleName("添加商品");
        view.setRightname("");
        setSpecifiedText(tv_name, "商品名称*");
        setSpecifiedText(tv_fenlei, "分类*");
        setSpecifiedText(shangpin, "商品小图*");
        setSpecifiedText(tv_da, "商品大图*");
        setSpecifiedText(tv_sel_name, "商品规格库存*");
        setSpecifiedText(tv_price, "价格及库存*");
        iv_xiao = findViewById(R.id.iv_xiao);
        recyclerView = findViewById(R.id.recycle_view);
        getDefaultStyle();
        intfragment();
        initadapter();
        initadapter2();
        initadapter3();
        // The three fields start without a cursor; widgetClicker shows it when the name or brand
        // field is tapped, while the category field opens the picker instead.
        et1.setCursorVisible(false);
        et4.setCursorVisible(false);
        et5.setCursorVisible(false);
        et1.setOnClickListener(this);
        et4.setOnClickListener(this);
        et5.setOnClickListener(this);
        // Asynchronous: listguige stays empty until this response is parsed.
        getlistGoodsSpecificationTags();
    }

    @Override
    public void widgetClicker(View v) {
        // Dispatches by view id for each view registered with setOnClickListener(this).
        switch (v.getId()) {
            case R.id.tv_add_goods://添加商品
                panduan();
                break;
            case R.id.tv_set_all://批量设置
                showallpop();
                break;
            case R.id.tv_add_guige:
                // The tag list is still empty while the request is pending or after it failed, so
                // the popup is not opened with nothing to choose from.
                if (listguige.size() < 1) {
                    Toast.makeText(NewAddGoodsActivity.this, "规格分类获取失败，请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                setPopListener();
                break;
            case R.id.tv_name_name:
                et1.setCursorVisible(true);
                break;
            case R.id.tv_fenlei_name:
                // isSoftShowing guards the hide call, which reads the window token of the focused
                // view.
                if (isSoftShowing()) {
                    hideSystemSoftKeyboard(NewAddGoodsActivity.this);
                }
                Intent intent = new Intent(NewAddGoodsActivity.this, AddGoodsFenleiActivity.class);
                // Request code 0 is answered in onActivityResult, which takes the category only
                // with result code 1.
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_xiao:
                // The cover is a single pick answered on request code 909; detail images use
                // CHOOSE_REQUEST.
                getmulImg(false, 1, 909);
                break;
            case R.id.tv_pinpai_name:
                et5.setCursorVisible(true);
                break;
            case R.id.delete_iv_1://删除条目
                // Group deletes go through the handler: 10 drops both levels and 11 only the
                // second, and each shows the add-tag button again.
                handler.sendEmptyMessage(10);
                break;
            case R.id.delete_iv_2://删除条目
                handler.sendEmptyMessage(11);
                break;
            case R.id.tv_danwei_name:
                if (isSoftShowing()) {
                    hideSystemSoftKeyboard(NewAddGoodsActivity.this);
                }
                break;
        }
    }

    /**
     * Opens the batch popup over the add-tag button. Its callback copies the entered mode and
     * status to every row, leaving a field as it was on all rows when that input is empty; with no
     * rows nothing changes.
     */
    private void showallpop() {
        pricePop = new ShowAllPrice(this, tv_add_guige);
        pricePop.showRiskAreaPopupWindow();
        pricePop.setListener(new PopListener() {
            @Override
            public void getdata(String mode, String status) {
                if (guigelistt3.size() > 0) {
                    for (MoneyItemBean bean : guigelistt3) {
                        if (!TextUtils.isEmpty(mode)) {
                            bean.setMode(mode);
                        }
                        if (!TextUtils.isEmpty(status)) {
                            bean.setStatus(status);
                        }
                    }
                    priceAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Wires clicks and adapter callbacks, starts the category request and sets the touch handlers
     * that close the keyboard.
     */
    @Override
    public void bindListener() {
        tv_add_goods.setOnClickListener(this);
        delete_iv_1.setOnClickListener(this);
        tv_set_all.setOnClickListener(this);
        delete_iv_2.setOnClickListener(this);
        tv_add_guige.setOnClickListener(this);
        // First value grid: onItemClick reports a repeated value through message 30, while delete
        // and add keep guigelistt3 in step through messages 8, 4 and 6.
        guigeAdapter1.setOnitemClickLintener(new GuigeListener() {
            @Override
            public void onItemClick(View v, int postion) {
                handler.sendEmptyMessage(30);
            }

            @Override
            public void delete(int postion) {
                Message message = new Message();
                message.what = 8;
                // The title has to be read before remove(postion); the message carries it to
                // delete1.
                message.obj = guigelist1.get(postion).getTitle();
                handler.sendMessage(message);
                guigelist1.remove(postion);
                guigeAdapter1.notifyDataSetChanged();
            }

            @Override
            public void add(int postion) {
                // Appending a new blank bean makes the former add cell, now at size-2, the value
                // just entered, which resultcount reads from there. Message 6 is sent at once and
                // the grid redraw (4) only after 30 ms, so the rows are rebuilt before the grid
                // redraws.
                guigelist1.add(new MoneyItemBean());
                handler.sendEmptyMessageDelayed(4, 30);
                handler.sendEmptyMessage(6);
            }

            @Override
            public void addclick(int position) {
                // Marks this grid so that dissmissEdit refreshes it on the next outside touch.
                guigeAdapter1.setisAdd(true);
                isFist = true;
            }
        });

        guigeAdapter2.setOnitemClickLintener(new GuigeListener() {
            @Override
            public void onItemClick(View v, int postion) {
                handler.sendEmptyMessage(30);
            }

            @Override
            public void delete(int postion) {
                Message message = new Message();
                message.what = 9;
                message.obj = guigelist2.get(postion).getTitle();
                handler.sendMessage(message);

                guigelist2.remove(postion);
                guigeAdapter2.notifyDataSetChanged();
            }

            @Override
            public void add(int position) {
                // A size of 1 before the add means this is the first second-level value, so the
                // one-level rows are dropped before pairs are built. Example: first [A,B,+],
                // second [+]; entering S clears rows A and B, and resultSize then adds A-S and
                // B-S.
                if (guigelist2.size() == 1) {
                    guigelistt3.clear();
                }
                guigelist2.add(new MoneyItemBean());
                // Same order as the first grid: rows through message 7 at once, grid redraw
                // through 5 after 30 ms.
                handler.sendEmptyMessageDelayed(5, 30);
                handler.sendEmptyMessage(7);
            }

            @Override
            public void addclick(int position) {
                isTwo = true;
            }
        });
        // Every touch on the page body, not only a lift, runs dissmissEdit. The event is consumed
        // only when hideSoftInputFromWindow reports that it closed the keyboard; otherwise it
        // passes on.
        ll_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Boolean b = dissmissEdit();
                if (b != null) return b;
                return false;
            }
        });
        // This listener and the three below react only on finger lift and use the same consume
        // rule as the page body; a view whose id is 0 is passed over.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == 0) {
                    return false;
                }
                Boolean b = dissmissEdit();
                if (b != null) return b;
            }
            return false;
        });
        recyle_view_1.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == 0) {
                    return false;
                }
                Boolean b = dissmissEdit();
                if (b != null) return b;
            }
            return false;
        });
        recyle_view_2.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == 0) {
                    return false;
                }
                Boolean b = dissmissEdit();
                if (b != null) return b;
            }
            return false;
        });
        recyle_view_3.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == 0) {
                    return false;
                }
                Boolean b = dissmissEdit();
                if (b != null) return b;
            }
            return false;
        });
        // Loads the category list into poplist and list in the background of this screen's setup.
        getListdata();
        et4.setOnClickListener(this);
        view.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
            }
        });
        iv_xiao.setOnClickListener(this);
        // The last cell is the add cell and opens the picker; any other cell asks for confirmation
        // before deleting that image.
        adapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, final int postion) {
                if (list1.size() - 1 == postion) {
                    // Caps the total at 19 images: list1 counts the add cell, so with 5 images
                    // list1 has 6 entries and up to 14 more can be picked.
                    getmulImg(true, 20 - list1.size(), PictureConfig.CHOOSE_REQUEST);
                } else {
                    new AlertDialog.Builder(NewAddGoodsActivity.this)
                            .setMessage("确认是否删除此图片？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Removes the same index from both lists, which stay aligned
                                    // because this branch is reached only for cells before the
                                    // trailing add cell; message 2 then redraws the grid.
                                    list1.remove(postion);
                                    newList.remove(postion);
                                    handler.sendEmptyMessage(2);
                                }
                            }).show();
                }
            }
        });
    }

    private void setPopListener() {
        // A new popup is built on each open, using the tag list as it stands now.
        showPopWindow = new ShowPopWindow(NewAddGoodsActivity.this, listguige, tv_add_guige);
        showPopWindow.showRiskAreaPopupWindow();
        showPopWindow.setDissmisListener(new NewGuigeListener() {
            @Override
            public void listener(List<GuigeItemBean> list) {
                // The popup returns the full selection, and at most two tags are handled. Two tags
                // hide the add button; none drops both groups, and one drops the second group, as
                // their delete buttons do.
                guigeSelectList = list;
                int size = list.size();
                if (size == 0) {
                    tv_add_guige.setVisibility(View.VISIBLE);
                    tv_set_all.setVisibility(View.GONE);
                    deleteguige1();
                }
                if (size == 1) {
                    tv_add_guige.setVisibility(View.VISIBLE);
                    tv_set_all.setVisibility(View.VISIBLE);
                    showguige1();
                    // The second level has values when guigelist2 holds more than its add cell;
                    // deleteguige2 then resets it and rebuilds one-level rows, otherwise the group
                    // is only hidden.
                    if (guigelist2.size() > 1) deleteguige2();
                    else hideguige2();
                    tv_guige_sel_1.setText(list.get(0).getTitle());
                }
                if (size == 2) {
                    tv_set_all.setVisibility(View.VISIBLE);
                    tv_add_guige.setVisibility(View.GONE);
                    showguige1();
                    showguige2();
                    tv_guige_sel_1.setText(list.get(0).getTitle());
                    tv_guige_sel_2.setText(list.get(1).getTitle());
                }
            }
        });

        showPopWindow.setSelect(guigeSelectList);
    }

    /**
     * The detail grid starts with the add cell alone, four columns wide.
     */
    private void intfragment() {
        listguige = new ArrayList<>();
        list1 = new ArrayList<>();
        list1.add("");
        adapter = new ImageViewAdapter(list1, this);
        manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each value list starts with a single blank bean that the adapter shows as the add cell.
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
     * Rows start empty and appear only once a value is entered.
     */
    private void initadapter3() {
        guigelistt3 = new LinkedList<>();
        priceAdapter = new PriceAdapter(guigelistt3, this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyle_view_3.setLayoutManager(linearLayoutManager);
        recyle_view_3.setNestedScrollingEnabled(false);
        recyle_view_3.setAdapter(priceAdapter);
    }

    /**
     * 文字中指定位置显示红色*号
     */
    private void setSpecifiedText(TextView tv, String content) {
        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(content);
        // A negative start index makes indexOf search from 0, so the first star is colored; for
        // "分类*" the index is 2 and only that character turns red. Text without a star is set
        // unstyled.
        int index = content.indexOf("*", -1);
        if (index >= 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorred));
            spannableStringBuilder1.setSpan(foregroundColorSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannableStringBuilder1);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 1:
                    Toast.makeText(NewAddGoodsActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Sent once Counter reaches zero after the last detail-image upload or post;
                    // the success screen replaces this one.
                    dissProgressLoading();
                    startActivity(new Intent(NewAddGoodsActivity.this, AddSucessActivity.class));
                    finish();
                    break;
                case 4:
                    guigeAdapter1.notifyDataSetChanged();
                    break;
                case 5:
                    guigeAdapter2.notifyDataSetChanged();
                    break;
                case 6://添加
                    resultcount();
                    break;
                case 7://添加第二条数据
                    resultSize();
                    break;
                case 8://删除监听
                    delete1((String) msg.obj);
                    break;
                case 9:

                    delete2((String) msg.obj);
                    break;
                case 10://删除一条条目

                    tv_add_guige.setVisibility(View.VISIBLE);
                    deleteguige1();
                    break;
                case 11://删除第二条条目
                    tv_add_guige.setVisibility(View.VISIBLE);
                    deleteguige2();
                    break;
                case 12:
                    Toast.makeText(NewAddGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    Toast.makeText(NewAddGoodsActivity.this, "规格分类获取失败，请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 14:
                    Toast.makeText(NewAddGoodsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 15:
                    Toast.makeText(NewAddGoodsActivity.this, "新增商品失败，请检查网络稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 30://规格重复
                    Toast.makeText(NewAddGoodsActivity.this, "新增规格重复，请重新输入", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * 隐藏编辑框
     *
     * @return
     */
    private Boolean dissmissEdit() {
        // Refreshes any value grid left in add mode, then closes the keyboard. Returns null when
        // no view has focus, and otherwise the result of hideSoftInputFromWindow, which the touch
        // listeners use as their consume flag.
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
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return null;
    }

    private void panduan() {
        // Checks the form in order and stops at the first gap with a toast: name, category, cover,
        // specification values, a mode and status on every row, then at least one detail image.
        if (TextUtils.isEmpty(et1.getText().toString())) {
            Toast.makeText(NewAddGoodsActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et4.getText().toString())) {
            Toast.makeText(NewAddGoodsActivity.this, "请输入分类", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(NewAddGoodsActivity.this, "请选择商品封面图", Toast.LENGTH_SHORT).show();
            return;
        }
        if (list1.size() < 1) {
            Toast.makeText(NewAddGoodsActivity.this, "请选择详情介绍图", Toast.LENGTH_SHORT).show();
            return;
        }

        // guigelist1 keeps its add cell, so the row check below is the one that requires at least
        // one value.
        if (guigelist1.size() < 1 && guigeSelectList.size() < 1) {
            Toast.makeText(NewAddGoodsActivity.this, "请添加商品规格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (guigelistt3.size() < 1) {
            Toast.makeText(NewAddGoodsActivity.this, "请输入价格及库存", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each row needs both fields; creatGoods parses mode as a double and status as a long.
        for (int i = 0; i < guigelistt3.size(); i++) {
            if (TextUtils.isEmpty(guigelistt3.get(i).getMode())) {
                Toast.makeText(NewAddGoodsActivity.this, "请输入价格及库存", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(guigelistt3.get(i).getStatus())) {
                Toast.makeText(NewAddGoodsActivity.this, "请输入价格及库存", Toast.LENGTH_SHORT).show();
                return;
            }

        }
        // list1 ends with the add cell, so more than one entry means a detail image was picked.
        if (list1.size() > 1 && !TextUtils.isEmpty(url)) {
            long currentTime = System.currentTimeMillis();
            // A tap 1500 ms after a submit gets the toast, one 2500 ms after goes through. time is
            // set before the request, so a failed request also holds off a retry for 2 seconds.
            if (currentTime - time > 2000) {
                time = currentTime;
                creatGoods();
            } else {
                Toast.makeText(NewAddGoodsActivity.this, "商品创建中，请勿多次创建", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(NewAddGoodsActivity.this, "商品图片不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 软键盘
     *
     * @return
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as shown when the visible frame ends above two thirds of the window
        // height: with an 1800 px decor view the threshold is 1200, so a frame bottom of 1000
        // returns true.
        if (screenHeight * 2 / 3 > rect.bottom) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 关闭软键盘
     *
     * @param mContext 上下文。
     */
    public static void hideSystemSoftKeyboard(Activity mContext) {
        ((InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // Requests the upload token at startup, before any image upload needs it.
        getToken();
    }

    private void getListdata() {
        // Fetches all categories; on HTTP 200 the parsed entries go into poplist and their titles
        // into list. Read or parse errors are only logged.
        ConcurrentHashMap<String, String> param = new ConcurrentHashMap<>();
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/category/all?=", new RequestParams(param)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String body = "";
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        PopBaseBean bean = JSON.parseObject(body, new TypeReference<PopBaseBean>() {
                        });
                        poplist.addAll(bean.getData());
                        for (PopBean poplist1 : poplist) {
                            list.add(poplist1.getTitle());
                        }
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
     * multiple chooses multiple or single selection, maxNum caps how many are picked, and
     * requestCode routes the result in onActivityResult. Picks are cropped to 1:1 and compressed.
     */
    private void getmulImg(boolean multiple, int maxNum, int requestCode) {
        PictureSelector.create(NewAddGoodsActivity.this)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .theme(R.style.picture_default_style)
                .isWeChatStyle(false)
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .isWithVideoImage(false)// 图片和视频是否可以同选
                .maxSelectNum(maxNum)// 最大图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向
                .isOriginalImageControl(false)// 是否开启原图功能
                .selectionMode(multiple ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isMultipleSkipCrop(false)// 多图裁剪是否支持跳过
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)//同步true或异步false 压缩
                .withAspectRatio(1, 1)// 裁剪比例
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(requestCode);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes three results: the category pick (0), detail images (CHOOSE_REQUEST) and the
        // cover (909).
        switch (requestCode) {
            case 0:
                // The category screen reports success with result code 1, not RESULT_OK.
                if (resultCode == 1) {
                    fenleiid = data.getStringExtra("id");
                    titleleft = data.getStringExtra("titleleft");
                    titleright = data.getStringExtra("titleright");
                    code = data.getStringExtra("code");
                    // Shows the two-part category as "left/right"; this text is also sent as
                    // categoryTitle by creatGoods.
                    et4.setText(titleleft + "/" + titleright);
                }
                break;
        }
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty pick leaves the grid as it was.
            if (selectList.size() == 0) {
                return;
            }
            // Both branches remove the trailing add cell, which is appended again after the new
            // paths so that it stays last.
            if (list1.size() == 1) {
                list1.clear();
            } else {
                list1.remove(list1.size() - 1);
            }
            for (LocalMedia localMedia : selectList) {
                Log.i(TAG, "是否压缩:" + localMedia.isCompressed());
                Log.i(TAG, "压缩:" + localMedia.getCompressPath());
                // Compressed paths go to both lists in the same order, keeping newList aligned
                // with list1 minus its add cell.
                newList.add(localMedia.getCompressPath());
                list1.add(localMedia.getCompressPath());
            }
            list1.add("");
            adapter.notifyDataSetChanged();
        } else if (requestCode == 909) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() == 0) {
                return;
            }
            // coverPaths holds only the latest cover pick, which is uploaded with status 0. url
            // keeps the same path for display and for the check in panduan.
            coverPaths.clear();
            coverPaths.add(selectList.get(0).getCompressPath());
            url = selectList.get(0).getCompressPath();
            iv_xiao.setAddImage(url);
        }
    }

    private void getToken() {
        ConcurrentHashMap<String, String> param = new ConcurrentHashMap<>();
        // Fetches the Qiniu upload token; a code of "401" logs the user out, and the data field is
        // stored as token in either case.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getUpToken", new RequestParams(param)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String str = "";
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        TokenBean bean = JSON.parseObject(str, new TypeReference<TokenBean>() {
                        });
                        if (bean.getCode().equals("401")) {
                            QuitUtils.quitLogin(NewAddGoodsActivity.this);
                        }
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
     * Counter is set to the number of files before any upload starts, and upfwImg counts each
     * finished detail post against it. A failed upload shows "添加失败" and never reaches initExtor;
     * a failed detail image is counted here instead.
     */
    private void uploadImg(List<String> paths, int status) {
        // Counter is reset for each batch: the cover batch sets it to 1, which no post decrements,
        // and the detail batch then resets it to newList.size(), which panduan made at least 1.
        count = paths.size();
        Counter.setCount(count);
        Configuration config = UrlUtils.qiniuBuilder()
                .dns(null)
                .build();
        UploadManager uploadManager = new UploadManager(config, 3);
        for (String path : paths) {
            // Each file is sent with the token stored by getToken, and the completion handler runs
            // once for that file.
            uploadManager.put(path, null, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                Log.i("qiniu", "Upload Success");
                                ResBean bean = JSON.parseObject(response.toString(), new TypeReference<ResBean>() {
                                });
                                // The hash parsed from the upload reply is posted as the img field
                                // through initExtor.
                                initExtor(bean.getHash(), status);
                            } else {
                                Log.i("qiniu", "Upload Fail");
                                handler.sendEmptyMessage(1);
                                // A failed detail image counts as a failed post does in upfwImg.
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

    private void initExtor(String imageKey, int status) {
        // Shows the loading overlay, then picks the post by batch: status 0 is the cover and 1 a
        // detail image. Runs once per uploaded file.
        showProgressLoading();
        if (status == 0) {
            upfDanImg(imageKey);
        } else if (status == 1) {
            upfwImg(imageKey);
        }

    }

    private void upfwImg(String hash) {
        // Posts one detail image against the goods id. Success and failure both decrement Counter,
        // so the success screen opens once every detail post has returned, whatever the outcome:
        // three images take Counter 3, 2, 1, 0, and only the third reply sends message 3.
        Map<String, String> param = new ConcurrentHashMap<>();
        param.put("goodsId", "" + id);
        param.put("img", hash);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goodsImage/create", new RequestParams(param)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                Counter.dec();
                Log.i("upfwImg", hash);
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
     * 上传商品主图
     */

    private void upfDanImg(String hash) {
        // Posts the cover hash for the goods id. Only an HTTP 200 reply starts the detail batch;
        // any other reply or a failure ends the flow here, with the overlay hidden.
        Map<String, String> param = new ConcurrentHashMap<>();
        param.put("id", "" + id);
        param.put("img", hash);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goods/uploadGoodsImg", new RequestParams(param)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                dissProgressLoading();
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        // The body is read but its content is not used.
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Detail uploads start only after the cover has been posted.
                    uploadImg(newList, 1);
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

    private void getDefaultStyle() {
        // Builds the picker and crop themes once during bindView; getmulImg passes both to every
        // picker launch.
        mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色(黑白切换)
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        // 是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        // 导航栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        // 相册标题栏箭头样式
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        // 相册文件夹列表选中图标样式
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头样式
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        // 选择图片样式0/9
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        // 相册底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);
        // 已选数量圆点背景样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // 相册列表底部文字色值预览
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        // 相册列表不可预览文字色值
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        // 相册列表已完成色值
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        // 相册列表未完成色值
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;

        // 原图按钮勾选样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        // 原图文字颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.colorWhite);
        // 外部预览是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置相册导航条颜色值
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        // 裁剪主题
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorgray),
                ContextCompat.getColor(this, R.color.colorgray),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(this, R.color.colorWhite),
                mPictureParameterStyle.isChangeStatusBarFontColor
        );
    }

    private void showguige1() {
        // Each level has two containers, and the show and hide helpers toggle them as a pair.
        rl_1.setVisibility(View.VISIBLE);
        rl_guige_1.setVisibility(View.VISIBLE);
    }

    private void showguige2() {
        rl_2.setVisibility(View.VISIBLE);
        rl_guige_2.setVisibility(View.VISIBLE);
    }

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

    private void deleteguige1() {
        // Drops both levels: each value list goes back to its lone add cell, the rows and the tag
        // selection are cleared, and both groups are hidden. Used when the first group is deleted
        // or the popup returns no tags.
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
        // guigelist2 was just reset to one entry, so the batch button ends up hidden.
        if (guigelist2.size() == 1) {
            tv_set_all.setVisibility(View.GONE);
        } else {
            tv_set_all.setVisibility(View.VISIBLE);
        }

    }

    private void deleteguige2() {
        // Drops the second level and returns the rows to one-level form, where each row is a
        // first-level bean; first [A,B,+] gives rows A and B. With no first-level values the rows
        // stay empty.
        tv_set_all.setVisibility(View.VISIBLE);
        // Index 1 is the second group's tag; the picker has already dropped it when it calls this.
        if (guigeSelectList.size() > 1) guigeSelectList.remove(1);
        guigelist2.clear();
        guigelist2.add(new MoneyItemBean());
        guigeAdapter2.notifyDataSetChanged();
        guigelistt3.clear();
        hideguige2();
        if (guigelist1.size() == 1) {
            return;
        }
        for (int i = 0; i < guigelist1.size() - 1; i++) {
            guigelistt3.add(guigelist1.get(i));
        }
        priceAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after the value is already gone from guigelist1, because message 8 is handled after the
     * delete callback returns. Removes every row titled "<value>-<second value>", or the row titled
     * "<value>" when there is no second level.
     */
    private void delete1(String value) {

        // A size of 1 in both lists means no values are left, so every row goes.
        if (guigelist1.size() == 1 && guigelist2.size() == 1) {
            guigelistt3.clear();
            priceAdapter.notifyDataSetChanged();
            return;
        }
        // With one level, the row is titled by the value alone.
        if (guigelist2.size() == 1) {
            for (int j = 0; j < guigelistt3.size(); j++) {
                if (value.equals(guigelistt3.get(j).getTitle())) {
                    guigelistt3.remove(j);
                }
            }
        }

        // With two levels, each pair "value-second" is looked up for every second-level value;
        // deleting C with second [S,M,+] removes rows C-S and C-M.
        for (int i = 0; i < guigelist2.size() - 1; i++) {
            for (int j = 0; j < guigelistt3.size(); j++) {
                if ((value + "-" + guigelist2.get(i).getTitle()).equals(guigelistt3.get(j).getTitle())) {
                    guigelistt3.remove(j);
                }
            }
        }
        priceAdapter.notifyDataSetChanged();


    }

    /**
     * Mirrors delete1 for the second level by removing rows titled "<first value>-<value>".
     */
    private void delete2(String value) {
        // No values left in either list clears all rows.
        if (guigelist1.size() == 1 && guigelist2.size() == 1) {
            guigelistt3.clear();
            priceAdapter.notifyDataSetChanged();
            return;
        }

        // Deleting S with first [A,B,+] removes rows A-S and B-S.
        for (int k = 0; k < guigelist1.size() - 1; k++) {
            for (int i = 0; i < guigelistt3.size(); i++) {
                if ((guigelist1.get(k).getTitle() + "-" + value).equals(guigelistt3.get(i).getTitle())) {
                    guigelistt3.remove(i);
                }

            }
        }
        priceAdapter.notifyDataSetChanged();

    }

    private void resultcount() {
        // With no second-level values the rows are rebuilt from the first-level beans themselves,
        // so a mode or status typed on a row is stored on that value's bean; [A,B,+] gives rows A
        // and B.
        if (guigelist2.size() == 1) {
            guigelistt3.clear();
            for (int m = 0; m < guigelist1.size() - 1; m++) {
                guigelistt3.add(guigelist1.get(m));
            }
        } else {
            // With two levels only the new value at size-2 is paired with each second-level value
            // and appended; first [A,B,C,+] with second [S,M,+] adds C-S and C-M.
            for (int i = 0; i < guigelist2.size() - 1; i++) {
                MoneyItemBean bean = new MoneyItemBean();
                bean.setTitle(guigelist1.get(guigelist1.size() - 2).getTitle() + "-" + guigelist2.get(i).getTitle());
                guigelistt3.add(bean);
            }
        }

        priceAdapter.notifyDataSetChanged();
    }


    private void resultSize() {
        // Clears the rows only on the first call for this screen, dropping the one-level rows
        // before the first pairs are added.
        if (isFistadd) {
            isFistadd = false;
            guigelistt3.clear();
        }
        // The new second-level value at size-2 is paired with each first-level value and appended;
        // first [A,B,+] with second [S,M,+] adds A-M and B-M.
        for (int i = 0; i < guigelist1.size() - 1; i++) {
            MoneyItemBean bean = new MoneyItemBean();
            bean.setTitle(guigelist1.get(i).getTitle() + "-" + guigelist2.get(guigelist2.size() - 2).getTitle());
            guigelistt3.add(bean);
        }

        priceAdapter.notifyDataSetChanged();

    }

    public void getlistGoodsSpecificationTags() {
        // Loads specification tags into listguige on HTTP 200. Any other status shows the server's
        // message through 12, and a network failure shows message 13; the body is parsed before
        // the status is checked.
        ConcurrentHashMap<String, String> param = new ConcurrentHashMap<>();
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsSpecificationTag/listGoodsSpecificationTags", new RequestParams(param)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                dissProgressLoading();
                Log.i("datas", response.toString());
                String str = "";
                try {
                    str = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {

                    AllBaseBean<List<GuigeItemBean>> bean = JSON.parseObject(str, new TypeReference<AllBaseBean<List<GuigeItemBean>>>() {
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
     * Saves the goods first, then uploads images against the id it returns. saveGoods sets id, and
     * uploadImg(coverPaths, 0) posts the cover image through upfDanImg. A cover success runs
     * uploadImg(newList, 1) for the detail images through upfwImg, and message 3 opens the success
     * screen once Counter reports zero.
     */
    private void creatGoods() {
        // Tags, in selection order, name the levels in the specification string.
        String[] tags = new String[guigeSelectList.size()];
        for (int i = 0; i < guigeSelectList.size(); i++) {
            tags[i] = guigeSelectList.get(i).getTitle();
        }
        String[] values1 = new String[guigelist1.size() - 1];
        for (int i = 0; i < guigelist1.size() - 1; i++) {
            values1[i] = guigelist1.get(i).getTitle();
        }
        String[] values2 = new String[guigelist2.size() - 1];
        for (int i = 0; i < guigelist2.size() - 1; i++) {
            values2[i] = guigelist2.get(i).getTitle();
        }
        String specification = "";
        //适用场景：一级规格
        if (guigelist1.size() > 1 && guigelist2.size() <= 1) {
            specification = "";
            String group1 = "";
            // One level is written only when exactly one tag is selected; otherwise specification
            // stays empty. Tag Color with values A and B gives {"tag": ["Color"],"tag1":
            // ["A","B"]}.
            if (tags.length == 1) {
                specification = "{" + "\"tag\"" + ": [\"" + tags[0] + "\"],";
                specification += "\"" + "tag1" + "\"" + ": [";
                for (int i = 0; i < guigelist1.size() - 1; i++) {
                    String value = guigelist1.get(i).getTitle();
                    // The last real value sits at size-2, so it is written without a trailing
                    // comma.
                    if (i == guigelist1.size() - 2) {
                        group1 += "\"" + value + "\"";
                    } else {
                        group1 += "\"" + value + "\",";
                    }
                }
                specification += group1 + "]}";
            }
        } else if (guigelist1.size() > 1 && guigelist2.size() > 1) {//二级规格
            specification = "";
            String group1 = "";
            for (int i = 0; i < guigelist1.size() - 1; i++) {
                String value = guigelist1.get(i).getTitle();
                if (i == guigelist1.size() - 2) {
                    group1 += "\"" + value + "\"";
                } else {
                    group1 += "\"" + value + "\",";
                }
            }
            String group2 = "";
            for (int i = 0; i < guigelist2.size() - 1; i++) {
                String value = guigelist2.get(i).getTitle();
                if (i == guigelist2.size() - 2) {
                    group2 += "\"" + value + "\"";
                } else {
                    group2 += "\"" + value + "\",";
                }
            }
            // Two levels read tags[0] and tags[1], so two selected tags are required here. Tags
            // Color, Size with values A, B and S give {"tag": ["Color","Size"],"tag1":[
            // "A","B"],"tag2":[ "S"]}.
            specification = "{" + "\"tag\"" + ": [" + "\"" + tags[0] + "\"" + "," + "\"" + tags[1] + "\"" + "],";
            specification += "\"" + "tag1" + "\"" + ":[ " + group1 + "]" + ",";
            specification += "\"" + "tag2" + "\"" + ":[ " + group2 + "]}";

        }
        // storeid and fenleiid go through Long.parseLong below, which throws NumberFormatException
        // on the empty default or on any non-numeric text.
        String userid = (String) SharedPreferencesUtis.getParam(NewAddGoodsActivity.this, "userid", "");
        String storeid = (String) SharedPreferencesUtis.getParam(NewAddGoodsActivity.this, "storeid", "");

        AddNewGoodsBean bean = new AddNewGoodsBean();
        bean.setTitle(et1.getText().toString());
        bean.setBrand(et5.getText().toString());
        bean.setStoreId(Long.parseLong(storeid));
        bean.setCreateUser(userid);
        bean.setStatus(1);
        bean.setSpecification(specification);
        bean.setCategoryId(Long.parseLong(fenleiid));
        bean.setCategoryKey(code);
        bean.setCategoryTitle(et4.getText().toString());
        List<GoodsSpecificationsBean> specs = new ArrayList<>();
        for (MoneyItemBean goods : guigelistt3) {
            // Each row becomes a specification entry with its title, its mode parsed as a double
            // and its status as a long.
            specs.add(new GoodsSpecificationsBean(goods.getTitle(), Double.parseDouble(goods.getMode()), Long.parseLong(goods.getStatus())));
        }
        bean.setGoodsSpecifications(specs);
        // The bean is converted to a fastjson JSONObject and posted. Only an HTTP 200 body whose
        // message is "success" stores the returned id and starts the cover upload; another message
        // is shown through 14.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.creatorder("/basic/v2/goods/saveGoods", (com.alibaba.fastjson.JSONObject) JSON.toJSON(bean)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String str = "";
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        AddBean bean = JSON.parseObject(str, new TypeReference<AddBean>() {
                        });
                        if (bean.getMessage().equals("success")) {
                            id = bean.getData();
                            if (!isClick) {
                                isClick = true;
                                uploadImg(coverPaths, 0);
                            }
                        } else {
                            Message message = new Message();
                            message.what = 14;
                            message.obj = bean.getMessage();
                            handler.sendMessage(message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-200 status and a network failure both show message 15.
                    handler.sendEmptyMessage(15);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(15);
            }
        }));
    }
}
