/*
 * Collects the two ID card images for store registration and forwards them, with the registration
 * data received in init, to RegistFinishActivity. init stores the incoming strings and requests an
 * upload token from the server. Tapping zheng_iv or fan_iv opens the picture selector with request
 * code ZHENG_ID or FAN_ID; onActivityResult then shows the chosen compressed file, clears the
 * matching hash and uploads the file to Qiniu with that token. The upload callback writes the
 * returned hash into zheng_code or fan_code, and the next button proceeds only when both hashes
 * are set, then finishes this screen.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.BMapManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.ResBean;
import com.dalrivik.kegoushang.bean.TokenBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.utils.GlideEngine;
import com.dalrivik.kegoushang.utils.UrlUtils;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class IDPhotoActivity extends BaseActivity {
    private TitleView titleView;
    private TextView tv_next;
    /**
     * The two tappable image views also act as previews: setAddImage draws the picked file into
     * the view that was tapped.
     */
    private ImageView zheng_iv,fan_iv;
    /**
     * Local compressed paths of the last picked images; they only feed the preview and the upload
     * list.
     */
    private String zheng_url,fan_url;
    String token;
    /**
     * Hashes from the Qiniu upload responses, null until an upload for the current image succeeds.
     * isCard gates the next step on both, and they are forwarded as storezhengurl and storefanurl.
     */
    private String zheng_code,fan_code;
    /**
     * Request codes handed to the picker and matched in onActivityResult; they are separate from
     * the 0/1 flag that uploadImg uses to choose which hash to set.
     */
    public static final int ZHENG_ID=1;
    public static final int FAN_ID=2;
    /**
     * Passed to the picker in getmulImg; only getDefaultStyle assigns it, together with
     * mCropParameterStyle.
     */
    private PictureParameterStyle mPictureParameterStyle;

    /**
     * Registration values read from the incoming parameters in init and passed on unchanged to
     * RegistFinishActivity under the same keys.
     */
    String storename;//商户名称
    String phone;//手机号
    String pwd;//密码
    String storelogo;//商户logo
    String type;
    String storeaddress;//商户地址
    String storedetailsaddress;//商户详细地址
    String storesubclassid;//商户分类

    /**
     * Location values, also read in init and forwarded as they are.
     */
    String Latitude;
    String Longitude;
    String provice;
    String city;
    String district;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_idphoto);
    }

    @Override
    public void bindView() {
        tv_next=findViewById(R.id.login);
        titleView=findViewById(R.id.title_view);
        zheng_iv=findViewById(R.id.zheng_iv);
        fan_iv=findViewById(R.id.fan_iv);

        titleView.setTitleName("身份证");
        titleView.setRightname("");
    }

    @Override
    public void bindListener() {
        zheng_iv.setOnClickListener(this);
        fan_iv.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        // Each image view opens the picker for one image with its own request code; the next
        // button validates and moves on.
        switch (v.getId()) {
            case R.id.zheng_iv:
                // flag true selects multiple mode, but maxSelectNum 1 still caps the pick at one
                // image, and onActivityResult uses only the first result anyway.
                getmulImg(true, 1, ZHENG_ID);
                break;
            case R.id.fan_iv:
                getmulImg(true, 1, FAN_ID);
                break;
            case R.id.login:
                // Stays on this screen while either hash is missing; isCard has already shown the
                // reason.
                if (!isCard()) {
                    return;

                }
                // The upload hashes, not the local paths, are sent on, so the next screen only
                // receives images whose upload succeeded.
                Intent intent = new Intent(this, RegistFinishActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("type", type);
                intent.putExtra("pwd", pwd);

                intent.putExtra("storename", storename);
                intent.putExtra("storeaddress", storeaddress);
                intent.putExtra("storedetailsaddress", storedetailsaddress);
                intent.putExtra("storesubclassid", storesubclassid);

                intent.putExtra("storeaddress", storeaddress);
                intent.putExtra("storelogo", storelogo);
                intent.putExtra("storezhengurl", zheng_code);
                intent.putExtra("storefanurl", fan_code);

                intent.putExtra("provice",provice);
                intent.putExtra("city",city);
                intent.putExtra("district",district);
                intent.putExtra("Latitude",Latitude);
                intent.putExtra("Longitude",Longitude);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // RegistFinishActivity does not return here.
                finish();
                break;
        }
    }

    /**
     * Checks zheng_code before fan_code, so with both missing only the first toast appears; with
     * zheng_code set and fan_code null it shows the second toast and returns false.
     */
    private boolean isCard() {

        if (TextUtils.isEmpty(zheng_code)) {
            Toast.makeText(this, "请选择身份证正面图片", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(fan_code)) {
            Toast.makeText(this, "请选择身份证反面图片", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void init(IntentParameter parameter) {
        // Every value is a string from the incoming parameters, and each is stored only to be
        // forwarded when the next button is tapped.
        type = parameter.getString("type");
        storename = parameter.getString("storename");
        phone = parameter.getString("phone");
        pwd = parameter.getString("pwd");
        storeaddress = parameter.getString("storeaddress");
        storedetailsaddress = parameter.getString("storedetailsaddress");
        storesubclassid = parameter.getString("storesubclassid");
        storelogo = parameter.getString("storelogo");

        provice=parameter.getString("provice");
        city=parameter.getString("city");
        district=parameter.getString("district");
        Latitude=parameter.getString("Latitude");
        Longitude=parameter.getString("Longitude");

        // The token arrives asynchronously and stays null until getToken's response is parsed.
        // Every upload uses it; a failed upload asks for it again.
        getToken();
    }

    /**
     * 选择的图片事件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // paths is rebuilt for each result and holds at most the one picked file, so each upload
        // sends a single image.
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = new ArrayList<>();
        switch (requestCode) {
            case ZHENG_ID:
                List<LocalMedia> list1 = PictureSelector.obtainMultipleResult(data);
                // An empty selection leaves the current preview, path and hash as they were.
                if (list1.size()==0){
                    return;
                }
                // getCompressPath is used because getmulImg turns compression on; only the first
                // selected item counts.
                zheng_url = list1.get(0).getCompressPath();
                // The earlier hash goes with the earlier image; the new one counts once uploaded.
                zheng_code = null;
                // The preview is drawn from the local file before the upload finishes, so it can
                // show an image whose hash is still null.
                setAddImage(zheng_url, zheng_iv);
                paths.add(zheng_url);
                // Flag 0 makes the upload callback store the hash in zheng_code; the FAN_ID branch
                // below passes 1 for fan_code.
                uploadImg(paths, 0);
                break;
            case FAN_ID:
                List<LocalMedia> list2 = PictureSelector.obtainMultipleResult(data);
                if (list2.size()==0){
                    return;
                }
                fan_url = list2.get(0).getCompressPath();
                fan_code = null;
                setAddImage(fan_url, fan_iv);
                paths.add(fan_url);
                uploadImg(paths, 1);
                break;
        }

    }

    /**
     * An empty url shows the add_copy drawable, otherwise the file at url, both with the
     * placeholder while Glide loads; Glide is bound to the context from BMapManager rather than to
     * this activity.
     */
    public void setAddImage(String url, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions();
        if (TextUtils.isEmpty(url)) {
            requestOptions.placeholder(R.drawable.picture_image_placeholder);
            Drawable drawable = BMapManager.getContext().getDrawable(R.drawable.add_copy);
            Glide.with(BMapManager.getContext()).load(drawable).apply(requestOptions).into(imageView);
        } else {
            requestOptions.placeholder(R.drawable.picture_image_placeholder);
            Glide.with(BMapManager.getContext()).load(url).apply(requestOptions).into(imageView);
        }
    }

    /**
     * 上传图片到七牛，flag 为 0 时保存为正面，否则保存为反面
     *
     */
    private void uploadImg(List<String> paths, int flag) {
        // The loading indicator is dismissed in the completion handler, once per path; with the
        // single path that onActivityResult passes, show and dismiss pair up.
        showProgressLoading();
        // A new configuration and UploadManager are built for each call, and nothing about them is
        // kept between uploads.
        Configuration config = UrlUtils.qiniuBuilder()
                .dns(null)
                .build();
        UploadManager uploadManager = new UploadManager(config, 3);
        for (String p : paths) {
            // Each path is put with a null key and the current value of token; the handler below
            // runs when that upload ends.
            uploadManager.put(p, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    dissProgressLoading();
                    // Only a successful response is parsed for its hash; the failure branch leaves
                    // both hashes as they are.
                    if (info.isOK()) {
                        Log.i("qiniu", "Upload Success");
                        ResBean resBean = JSON.parseObject(response.toString(), new TypeReference<ResBean>() {
                        });
                        // flag is captured from the call, so a late response still sets the hash
                        // for the image that started it.
                        if (flag == 0) {
                            // Only the hash from the response is kept.
                            zheng_code = resBean.getHash();
                        } else {
                            fan_code = resBean.getHash();
                        }
                    } else {
                        Log.i("qiniu", "Upload Fail");
                        // The token may be missing or stale; the next pick uploads with a new one.
                        getToken();
                    }
                    // The key, response info and body are logged for every completion, success or
                    // not.
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                }
            }, null);
        }
    }

    /**
     * Sends a GET with no parameters; on HTTP 200 the body is parsed as TokenBean and its data
     * becomes token. A failed body read leaves data empty, and any parse failure is caught, so
     * token keeps its earlier value; a non-200 status is ignored and onFailure only logs.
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

    /**
     * flag picks multiple or single selection, maxSelectNum caps how many files can be chosen, and
     * requestCode comes back to onActivityResult.
     */
    private void getmulImg(boolean flag, int maxSelectNum, int requestCode) {
        // Opens the gallery for images only, with the camera entry enabled, compression at quality
        // 80, portrait orientation and a four-column grid; the given requestCode comes back to
        // onActivityResult, which reads the pick with PictureSelector.obtainMultipleResult.
        PictureSelector.create(this)
                //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)// 相册主题样式
                .isWeChatStyle(false)//是否开启微信图片选择风格
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .isWithVideoImage(false)// 图片和视频是否可以同选,只在ofAll模式下有效
                .maxSelectNum(maxSelectNum)// 可选择图片的数量
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(flag ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)//单选or多选
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .compressQuality(80)
                .synOrAsy(true)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .scaleEnabled(true)
                .forResult(requestCode);//结果回调onActivityResult code
    }

    /**
     * Crop style handed to the picker; built in getDefaultStyle alongside mPictureParameterStyle.
     */
    private PictureCropParameterStyle mCropParameterStyle;

    /**
     * Builds the picker and crop styles: dark title, status and navigation bars, white title and
     * cancel text, grey bottom bars and an accent colour for the preview and complete labels. The
     * crop style reuses the bar colour and the status bar font flag from the picture style, so the
     * picture style has to be built first.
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

        mCropParameterStyle = new PictureCropParameterStyle(ContextCompat.getColor(this, R.color.colorgray),
                ContextCompat.getColor(this, R.color.colorgray),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(this, R.color.colorWhite),
                mPictureParameterStyle.isChangeStatusBarFontColor);

    }
}
