/*
 * Lets the user pick up to seven product detail images into a three-column grid, plus one cover
 * image. Each image is uploaded to Qiniu storage with a token fetched at start, and the returned
 * hashes are registered with the backend for the goods id passed in. The grid's list always ends
 * with an empty string that renders as the add tile, and picking and deleting keep that tail in
 * place. Picking the cover uploads and registers it at once, while the title's right button
 * uploads every grid image and posts each hash to the goods image create endpoint. A shared
 * counter tracks detail replies; when it reaches zero the handler hides the loading indicator and
 * opens the success screen.
 */
package com.dalrivik.kegoushang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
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
import com.dalrivik.kegoushang.utils.QuitUtils;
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

public class AddImageActivity extends BaseActivity {
    private TitleView titleView;
    /**
     * Grid data: the compressed paths of picked images followed by one trailing empty string for
     * the add tile, so its size is always one more than the image count. The adapter is built from
     * it and refreshed after each change.
     */
    private List<String> list1;
    private ImageViewAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private Handler handler;
    /**
     * Paths from the most recent multi-pick only. The right-button submit uploads the whole grid
     * (list1 without its placeholder), so earlier picks are kept and deleted images are left out.
     */
    private List<String> newList = new ArrayList<>();
    /**
     * Goods id read from the intent in init; it is sent as goodsId for detail images and as id for
     * the cover.
     */
    private long id;

