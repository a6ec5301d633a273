/*
 * Shows one goods item to its seller and lets them edit it or switch it between on sale and off
 * the shelf. onResume sends two GET requests with the id read in init, one for the details and one
 * for the photos. Their callbacks store results in fields and post codes to the Handler built in
 * bindView, which shows toasts, fills the views through setData, starts the banner or redraws the
 * status label. The status value statu is shared by setData, the bubble menu and setStatus, which
 * posts the new value and restores the old one when the save does not go through. setData also
 * fills the spec-name and spec-value lists that the spec popup reads.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.BaseListBean;
import com.dalrivik.kegoushang.bean.GooddetailsUrlBean;
import com.dalrivik.kegoushang.bean.GoodsSpecificationsBean;
import com.dalrivik.kegoushang.bean.GuigeItemBean;
import com.dalrivik.kegoushang.bean.NewGoodsDetails;
import com.dalrivik.kegoushang.bean.StatusBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.DialogListener;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.ShowGuigePopwindow;
import com.dalrivik.kegoushang.view.BubblePopupWindow;

import ezy.ui.view.BannerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class NewGoodsDetailsActivity extends BaseActivity {
    private LinearLayout leftrl, rightrl;
    private long id;
    private TextView tv_month_all, tv_sale_all;
    private TextView status, tv_fenlei, tv_pinpai, guige, pifajia, name;
    private RelativeLayout rl_guige;

    //商品信息
    private NewGoodsDetails bean;


    /**
     * Written from the server reply by setData, flipped by the bubble menu, and restored by the
     * setStatus callbacks; case 2 of the handler renders it as text.
     */
    private   int statu;//0表示下架，1表示在售，2表示缺货

    /**
     * Created in bindView with no Looper argument, so its cases run on the thread that built it;
     * the network callbacks hand their results over only by message code.
     */
    private Handler handler;
    private BannerView bannerView;

    /**
     * Set to the screen width in pixels, so the banner is as tall as it is wide.
     */
    private int bannerHeight;//图片的高度

    /**
     * Values of the first and second spec dimension, filled from "tag1" and "tag2" by setData;
     * their select flags are cleared before each popup opens.
     */
    List<GuigeItemBean> list1 = new ArrayList<>();
    List<GuigeItemBean> list2 = new ArrayList<>();

    /**
     * Names of the spec dimensions from "tag"; a size of 1 or 2 decides how many value lists the
     * popup gets.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * Full spec records from the details reply, handed to the popup as list3.
     */
    private List<GoodsSpecificationsBean> list3 = new ArrayList<>();

    private ArrayList<String> list = new ArrayList<>();

    /**
     * Pages of the banner; refilled only on the main thread and never left empty once filled.
     */
    private List<GooddetailsUrlBean> beanList = new ArrayList<>();

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_new_goods_details);

    }

    @Override
    public void bindView() {
        leftrl = findViewById(R.id.back);
        tv_month_all = findViewById(R.id.tv_month_all);
        rl_guige = findViewById(R.id.rl_guige);
        rightrl = findViewById(R.id.right_btn);
        tv_sale_all = findViewById(R.id.tv_sale_all);
        status = findViewById(R.id.tv_status);
        tv_fenlei = findViewById(R.id.tv_fenlei_name);
        tv_pinpai = findViewById(R.id.tv_pinpai_name);
        guige = findViewById(R.id.tv_guige_name);
        pifajia = findViewById(R.id.tv_price);
        name = findViewById(R.id.tv_name);

        bannerView = findViewById(R.id.bannerView);


        //设置banner宽高
        ViewPager viewPager = bannerView.getViewPager();
        // Example: a screen 1080 px wide gives a banner 1080 px tall. The casts below need the
        // banner to sit in a RelativeLayout and its pager in a FrameLayout.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        bannerHeight = metrics.widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.height = bannerHeight;
        bannerView.setLayoutParams(layoutParams);

        // The inner ViewPager gets the same height as the BannerView, not only its container.
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams2.height = bannerHeight;
        viewPager.setLayoutParams(layoutParams2);


        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // 14 and 16 show a failure toast or the server's message, 17 fills the views, 1
                // starts the banner, 2 redraws the status label from statu.
                switch (message.what) {
                    case 14:
                        Toast.makeText(NewGoodsDetailsActivity.this, "商品详情获取失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 16:
                        Toast.makeText(NewGoodsDetailsActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case 17:
                        setData(bean);
                        break;

                    case 1:
                        initBanner();
                        break;

                    case 2:
                        //设置状态成功
                        if (statu == 0) {
                            status.setText("已下架");
                        } else if (statu == 1) {
                            status.setText("在售");
                        } else if (statu == 2) {
                            status.setText("缺货");
                        }
                        break;
                }

            }
        };
    }

    /**
     * Runs each time the photo list arrives, that is once per resume, setting the factory and data
     * again and restarting the banner.
     */
    private void initBanner() {

        bannerView.setViewFactory(new BannerView.ViewFactory<GooddetailsUrlBean>() {
            @Override
            public View create(GooddetailsUrlBean item, int position, ViewGroup container) {
                // Each page is a new ImageView stretched with FIT_XY; Glide loads through the
                // application context and shows the placeholder drawable until the image is ready.
                ImageView imageView = new ImageView(container.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.FILL_PARENT, 1.0f);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);  //修改拉伸方式
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.picture_image_placeholder);
                Glide.with(container.getContext().getApplicationContext()).load(item.getUrl()).apply(options).into(imageView);
                return imageView;
            }
        });
        //set data.数据来源于网络时最好在获取数据后设置.
        bannerView.setDataList(beanList);

        bannerView.start();//启动banner
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void bindListener() {
        leftrl.setOnClickListener(this);
        rightrl.setOnClickListener(this);

        rl_guige.setOnClickListener(this);


    }


    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right_btn://修改或下架
                showPopWindows();
                break;
            case R.id.rl_guige:
                // The popup is built before the empty check, so a goods item with no spec names
                // opens nothing.
                ShowGuigePopwindow popwindow = new ShowGuigePopwindow(this, rl_guige);
                if (strings == null) {
                    return;
                } else if (strings.size() == 0) {
                    return;
                }
                // Select flags are cleared so the popup starts with nothing picked; one dimension
                // passes list1 and list3, two also pass list2. With more than two names the popup
                // opens with no lists or labels set.
                if (strings.size() == 1) {
                    for (GuigeItemBean itemBean : list1) {
                        itemBean.setSelect(false);
                    }
                    popwindow.setList1(list1);
                    popwindow.setList3(list3);
                }
                if (strings.size() == 2) {
                    for (GuigeItemBean itemBean : list1) {
                        itemBean.setSelect(false);
                    }
                    for (GuigeItemBean itemBean : list2) {
                        itemBean.setSelect(false);
                    }
                    popwindow.setList1(list1);
                    popwindow.setList3(list3);
                    popwindow.setList2(list2);
                }

                popwindow.showRiskAreaPopupWindow();
                // Labels are set after showing the popup; bean is set here because strings is only
                // filled by setData.
                if (strings.size() == 1) {
                    popwindow.setTvGuige1(strings.get(0), bean.getTitle());
                } else if (strings.size() == 2) {
                    popwindow.setTvGuige1(strings.get(0), bean.getTitle());
                    popwindow.setTvGuige2(strings.get(1));
                }

                break;


        }

    }


    @Override
    public void init(IntentParameter parameter) {
        // Goods id from the "keyid" parameter; every request of this screen uses it.
        id = parameter.getLong("keyid");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests rerun on every resume, so coming back from the edit screen reloads details
        // and photos.
        getdata(id);
        getImgUrl(id);//商品照片


    }


    /**
     * 获取商品详情
     */
    private void getdata(long goods_id) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();

        RequestParams requestParams = new RequestParams(params);
        // The goods id is appended to the path after "goodsId:"; the params map stays empty.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/v2/goods/getGoods/goodsId:" + goods_id, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                // An HTTP code other than 200 and a transport failure both post 14; a 200 reply
                // whose body code is not "200" posts 16 with the server's message.
                if (response.code() == 200) {
                    String data = "";
                    try {
                        // If reading the body fails, data stays empty and the parse below ends in
                        // the catch, so nothing is shown.
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        AllBaseBean<NewGoodsDetails> allBaseBean = JSON.parseObject(data, new TypeReference<AllBaseBean<NewGoodsDetails>>() {
                        });
                        String code = allBaseBean.getCode();
                        if (code.equals("200")) {
                            // bean is stored before the message is sent, so case 17 renders the
                            // new details.
                            bean = allBaseBean.getData();
                            Message msg = new Message();
                            msg.what = 17;
                            msg.obj = data;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 16;
                            msg.obj = allBaseBean.getMessage();
                            handler.sendMessage(msg);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(14);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(14);

            }
        }));

    }

    /**
     * 修改或下架
     */
    private void showPopWindows() {
        // The bubble menu opens below the right button; pos opens the edit screen and neg toggles
        // the sale status.
        BubblePopupWindow popupWindow = new BubblePopupWindow(this);
        popupWindow.show(rightrl, Gravity.BOTTOM, 320f);
        popupWindow.setListener(new DialogListener() {
            @Override
            public void pos() {
                //修改信息
                Intent intent = new Intent(NewGoodsDetailsActivity.this, NewChangeGoodsActivity.class);
                Bundle bundle = new Bundle();
                // Without loaded details there is no id or image to pass, so the failure toast is
                // shown instead.
                if (bean != null) {
                    bundle.putSerializable("id", bean.getId());
                    bundle.putSerializable("url", bean.getImg());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    handler.sendEmptyMessage(14);

                }


            }

            @Override
            public void neg() {
                // The text and statu flip before the request is sent, and flip back if it fails.
                // For "缺货", statu stays 2 and that value is still posted.
                if (status.getText().equals("在售")) {
                    status.setText("已下架");
                    statu = 0;
                } else if (status.getText().equals("已下架")) {
                    status.setText("在售");
                    statu = 1;
                } else if (status.getText().equals("缺货")) {
                    Toast.makeText(NewGoodsDetailsActivity.this, "缺货状态", Toast.LENGTH_SHORT).show();

                }

                //设置商品状态
                setStatus(id, statu);

            }

        });
    }


    /**
     * 设置bean数据
     */
    private void setData(NewGoodsDetails bean) {

        name.setText(bean.getTitle());
        tv_fenlei.setText(bean.getCategoryTitle());
        tv_pinpai.setText(bean.getBrand());
        pifajia.setText(bean.getPrice());
        tv_sale_all.setText("总售：" + bean.getTotalSales());
        tv_month_all.setText("月售：" + bean.getMonthlySales());
        // statu takes the server's value here, replacing any local flip on the next resume.
        statu = bean.getStatus();
        // A null spec list keeps the previous list3.
        if (bean.getGoodsSpecifications() != null) {
            list3.clear();
            list3.addAll(bean.getGoodsSpecifications());
        }


        if (statu == 0) {
            status.setText("已下架");
        } else if (statu == 1) {
            status.setText("在售");
        } else if (statu == 2) {
            status.setText("缺货");
        }

        // Expected shape, e.g. {"tag":["颜色","尺码"],"tag1":["红","蓝"],"tag2":["S","M"]}: names go to
        // strings, values to list1 and list2.
        String spec = bean.getSpecification();
        if (!TextUtils.isEmpty(spec)) {
            try {
                JSONObject jsonObject = new JSONObject(spec);
                JSONArray tags = jsonObject.getJSONArray("tag");


                if (tags != null) {
                    strings.clear();
                    //将jsonArray 转为list
                    for (int i = 0; i < tags.length(); i++) {
                        Object object = tags.get(i);
                        strings.add(String.valueOf(object));
                    }
                }

                // getJSONArray throws when "tag1" is missing, which sends the rest of the parse to
                // the catch.
                JSONArray first = jsonObject.getJSONArray("tag1");
                JSONArray second = null;
                // contains checks the raw text, so "tag2" is read only when the string mentions
                // it; with one dimension second stays null and list2 is left as it was.
                if (spec.contains("tag2")) {
                    second = jsonObject.getJSONArray("tag2");
                }

                // An empty value array keeps the old list.
                if (first != null && !(first.length() < 1)) {
                    list1.clear();
                    for (int i = 0; i < first.length(); i++) {


                        Object object = first.get(i);

                        list1.add(new GuigeItemBean(String.valueOf(object)));

                    }
                }


                if (second != null && !(second.length() < 1)) {
                    list2.clear();
                    for (int i = 0; i < second.length(); i++) {

                        Object object = second.get(i);

                        list2.add(new GuigeItemBean(object + ""));

                    }
                }
                // Example: tag ["颜色","尺码"] gives the label "选择 颜色、尺码"; a single name gives "选择
                // 颜色".
                if (tags.length() == 1) {
                    guige.setText("选择 " + tags.get(0));
                } else if (tags.length() == 2) {
                    guige.setText("选择 " + tags.get(0) + "、" + tags.get(1));
                }


            } catch (Exception e) {
                // Any parse error shows the raw specification text as the label.
                guige.setText(bean.getSpecification());
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取商品详情图片
     */

    private void getImgUrl(long goodsId) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();

        RequestParams requestParams = new RequestParams(params);
        // Photo list for the goods id; a transport failure or a non-200 code is only logged, so
        // the banner keeps its last pages.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getGoodsImageList/" + goodsId, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String data = "";
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<GooddetailsUrlBean> bean = JSON.parseObject(data, new TypeReference<BaseListBean<GooddetailsUrlBean>>() {
                        });
                        // A reply without data still ends in the catch below. beanList itself is
                        // refilled on the main thread, where the banner reads it.
                        final List<GooddetailsUrlBean> urls = new ArrayList<>(bean.getData());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (beanList != null) {
                                    beanList.clear();
                                }
                                beanList.addAll(urls);
                                // With no photos one default item is added, so the banner still
                                // has a page.
                                if (beanList.size() == 0) {
                                    beanList.add(new GooddetailsUrlBean());
                                }

                                // Message 1 starts the banner after the list has been refilled.
                                handler.sendEmptyMessage(1);//初始化图片
                            }
                        });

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
     * 设置商品状态
     */
    private void setStatus(long goodsId, int status) {
        // Both values go out as strings, e.g. id 35 with status 0 to take the goods off sale.
        Map params = new ConcurrentHashMap<String, String>();
        params.put("id", goodsId + "");
        params.put("status", status + "");


        RequestParams requestParams = new RequestParams(params);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goods/updateGoodsStatus", requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String data = "";
                    try {
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        StatusBean bean = JSON.parseObject(data, new TypeReference<StatusBean>() {
                        });
                        // "200" re-renders the status and "401" logs the user out. Any other
                        // code left the status unsaved, so statu goes back to the one before the tap.
                        if (!bean.getCode().equals("200")) {
                            // Example: a tap on 在售 sent status 0, so statu becomes 1 - 0 = 1 and
                            // the label reads 在售 again; status 2 is kept as 2.
                            statu = status == 2 ? 2 : 1 - status;
                        }
                        // The label is redrawn from statu after every reply that parses, saved or
                        // not.
                        handler.sendEmptyMessage(2);
                        if (bean.getCode().equals("401")) {
                            QuitUtils.quitLogin(NewGoodsDetailsActivity.this);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Same restore when the HTTP code is not 200.
                    statu = status == 2 ? 2 : 1 - status;
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag", e.toString());
                // Not saved: the label goes back to the status before the tap.
                statu = status == 2 ? 2 : 1 - status;
                handler.sendEmptyMessage(2);
            }
        }));
    }


}
