/*
 * Lets the user edit a product's images: one main image shown in iv_xiao and a 3-column grid of
 * secondary images ending in an add tile. init reads the goods id and main image url, then fetches
 * a Qiniu upload token and the existing secondary images, which getImgUrl aligns into beans,
 * oldlist and list. Gallery picks go into newList and list, while deleting a server image sends
 * its delete request at once. The title's right button uploads newList with status 1, and each
 * hash is registered through upfwImg. The shared counter count closes the screen through handler
 * message 2 once every upload has reported back. Choosing a main image uploads it at once with
 * status 0, and upfDanImg saves it.
 */
package com.dalrivik.kegoushang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.dalrivik.kegoushang.adapter.ImageViewAdapter;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.BaseListBean;
import com.dalrivik.kegoushang.bean.GooddetailsUrlBean;
import com.dalrivik.kegoushang.bean.ResBean;
import com.dalrivik.kegoushang.bean.TokenBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.listener.MyItemClickListener;
import com.dalrivik.kegoushang.listener.TitleClickListener;
import com.dalrivik.kegoushang.utils.GlideEngine;
import com.dalrivik.kegoushang.utils.UrlUtils;
import com.dalrivik.kegoushang.view.MyImageView;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 商品详情图片
 */

public class ChangeImageActivity extends BaseActivity {
    /**
     * Built in bindView on the UI thread so network callbacks can post to it: what 1 redraws the
     * grid from list, what 2 closes the screen.
     */
    private Handler handler;
    /**
     * Goods id from the intent; it goes into the image-list path, is sent as goodsId by upfwImg
     * and as id by upfDanImg.
     */
    private long id;
    /**
     * Qiniu upload token, set only when getToken's reply parses; uploadImg hands it to every put
     * as it stands at call time.
     */
    private String token;
    /**
     * Number of secondary uploads still to report; uploadImg sets it to the path count, and
     * reaching 0 posts message 2 to close the screen.
     */
    private final AtomicInteger count = new AtomicInteger();
    /**
     * Never set back to false, so after the first save press every later press only shows the
     * uploading toast.
     */
    private boolean isClick = false;// 是否已点击上传
    private MyImageView iv_xiao;
    private RecyclerView recyclerView;
    private ImageViewAdapter adapter;
    /**
     * list backs the grid: server URLs (oldlist) first, then local picks (newList), then "" as the
     * add tile. Grid position p maps to oldlist/beans index p when p < oldlist.size(), else to
     * newList index p - oldlist.size(); e.g. [o0, o1, n0, ""] maps position 2 to newList[0].
     */
    private List<String> list, newList = new ArrayList<>(), oldlist = new ArrayList<>();
    private GridLayoutManager manager;
    /**
     * Server image records, index-aligned with oldlist; their ids are what deleteImage sends.
     */
    private List<GooddetailsUrlBean> beans;
    private TitleView titleView;
    /**
     * Main image URL from the intent, replaced by a local path after a new main image is picked;
     * save refuses to run while it is empty.
     */
    private String url;
    /**
     * Both gallery styles are built once by getDefaultStyle and passed to every gallery launch.
     */
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;

