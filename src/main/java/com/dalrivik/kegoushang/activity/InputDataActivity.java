/*
 * Collects a store's registration details (logo, name, map address, detailed address and business
 * category) and forwards them, with the phone, pwd and type received from the previous screen, to
 * IDPhotoActivity. init reads the incoming extras and requests an image upload token. Clicks then
 * open the logo picker, the category screen or, once location permission is granted, MapActivity,
 * and onActivityResult copies each returned value into the fields. A picked logo is uploaded to
 * Qiniu with that token, and the returned hash, not the local path, becomes the logo value. These
 * fields fill in asynchronously and in any order, so isEdit checks them all before the submit
 * button moves on.
 */
package com.dalrivik.kegoushang.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.dalrivik.kegoushang.permission.PermissionFail;
import com.dalrivik.kegoushang.permission.PermissionGen;
import com.dalrivik.kegoushang.permission.PermissionSuccess;
import com.dalrivik.kegoushang.utils.GlideEngine;
import com.dalrivik.kegoushang.utils.UrlUtils;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * widgetClicker dispatches by view id for the four views registered in bindListener, which all
 * pass this activity as their click listener.
 */
public class InputDataActivity extends BaseActivity {

    private TitleView titleView;
    private RelativeLayout map_rl;
    private TextView look_more_address;
    private TextView look_more_orders;
    private RelativeLayout rl_pinlei;
    private EditText et_name;
    private EditText et_address;
    private TextView login;
    /**
     * phone, pwd and type are read once in init and passed to IDPhotoActivity unchanged.
     */
    private String phone;
    private String pwd;
    private String type;
    /**
     * titleleft and titleright come from the category result and are used only to build the
     * category label.
     */
    private String titleleft;
    private String titleright;
    /**
     * Written by the getToken callback on success and read by uploadImg; null until the first
     * token request succeeds.
     */
    String token;
    /**
     * provice through Longitude are filled only by the MapActivity result; isEdit treats an empty
     * Latitude as no address chosen.
     */
    private String provice;
    private String city;
    private String district;
    private String street;
    private String Latitude;
    private String Longitude;
    /**
     * Compressed path of the most recently picked logo, used both for the preview and as the
     * upload source.
     */
    private String url;
    /**
     * Hash of the uploaded logo. It is empty until an upload succeeds and is reset when a new
     * image is picked, so isEdit blocks submission while an upload is pending or has failed.
     */
    private String logoHash;
    /**
     * Category id returned by RegistfenleiActivity and sent on as storesubclassid; isEdit requires
     * it.
     */
    private String id;
    private ImageView myorder_right_icon;
    /**
     * Request code for the logo picker, kept apart from 0 (map) and 2 (category) so
     * onActivityResult can tell the results apart.
     */
    public static final int LOGO = 5;
    /**
     * Both picker styles are assigned only in getDefaultStyle and are passed to the picker in
     * getmulImg.
     */
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;
    /**
     * 定位权限
     */
    private String[] local_permiss = {Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_input_data);
    }

    @Override
    public void bindView() {
        map_rl = findViewById(R.id.map_rl);
        titleView = findViewById(R.id.title_view);
        look_more_address = findViewById(R.id.look_more_address);
        rl_pinlei = findViewById(R.id.rl_pinlei);
        look_more_orders = findViewById(R.id.look_more_orders);
        myorder_right_icon = findViewById(R.id.myorder_right_icon);
        et_name = findViewById(R.id.et_name);
        et_address = findViewById(R.id.et_address);
        login = findViewById(R.id.login);
        // An empty right-hand title text leaves the title bar with only the page name.
        titleView.setRightname("");
        titleView.setTitleName("店铺信息");
        // initdata only sets the smaller hint text on the two input fields.
        initdata();
    }

    private void initdata() {
        setEditStyle(et_name, "门店名称", 14);
        setEditStyle(et_address, "详细名称 例：5号楼501", 14);
    }

    @Override
    public void bindListener() {
        map_rl.setOnClickListener(this);
        login.setOnClickListener(this);
        rl_pinlei.setOnClickListener(this);
        myorder_right_icon.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.myorder_right_icon:
                getmulImg(true, 1, LOGO);
                break;
            case R.id.rl_pinlei:
                // Request code 2; onActivityResult accepts this result only when the category
                // screen returns result code 3.
                startActivityForResult(new Intent(this, RegistfenleiActivity.class), 2);
                break;
            case R.id.map_rl:
                // Request code 200 must match the @PermissionSuccess and @PermissionFail
                // annotations below, because the map opens from the success handler rather than
                // here.
                PermissionGen.with(this)
                        .addRequestCode(200)
                        .permissions(
                                local_permiss
                        )
                        .request();
                break;
            case R.id.login:
                // isEdit shows a toast for the first missing field, and the click ends without
                // leaving the screen.
                if (isEdit() == false) {
                    return;
                }
                Intent intent = new Intent(this, IDPhotoActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("pwd", pwd);
                intent.putExtra("type", type);
                intent.putExtra("storename", et_name.getText().toString());
                // storeaddress is the street from the map alone, while the detailed address joins
                // it to the typed text with no separator, e.g. street "Main Rd" plus "Bldg 5, 501"
                // gives "Main RdBldg 5, 501".
                intent.putExtra("storeaddress", street);
                intent.putExtra("storedetailsaddress", street + et_address.getText());
                intent.putExtra("storesubclassid", id);
                // The Qiniu hash is sent rather than the local image path.
                intent.putExtra("storelogo", logoHash);
                intent.putExtra("provice", provice);
                intent.putExtra("city", city);
                intent.putExtra("district", district);
                intent.putExtra("Latitude", Latitude);
                intent.putExtra("Longitude", Longitude);

                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from
                // IDPhotoActivity skips it.
                finish();
                break;
        }
    }

    //'申请授权'将结果转发至该方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen receives the system result and calls the method annotated with the
        // matching request code (200 here).
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //申请权限成功
    @PermissionSuccess(requestCode = 200)
    private void checkPermissionSusess() {
        // Request code 0; only result code 1 from MapActivity is copied into the address fields.
        startActivityForResult(new Intent(this, MapActivity.class), 0);
    }

    //申请权限失败
    @PermissionFail(requestCode = 200)
    private void checkPermissionFail() {
        // The toast uses the context held by BMapManager rather than this activity.
        Toast.makeText(BMapManager.getContext(), "请打开定位功能，否则部分功能不能正常使用", Toast.LENGTH_SHORT).show();
    }

    /**
     * The checks run in the order logo, name, map address, detailed address, category, and only
     * the first failure is reported. TextUtils.isEmpty checks length only, so a name made of
     * spaces passes.
     */
    private boolean isEdit() {
        if (TextUtils.isEmpty(logoHash)) {
            Toast.makeText(this, "请选择店铺logo", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(Latitude)) {
            Toast.makeText(this, "请选择店铺地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_address.getText().toString())) {
            Toast.makeText(this, "请输入店铺详细地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "请选择经营品类", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * With the second argument true, AbsoluteSizeSpan reads size as dp, so 14 means 14dp. The span
     * covers the whole hint, and a null EditText is skipped.
     */
    private void setEditStyle(EditText editText, String tip, int size) {
        //新建一个可以添加属性的文本对象
        SpannableString ss = new SpannableString(tip);
        //新建一个属性对象,设置EditText提示文字大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
        //附加属性到文本
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (editText != null) {
            //设置提示文字
            editText.setHint(new SpannedString(ss));
        }
    }

    @Override
    public void init(IntentParameter intentParameter) {
        phone = intentParameter.getString("phone");
        pwd = intentParameter.getString("pwd");
        type = intentParameter.getString("type");
        // The upload token is requested as soon as the screen opens. uploadImg sends whatever
        // `token` holds, which stays null until this request succeeds; a failed upload asks again.
        getToken();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Category result. A matching result code is taken to carry data, and the label shows the
        // two titles as "left/right".
        if (requestCode == 2 && resultCode == 3) {
            id = data.getStringExtra("id");
            titleleft = data.getStringExtra("titleleft");
            titleright = data.getStringExtra("titleright");
            look_more_orders.setText(titleleft + "/" + titleright);
        }
        // Map result. The address row shows only the street, though all six location values are
        // stored.
        if (requestCode == 0 && resultCode == 1) {
            provice = data.getStringExtra("provice");
            city = data.getStringExtra("city");
            street = data.getStringExtra("street");
            district = data.getStringExtra("district");
            Latitude = data.getStringExtra("Latitude");
            Longitude = data.getStringExtra("Longitude");
            look_more_address.setText(street);
        }
        // Result of the logo picker started with request code LOGO. The result code is not
        // checked, and an empty selection returns early, so the previous logo and logoHash stay as
        // they were.
        if (requestCode == LOGO) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty selection leaves url, logoHash and the preview unchanged.
            if (selectList.size() == 0) return;
            url = selectList.get(0).getCompressPath();
            // The earlier logo's hash goes with the earlier image; the new one counts once uploaded.
            logoHash = null;
            //设置图片
            setAddImage(url);
            List<String> list = new ArrayList();
            list.add(url);
            uploadImg(list);
        }
    }

    private void uploadImg(List<String> list) {
        showProgressLoading();
        // The upload configuration starts from the app's shared Qiniu builder, with dns(null) set
        // before build.
        Configuration config = UrlUtils.qiniuBuilder().dns(null).build();
        UploadManager uploadManager = new UploadManager(config, 3);
        // The loading dialog opens once but each completion closes it, which matches the single
        // path the logo flow passes in.
        for (String path : list) {
            uploadManager.put(path, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // The dialog closes before the outcome is checked, so it ends on both success
                    // and failure.
                    dissProgressLoading();
                    // response包含hash、key等信息，具体字段取决于上传策略的设置。
                    if (info.isOK()) {
                        Log.i("qiniu", "Upload Success");
                        // fastjson maps the upload response JSON onto ResBean, whose hash is read
                        // below.
                        ResBean resBean = JSON.parseObject(response.toString(), new TypeReference<ResBean>() {
                        });
                        // The returned file hash becomes the logo value sent as "storelogo".
                        logoHash = resBean.getHash();
                    } else {
                        Log.i("qiniu", "Upload Fail");
                        // The token may be missing or stale; the next pick uploads with a new one.
                        getToken();
                    }
                    // Logs key, response info and body for every completion, successful or not.
                    Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);

                }
            }, null);
        }

    }

    /**
     * Sends a GET with no parameters. Only an HTTP 200 reply is parsed, its body into TokenBean,
     * whose data becomes token. A non-200 reply or a network failure leaves token as it was.
     */
    private void getToken() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getUpToken", new RequestParams(params)),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        if (response.code() == 200) {
                            String body = "";
                            try {
                                // The body is read once. If reading fails, body stays "" and the
                                // parse below runs on that.
                                body = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Any parse failure, including a missing or malformed body, is caught
                            // and printed, so token keeps its previous value.
                            try {
                                TokenBean tokenBean = JSON.parseObject(body, new TypeReference<TokenBean>() {
                                });
                                token = tokenBean.getData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Failures are only logged; nothing retries here, and the next failed
                        // upload calls getToken again.
                        Log.i("tag", e.toString());
                    }
                }));
    }

    /**
     * 设置添加图片
     */
    public void setAddImage(String url) {
        // An empty url shows the add_copy drawable as the "add logo" button, and otherwise loads
        // the picked file. Both cases use the same placeholder while loading.
        RequestOptions options = new RequestOptions();
        if (TextUtils.isEmpty(url)) {
            options.placeholder(R.drawable.picture_image_placeholder);
            Glide.with(BMapManager.getContext()).
                    load(BMapManager.getContext().getDrawable(R.drawable.add_copy)).apply(options).into(myorder_right_icon);
        } else {
            options.placeholder(R.drawable.picture_image_placeholder);
            Glide.with(BMapManager.getContext()).
                    load(url).apply(options).into(myorder_right_icon);
        }
    }

    /**
     * 打开相册选择图片
     */
    private void getmulImg(boolean isMulti, int num, int requestCode) {
        // Opens the gallery and camera picker. `isMulti` chooses multiple or single mode, but
        // maxSelectNum(num) still caps the count, so the logo call (true, 1) allows one image.
        // `requestCode` is what onActivityResult receives. Images are cropped 1:1 and
        // compressed.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .isWithVideoImage(false)// 图片和视频是否可以同选,只在ofAll模式下有效
                .maxSelectNum(num)// 最大图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向，不设置默认使用系统
                .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(isMulti ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isMultipleSkipCrop(false)// 多图裁剪时是否支持跳过，默认支持
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(requestCode);//结果回调onActivityResult code
    }

    /**
     * 主题颜色设置
     */
    private void getDefaultStyle() {
        // Builds the album and crop themes handed to the picker in getmulImg. The colours are a
        // fixed dark grey (#393a3e) for the status, title and navigation bars, with white and
        // orange text.
        mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = false;// 是否更改状态栏字体颜色
        mPictureParameterStyle.isOpenCompletedNumStyle = false;// 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;// 是否开启数字选择风格
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");//设置状态栏背景色值
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");//设置头部标题栏背景色值
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;//设置头部标题向上箭头
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;//设置头部标题向下箭头
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;//文件夹勾选圆点样式
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back; //返回箭头样式
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picture_color_white);//标题文字颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.picture_color_white);//取消文字颜色
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;//选中图片样式
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);//已选择图片预览背景颜色
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;//数字样式背景
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);//预览文字颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_white);//预览不可点击原色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);//完成文字颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_white);//未完成文字颜色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);//预览界面底部背景色
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;//预览界面删除按钮样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;//原图勾选样式
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.colorWhite);//原图文字颜色
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 导航条背景色
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        // 裁剪主题
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorgray),
                ContextCompat.getColor(this, R.color.colorgray),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(this, R.color.colorWhite),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }
}
