/*
 * Shows one goods item by its id: its details, an image banner as tall as the screen is wide, and
 * a popup that either opens the edit screen or switches the item between on sale and off the
 * shelf. Every resume starts two GET requests, one for details and one for images; a third
 * request, a POST, saves a status change. Each network reply only stores its result in the fields
 * bean, beanList or statu and sends code 1, 2 or 3 to handler, which does the view work. handler
 * is created in bindView, so bindView must have run before any request answers.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalrivik.kegoushang.bean.BaseBean;
import com.dalrivik.kegoushang.bean.BaseListBean;
import com.dalrivik.kegoushang.bean.GoodDetailBean;
import com.dalrivik.kegoushang.bean.GooddetailsUrlBean;
import com.dalrivik.kegoushang.bean.StatusBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.DialogListener;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.view.BubblePopupWindow;

import ezy.ui.view.BannerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/****
 * 商品详情
 */
public class GoodDetailsActivity extends BaseActivity {

    /**
     * Detail labels, filled only by setData.
     */
    private TextView tv_fenlei, tv_pinpai, guige, zhongliang, danwei, pifajia, name, kucun, tv_sale_all;
    private TextView status;
    private LinearLayout leftrl;
    private LinearLayout rightrl;
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Last details loaded; written by the details reply and read when code 3 arrives.
     */
    private GoodDetailBean bean;
    /**
     * Goods id read from "keyid"; used in every request path or body and passed to the edit
     * screen.
     */
    private long id;
    /**
     * Current status: 0, 1 and 2 map to the off-shelf, on-sale and out-of-stock labels. setData,
     * the popup's neg handler and the status reply all write it; code 2 redraws the label from it.
     */
    private int statu;
    private Handler handler;
    private BannerView bannerView;
    /**
     * Items handed to the banner; the image reply clears and refills it on the main thread.
     */
    private List<GooddetailsUrlBean> beanList = new ArrayList<>();
    private int bannerHeight;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_good_details);
    }

    @Override
    public void bindView() {

        leftrl = findViewById(R.id.back);
        rightrl = findViewById(R.id.right_btn);
        kucun = findViewById(R.id.tv_kucun_name);
        tv_sale_all = findViewById(R.id.tv_sale_all);
        status = findViewById(R.id.tv_status);
        tv_fenlei = findViewById(R.id.tv_fenlei_name);
        tv_pinpai = findViewById(R.id.tv_pinpai_name);
        guige = findViewById(R.id.tv_guige_name);
        zhongliang = findViewById(R.id.tv_zhongliang_name);
        danwei = findViewById(R.id.tv_danwei_name);
        pifajia = findViewById(R.id.tv_price);

        name = findViewById(R.id.tv_name);
        bannerView = findViewById(R.id.bannerView);

        // banner高度设为屏幕宽度
        ViewPager viewPager = bannerView.getViewPager();

        // Screen width in pixels; on a 1080-pixel-wide screen the banner becomes 1080 pixels tall,
        // so it is square.
        bannerHeight = getResources().getDisplayMetrics().widthPixels;

        // The cast requires the banner's parent in the layout to be a RelativeLayout; any other
        // parent throws ClassCastException here.
        RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        bannerLayoutParams.height = bannerHeight;

        bannerView.setLayoutParams(bannerLayoutParams);

        // The pager inside the banner has FrameLayout params; it needs the same height, or it
        // keeps its own and does not fill the square.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        param.height = bannerHeight;
        viewPager.setLayoutParams(param);

        // A Handler built without a Looper attaches to the current thread's looper, so all three
        // codes run on the thread that called bindView.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Code 1 comes after beanList has been refilled.
                    case 1:
                        initBanner();
                        break;
                    case 2:
                        // Any status other than 0, 1 or 2 leaves the label as it was.
                        if (statu == 0) {
                            status.setText("已下架");
                        } else if (statu == 1) {
                            status.setText("在售");
                        } else if (statu == 2) {
                            status.setText("缺货");
                        }

                        break;
                    // Code 3 is sent only when bean is non-null, so setData never gets null.
                    case 3:
                        setData(bean);
                        break;

                    default:
                        break;
                }
            }

        };

    }

    private void initBanner() {
        // The factory is set again on every image reply; each banner page is built from one list
        // item.
        bannerView.setViewFactory(new BannerView.ViewFactory<GooddetailsUrlBean>() {
            @Override
            public View create(GooddetailsUrlBean item, int position, ViewGroup container) {
                ImageView iv = new ImageView(container.getContext());
                // Width 0 with weight 1 lets the image take the full width of a horizontal
                // LinearLayout; FIT_XY then stretches it to the square, ignoring its aspect ratio.
                iv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.picture_image_placeholder);
                // Loading through the application context ties the request to the app's lifetime
                // rather than to this screen.
                Glide.with(container.getContext().getApplicationContext()).load(item.getUrl()).apply(options).into(iv);
                return iv;
            }
        });
        // The banner gets beanList itself, so it must only change on the main thread.
        bannerView.setDataList(beanList);
        bannerView.start();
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
    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            // The back button only closes the screen; no data is saved.
            case R.id.back:
                finish();
                break;
            case R.id.right_btn:
                showPopWindows();
                break;
            default:
                break;
        }
    }

    @Override
    public void init(IntentParameter parameter) {
        // The key must match the one startGoodsDetailsActivity writes.
        id = parameter.getLong("keyid");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back from the edit screen reloads the
        // details and images. They answer independently, in either order.
        getListdata(id);
        getImgUrl(id);
    }

    private void getListdata(long id) {

        // No query values: the id travels in the path.
        ConcurrentHashMap<String, String> sHashMap = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(sHashMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.
                createGetRequest("/basic/goods/get/" + id, params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                // A non-200 HTTP code is ignored, so the screen keeps whatever it showed before.
                if (response.code() == 200) {
                    String body = "";
                    try {
                        // If reading fails, body stays empty and the parse below fails; the catch
                        // logs it and nothing is drawn.
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseBean<GoodDetailBean> baseBean = JSON.parseObject(body, new TypeReference<BaseBean<GoodDetailBean>>() {
                        });
                        // quitLogin does not end this method. bean is still assigned, but code 3
                        // is sent only with data: a 401, or a goods that no longer exists, has none.
                        if (baseBean.getCode().equals("401")) {
                            QuitUtils.quitLogin(GoodDetailsActivity.this);
                        }
                        bean = baseBean.getData();
                        if (bean != null) {
                            handler.sendEmptyMessage(3);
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

    private void showPopWindows() {
        // A new popup is built on every tap of the right button.
        BubblePopupWindow bubblePopupWindow = new BubblePopupWindow(this);
        // Anchored to the right button and shown below it.
        bubblePopupWindow.show(rightrl, Gravity.BOTTOM, 320f);
        bubblePopupWindow.setListener(new DialogListener() {
            @Override
            public void pos() {
                Intent intent = new Intent(GoodDetailsActivity.this, NewChangeGoodsActivity.class);
                Bundle bundle = new Bundle();
                // The edit screen receives the id under "id" as a Serializable extra. It is the
                // id this screen was opened with, so editing works before the details load too.
                bundle.putSerializable("id", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void neg() {
                // The choice is made from the label text, not from statu, so the two must agree;
                // the handler and setData keep them in step.
                if (status.getText().equals("在售")) {
                    status.setText("已下架");
                    statu = 0;
                } else if (status.getText().equals("已下架")) {
                    status.setText("在售");
                    statu = 1;
                } else if (status.getText().equals("缺货")) {
                    // For out of stock, statu stays 2, and setStatus below still sends 2.
                    Toast.makeText(GoodDetailsActivity.this, "缺货状态", Toast.LENGTH_SHORT).show();
                }
                // The label changes before the server answers. The reply then overwrites statu and
                // redraws it through code 2; a failed update redraws the status from before.
                setStatus(id, statu);
            }
        });
    }

    /**
     * Entry point for other screens; it stores the id under the key that init reads.
     */
    public static void startGoodsDetailsActivity(Context context, long goodsId) {
        Intent intent = new Intent(context, GoodDetailsActivity.class);
        intent.putExtra("keyid", goodsId);
        context.startActivity(intent);
    }

    /**
     * Copies every field of the loaded item into the labels and takes its status into statu,
     * overwriting any local change not yet confirmed.
     */
    private void setData(GoodDetailBean object) {
        name.setText(object.getTitle());
        tv_fenlei.setText(object.getCategoryTitle());
        tv_pinpai.setText(object.getBrand());
        guige.setText(object.getSpecification());
        zhongliang.setText(object.getWeight());
        danwei.setText(object.getUnits());
        pifajia.setText(object.getPrice());
        tv_sale_all.setText("总售：" + object.getTotalSales());
        // Appending "" turns the stock value into text before it reaches setText.
        kucun.setText(object.getTotal() + "");
        statu = object.getStatus();
        if (statu == 0) {
            status.setText("已下架");
        } else if (statu == 1) {
            status.setText("在售");
        } else if (statu == 2) {
            status.setText("缺货");
        }
    }

    private void getImgUrl(long id) {
        // Same pattern as getListdata: empty params, id in the path.
        ConcurrentHashMap<String, String> sHashMap = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(sHashMap);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.
                createGetRequest("/basic/goodsImage/getGoodsImageList/" + id, params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                // As with the details, a non-200 reply leaves the current banner in place.
                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<GooddetailsUrlBean> beans = JSON.parseObject(body, new TypeReference<BaseListBean<GooddetailsUrlBean>>() {
                        });
                        if (beans.getCode().equals("401")) {
                            QuitUtils.quitLogin(GoodDetailsActivity.this);
                        }
                        // Clearing first keeps repeated resumes from stacking duplicate images. If
                        // getData() is null, the copy throws, the catch below logs it, and the
                        // banner is not rebuilt. beanList itself changes on the main thread, where
                        // the banner reads it.
                        final List<GooddetailsUrlBean> urls = new ArrayList<>(beans.getData());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (beanList != null) {
                                    beanList.clear();
                                }
                                beanList.addAll(urls);
                                if (beanList.size() == 0) {
                                    beanList.add(new GooddetailsUrlBean()); //没有图片时放一个空项，显示占位图
                                }
                                handler.sendEmptyMessage(1);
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

    private void setStatus(long id, int statu) {
        // id and status are sent as text form fields; id 15 with status 0 is sent as "15" and "0".
        Map sHashMap = new ConcurrentHashMap<>();
        sHashMap.put("id", "" + id);
        sHashMap.put("status", statu + "");
        RequestParams params = new RequestParams(sHashMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.
                createPostRequest("/basic/goods/updateGoodsStatus", params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    try {
                        StatusBean statusBean = JSON.parseObject(body, new TypeReference<StatusBean>() {
                        });
                        if (statusBean.getCode().equals("401")) {
                            QuitUtils.quitLogin(GoodDetailsActivity.this);
                        }
                        // The parameter statu shadows the field, so the field is named explicitly.
                        // It takes the value the server returns, not the one that was sent. Any
                        // other code left the status unsaved, so it goes back to the one before the tap.
                        if (statusBean.getCode().equals("200")) {
                            // getDate() holds the status the server stored; if it is not 0, 1 or
                            // 2, code 2 leaves the label unchanged while statu keeps that value.
                            GoodDetailsActivity.this.statu = statusBean.getDate();
                        } else {
                            // The parameter is the status that was sent, so reversing it gives the
                            // one before: sent 0 gives 1, sent 1 gives 0, and sent 2 stays 2.
                            GoodDetailsActivity.this.statu = statu == 2 ? 2 : 1 - statu;
                        }
                        // Sent on both paths so the label always matches statu after the reply.
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-200 HTTP code counts as not saved too, with the same reversal.
                    GoodDetailsActivity.this.statu = statu == 2 ? 2 : 1 - statu;
                    handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag", e.toString());
                // Not saved: the label goes back to the status before the tap.
                GoodDetailsActivity.this.statu = statu == 2 ? 2 : 1 - statu;
                // Code 2 redraws the reverted status on the handler's thread, since this
                // callback's thread is not known here.
                handler.sendEmptyMessage(2);
            }
        }));

    }


}