    private PictureCropParameterStyle mCropParameterStyle;
    private PictureParameterStyle mPictureParameterStyle;
    /**
     * Upload token filled in by getToken. It is null until that request succeeds, and each upload
     * passes whatever it holds at that moment.
     */
    private String token;
    /**
     * Set by the first accepted submit and not reset in this class, so any later tap only shows
     * the in-progress toast.
     */
    private boolean isClick = false;
    private MyImageView iv_xiao;
    /**
     * Compressed path of the chosen cover; a submit is refused while it is empty.
     */
    private String url;
    /**
     * Detail uploads still waiting for a backend reply. Each reply, success or failure, and each
     * failed upload lowers it by one. The success screen opens when it reaches 0.
     */
    private final AtomicInteger count = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_add_image);
    }

    @Override
    public void bindView() {
        titleView = this.findViewById(R.id.title_view);
        iv_xiao = this.findViewById(R.id.iv_xiao);
        recyclerView = this.findViewById(R.id.recycle_view);
        getDefaultStyle();
        // Start with only the placeholder, so the grid shows just the add tile.
        list1 = new ArrayList<>();
        list1.add("");
        adapter = new ImageViewAdapter(list1, this);
        manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Grid refresh after a deletion (what 1) and the finish step (what 2) both go through this
        // handler. Message 2 is sent from network and upload callbacks and is handled on the
        // looper of the thread that created the handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        // The last detail reply has arrived: hide the loader and show the success
                        // screen, which finishes this activity when it resumes.
                        dissProgressLoading();
                        startActivity(new Intent(AddImageActivity.this,
                                AddSucessActivity.class));
                }
            }
        };
    }

    @Override
    public void bindListener() {
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                // Requires at least one real image (size above 1 because of the placeholder) and a
                // chosen cover.
                if (list1.size() > 1 && !TextUtils.isEmpty(url)) {
                    if (!isClick) {
                        isClick = true;
                        // subList drops the trailing placeholder; for example, three images give
                        // list1 a size of 4, and indices 0 to 2 are uploaded.
                        uploadImg(list1.subList(0, list1.size() - 1), 1);
                    } else {
                        Toast.makeText(AddImageActivity.this, "商品图片正在上传中", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddImageActivity.this, "商品图片不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_xiao.setOnClickListener(this);
        adapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, final int postion) {
                // The last position is the add tile. The cap 8 minus size keeps the total at
                // seven: with 3 images the size is 4, so up to 4 more may be picked, and an empty
                // grid allows 7.
                if (list1.size() - 1 == postion) {
                    getmulImg(true, 8 - list1.size(), PictureConfig.CHOOSE_REQUEST);
                } else {
                    new AlertDialog
                            .Builder(AddImageActivity.this)
                            .setMessage("确认是否删除此图片？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Only real images reach here because the placeholder is
                                    // always last; removing one shifts later items down, and
                                    // message 1 redraws the grid.
                                    list1.remove(postion);
                                    handler.sendEmptyMessage(1);
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * multiple picks multiple or single mode, maxNum caps the selection, and requestCode is the
     * request code returned to onActivityResult: CHOOSE_REQUEST for the grid, 909 for the cover.
     * Crops are 1:1 and compressed at quality 80.
     */
    private void getmulImg(boolean multiple, int maxNum, int requestCode) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(false)
                .setPictureStyle(mPictureParameterStyle)
                .setPictureCropStyle(mCropParameterStyle)
                .isWithVideoImage(false)
                .maxSelectNum(maxNum)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(multiple ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .isMultipleSkipCrop(false)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .compressQuality(80)
                .synOrAsy(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .scaleEnabled(true)
                .forResult(requestCode);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.iv_xiao:
                // Cover: single-selection mode, one image, request code 909, handled in
                // onActivityResult.
                getmulImg(false, 1, 909);
                break;
        }
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // The token request starts as soon as the goods id is known.
        id = intentParameter.getLong("id");
        getToken();
    }

    // 处理选择完成后返回的图片地址
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // An empty result returns before the placeholder is touched, so the grid is left as it
            // was.
            List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(data);
            if (obtainMultipleResult.size() == 0) return;
            // Strip the placeholder before appending: size 1 means only the placeholder remains;
            // otherwise it is the last element.
            if (list1.size() == 1) {
                list1.clear();
            } else {
                list1.remove(list1.size() - 1);
            }
            // newList is replaced by this batch, not added to; the grid keeps every pick, and a
            // submit sends the grid.
            if (newList != null) {
                newList.clear();
            }
            for (LocalMedia media : obtainMultipleResult) {
                Log.i(TAG, "是否压缩:" + media.isCompressed());
                Log.i(TAG, "压缩:" + media.getCompressPath());
                newList.add(media.getCompressPath());
            }
            list1.addAll(newList);
            // Re-append the placeholder so the add tile stays last.
            list1.add("");
            adapter.notifyDataSetChanged();

        } else if (requestCode == 909) {
            // Cover result: the single compressed path is uploaded right away with status 0, then
            // shown in the cover view and kept in url for the submit check.
            List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(data);
            if (obtainMultipleResult.size() == 0) return;
            List<String> list = new ArrayList<>();
            list.add(obtainMultipleResult.get(0).getCompressPath());
            uploadImg(list, 0);
            url = obtainMultipleResult.get(0).getCompressPath();
            iv_xiao.setAddImage(url);
        }
    }

    /**
     * Fetches the upload token with a GET that has no parameters. A code of 401 in the body logs
     * the user out through QuitUtils, though data is still copied into token. Read or parse
     * exceptions are only printed and leave token as it was, and non-200 responses are ignored.
     */
    private void getToken() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getUpToken",
                new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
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
                        TokenBean tokenBean = JSON.parseObject(str, new TypeReference<TokenBean>() {
                        });
                        if (tokenBean.getCode().equals(("401"))) {
                            QuitUtils.quitLogin(AddImageActivity.this);
                        }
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

    /**
     * 七牛 上传图片
     */
    private void uploadImg(List<String> paths, final int status) {
        // count is reset to the batch size before any upload starts so the callbacks can count
        // down from it; for example, four detail images set it to 4, and the fourth reply or
        // failure opens the success screen.
        count.set(paths.size());
        Configuration config = UrlUtils.qiniuBuilder()
                .dns(null)
                .build();
        UploadManager uploadManager = new UploadManager(config, 3);
        for (String path : paths) {
            // Each file is put with a null key and the current token, and its result arrives in
            // the UpCompletionHandler below.
            uploadManager.put(path, null, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // Successful uploads reach the backend call, which lowers count. A
                            // failed detail upload lowers it here, so the batch still finishes.
                            if (info.isOK()) {
                                Log.i("qiniu", "Upload Success");
                                // The storage response is mapped to ResBean, and its hash is the
                                // value the backend stores as img.
                                ResBean resBean = JSON.parseObject(res.toString(), new TypeReference<ResBean>() {
                                });
                                //图片上传成功，调接口上传图片地址
                                initExtor(resBean.getHash(), status);
                            } else {
                                Log.i("qiniu", "Upload Fail");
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
     * @param status 0 单个，1 多个
     */
    private void initExtor(String hash, int status) {
        // Runs once per successful upload, so the loader is shown again for each detail image. It
        // is hidden by the cover reply or by message 2.
        showProgressLoading();
        if (status == 0) {
            upfDanImg(hash);
        } else if (status == 1) {
            upfwImg(hash);
        }
    }

    /**
     * Registers one detail image hash against goodsId. Success and failure both lower count, so a
     * failed request still lets the batch finish; the response status is not checked.
     */
    private void upfwImg(String img) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("goodsId", id + "");
        map.put("img", img);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goodsImage/create",
                new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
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
     * Stores the cover hash on the goods record under id. The loader is hidden on either outcome,
     * and count is not touched.
     */
    private void upfDanImg(String img) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", id + "");
        map.put("img", img);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/goods/uploadGoodsImg",
                new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                dissProgressLoading();
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        // The body is read and discarded.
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
     * Builds the picker's look: dark status, title and navigation bars, white title and cancel
     * text, and accent-colored preview and complete text. The crop style reuses the same dark bar
     * color and the same status-bar font setting.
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
}