    @Override
    public void bindLayout() {
        this.setContentView(R.layout.activity_image);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        iv_xiao = findViewById(R.id.iv_xiao);
        recyclerView = findViewById(R.id.recycle_view);
        titleView.setTitleName("修改图片");
        // Styles must exist before any gallery launch reads them.
        getDefaultStyle();
        list = new ArrayList<>();
        // The adapter holds this same list instance, so later edits to list show up after a
        // notify.
        adapter = new ImageViewAdapter(list, this);
        manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    public void bindListener() {
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                // list.size() > 1 means at least one real image besides the add tile; a grid
                // holding only [""] shows the empty-images toast.
                if (list.size() > 1 && !TextUtils.isEmpty(url)) {
                    if (isClick) {
                        Toast.makeText(ChangeImageActivity.this, "商品图片正在上传中", Toast.LENGTH_SHORT).show();
                    } else {
                        isClick = true;
                        // Server deletions were already sent when confirmed, so with no new picks
                        // there is nothing left to upload and the screen closes.
                        if (newList.size() == 0) {
                            finish();
                        }
                        // Status 1 makes each uploaded hash a secondary image; the screen closes
                        // when count reaches 0.
                        uploadImg(newList, 1);
                    }
                } else {
                    Toast.makeText(ChangeImageActivity.this, "商品图片不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A tap on the main image opens the single-pick gallery handled in widgetClicker.
        iv_xiao.setOnClickListener(this);
        adapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, final int postion) {
                // The last position is always the "" add tile; any other tap asks to delete that
                // image.
                if (list.size() - 1 == postion) {
                    // The cap counts the add tile. With 2 server images list holds 3 entries, so 8
                    // - 3 = 5 more can be picked, at most 7 images.
                    getmulImg(true, 8 - list.size(), PictureConfig.CHOOSE_REQUEST);
                } else {
                    new AlertDialog.Builder(ChangeImageActivity.this).setMessage("确认是否删除此图片？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Log.i("position", "" + postion);
                            // Server images come first in list, so a smaller index is a server
                            // image. It is deleted on the server right away, and both aligned
                            // lists drop the same index.
                            if (postion < oldlist.size()) {
                                deleteImage("" + beans.get(postion).getId());
                                oldlist.remove(postion);
                                beans.remove(postion);
                            } else {
                                // A local pick is only dropped from the upload queue; the offset
                                // skips the server images before it.
                                newList.remove(postion - oldlist.size());
                            }
                            list.remove(postion);
                            handler.sendEmptyMessage(1);
                            Log.i("position", postion + "position" + list.size() + "list.size()" + oldlist.size() + "oldlist" + newList.size() + "newList");
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Opens the gallery with 1:1 cropping and compression; the chosen files come back in
     * onActivityResult under requestCode, and maxNum caps how many can be chosen.
     */
    private void getmulImg(boolean isMultiple, int maxNum, int requestCode) {
        //启动相册
        PictureSelector.create(ChangeImageActivity.this)
                .openGallery(PictureMimeType.ofImage())//param1：要展示的资源类型，比如图片、视频等
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .isWithVideoImage(false)//是否展示有视频类型的图片
                .maxSelectNum(maxNum)// 最大图片选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回 true直接返回false不能返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置屏幕方向 表示竖屏
                .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(isMultiple ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 是否单选或多选
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮
                .isMultipleSkipCrop(false)// 多选图片时跳过裁剪
                .isZoomAnim(true)//图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .withAspectRatio(1, 1)//比例 例如4：3
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .cutOutQuality(90)// 裁剪输出质量 默认100
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .scaleEnabled(true)//裁剪是否可以缩放 true or false
                .forResult(requestCode);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.iv_xiao:
                // Request code 909 marks a main-image pick, one image only, in onActivityResult.
                getmulImg(false, 1, 909);
                break;
            default:
                break;
        }
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // Both values come from the starting intent; the token and image-list requests then run at
        // the same time and reply in any order.
        id = intentParameter.getLong("id");
        url = intentParameter.getString("url");
        iv_xiao.setAddImage(url);
        getToken();
        getImgUrl(id);
    }

    /**
     * Fetches the goods' secondary images with a GET that has no query parameters. Only an HTTP
     * 200 reply is parsed, and any other code leaves the grid unchanged.
     */
    private void getImgUrl(final long id) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getGoodsImageList/" + id, requestParams),
                new CommonJSONCallBack(new CallBackListener() {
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
                                BaseListBean<GooddetailsUrlBean> baseListBean = JSON.parseObject(data, new TypeReference<BaseListBean<GooddetailsUrlBean>>() {
                                });
                                // Each bean URL is copied into oldlist in order, keeping index i
                                // of beans and oldlist aligned. An empty result still gets the ""
                                // add tile. A reply without data ends in the catch below; the
                                // lists change on the main thread, where the grid reads them.
                                final List<GooddetailsUrlBean> got = new ArrayList<>(baseListBean.getData());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        beans = got;
                                        if (beans.size() == 0) {
                                            list.add("");
                                        } else {
                                            for (GooddetailsUrlBean bean : beans) {
                                                oldlist.add(bean.getUrl());
                                            }
                                            list.addAll(oldlist);
                                            list.add("");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the trailing "" tile (or the lone tile when the grid is empty) with the new
        // picks, then appends it again. newList keeps the earlier picks, so every local path in
        // the grid is queued for upload.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias.size() != 0) {
                // A size of 1 means only the add tile is present. For example [o0, ""] plus two
                // picks becomes [o0, p1, p2, ""].
                if (list.size() == 1) {
                    list.clear();
                } else {
                    list.remove(list.size() - 1);
                }
                for (LocalMedia media : medias) {
                    // 压缩后图片 裁剪后图片压缩后也是这张图
                    Log.i(TAG, "是否压缩:" + media.isCompressed());
                    Log.i(TAG, "压缩:" + media.getCompressPath());
                    // The compressed path is both queued for upload and shown in the grid, so grid
                    // and upload use the same file.
                    newList.add(media.getCompressPath());
                    list.add(media.getCompressPath());
                }
                list.add("");
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 909) {
            // The main image is uploaded right away with status 0; url and the preview then switch
            // to the local path, which also satisfies save's url check.
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            if (medias.size() != 0) {
                List<String> urlList = new ArrayList<>();
                urlList.add(medias.get(0).getCompressPath());
                uploadImg(urlList, 0);
                url = medias.get(0).getCompressPath();
                iv_xiao.setAddImage(url);
            }
        }
    }

    /**
     * Fetches the upload token; a failure or bad reply is only logged, and token keeps its earlier
     * value.
     */
    private void getToken() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getUpToken", requestParams),
                new CommonJSONCallBack(new CallBackListener() {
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
                                TokenBean tokenBean = JSON.parseObject(data, new TypeReference<TokenBean>() {
                                });
                                token = tokenBean.getData();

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

    //qiniu图片上传
    private void uploadImg(List<String> paths, final int status) {
        // Set before any put starts, so no completion can count down from a stale value. Example:
        // 3 paths, one upload fails and two register, giving 3 → 2 → 1 → 0 and the screen closes.
        count.set(paths.size());
        Configuration config = UrlUtils.qiniuBuilder()
                .dns(null)
                .build();
        UploadManager uploadManager = new UploadManager(config, 3);
        for (String path : paths) {
            // No key is passed; the hash from the reply is what gets registered through initExtor.
            uploadManager.put(path, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    if (info.isOK()) {
                        Log.i("qiniu", "Upload Success");
                        // Qiniu's result JSON is read into ResBean so its hash can be sent to the
                        // server.
                        ResBean resBean = JSON.parseObject(res.toString(), new TypeReference<ResBean>() {
                        });
                        //执行添加操作
                        initExtor(resBean.getHash(), status);

                    } else {
                        Log.i("qiniu", "Upload Fail");
                        // A failed secondary image counts down too, so the screen still closes.
                        if (status == 1) {
                            if (count.decrementAndGet() == 0) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                }
            }, null);
        }
    }

    /**
     * Routes a hash by status: 0 saves it as the main image, 1 adds it as a secondary image, any
     * other value does nothing.
     */
    private void initExtor(String hash, int status) {
        if (status == 0) { // 商品主图
            upfDanImg(hash);
        } else if (status == 1) { // 商品副图
            upfwImg(hash);
        }
    }

    /**
     * Registers one uploaded hash as a secondary image of the goods. Success and failure both
     * count down, so one failed request does not keep the screen open.
     */
    private void upfwImg(String hash) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("goodsId", "" + id);
        map.put("img", hash);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goodsImage/create", new RequestParams(map)),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        if (count.decrementAndGet() == 0) {
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (count.decrementAndGet() == 0) {
                            handler.sendEmptyMessage(2);
                        }
                        Log.i("tag", e.toString());
                    }
                }));
    }

    /**
     * Saves a hash as the goods' main image; it does not touch count, so the screen stays open
     * afterwards.
     */
    private void upfDanImg(String hash) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", "" + id);
        map.put("img", hash);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goods/uploadGoodsImg", new RequestParams(map)),
                new CommonJSONCallBack(new CallBackListener() {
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

    /**
     * The parameter is an image record id from beans, not the goods id; the result is only logged,
     * and the local lists have already dropped the image.
     */
    private void deleteImage(String id) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", "" + id);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goodsImage/delete", new RequestParams(map)),
                new CommonJSONCallBack(new CallBackListener() {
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

    /**
     * Fills both gallery styles; the crop style reuses isChangeStatusBarFontColor so the crop
     * screen handles the status bar the same way as the gallery.
     */
    private void getDefaultStyle() {
        mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = false;// 是否更改状态栏字体颜色
        mPictureParameterStyle.isOpenCompletedNumStyle =false;// 已完成按钮背景样式
        mPictureParameterStyle.isOpenCheckNumStyle = false;// 开启勾选数字风格
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");//状态栏背景颜色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;// 标题向上小箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;// 标题向下小箭头
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;// 相册列表勾选样式
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;// 标题栏左侧默认图片
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this,R.color.picture_color_white);// 标题栏字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this,R.color.picture_color_white);// 标题栏右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;// 图片列表勾选样式
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this,R.color.picture_color_grey);// 底部背景色
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;// 图片列表勾选角标背景色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this,R.color.picture_color_fa632d);// 预览字体颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this,R.color.picture_color_white);// 预览灰色字体颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this,R.color.picture_color_fa632d);// 已完成字体颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this,R.color.picture_color_white);// 未完成字体颜色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this,R.color.picture_color_grey);// 预览界面底部背景色
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;// 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;// 原图按钮勾选样式  需设置.isOriginalImageControl(true);
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(this,R.color.colorWhite);// 原图文字颜色 需设置.isOriginalImageControl(true);
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;// 外部预览图删除按钮是否可见
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");// 底部导航条颜色

        // 裁剪页主题
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this,R.color.colorgray),
                ContextCompat.getColor(this, R.color.colorgray),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(this,R.color.colorWhite),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }
}
