/*
 * Final step of merchant onboarding: the user picks a storefront photo, an interior photo and a
 * business licence photo, and each one is cropped, compressed and uploaded to Qiniu storage, which
 * returns a file hash that is kept. When the screen opens, init copies the store details gathered
 * on earlier screens from the intent and requests the upload token that every upload needs.
 * Pressing the button checks that all three hashes are present. It then logs in as a merchant with
 * an SMS code or a password, saves the returned token and user id, and posts the store creation
 * request. Network callbacks report failures by sending message codes to a Handler that shows
 * toasts, and success opens SuppotSuccessActivity.
 */
package com.dalrivik.kegoushang.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import com.dalrivik.kegoushang.App;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.NewLoginBean;
import com.dalrivik.kegoushang.bean.ResBean;
import com.dalrivik.kegoushang.bean.TokenBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.utils.GlideEngine;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.dalrivik.kegoushang.utils.UrlUtils;
import com.dalrivik.kegoushang.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 入驻资格完成
 * */
public class RegistFinishActivity extends BaseActivity {

    private TitleView titleView;
     private TextView tv_next;
    /**
     * Store details passed in by init from the intent and sent unchanged by getdata and regist.
     * pwd holds either an SMS code or a password, depending on type.
     */
    String storename, phone, pwd, storeaddress,storedetailsaddress, storelogo, storesubclassid;
    /**
     * idCardFront and idCardBack come from the intent keys storezhengurl and storefanurl. Latitude
     * and Longitude are kept as strings, as they are sent.
     */
    private String idCardFront, idCardBack, Longitude, Latitude;
    /**
     * When this equals "code", getdata sends pwd as smsCode; any other value sends it as password.
     */
    private String  type;
    /**
     * Picker styles that getmulImg passes to PictureSelector; getDefaultStyle fills both.
     */
    private PictureCropParameterStyle mCropParameterStyle;
    private PictureParameterStyle mPictureParameterStyle;
    private ImageView yingye_iv;
    private ImageView fan_iv;
    private ImageView zheng_iv;
    /**
     * Request codes sent to the picker in getmulImg and matched again in onActivityResult to know
     * which of the three images came back.
     */
    public final static int MENLIAN = 1;
    public final static int  DIANNEI= 2;
    public final static int YINGYEZHIZHAO = 3;
    /**
     * Local compressed paths of the chosen images, used only for the preview and as the upload
     * source.
     */
    private String zheng_url;//正面
    private String fan_url;//环境
    private String yzhizhao_url;//营业
    /**
     * Qiniu hashes of the uploaded images. isCard checks these and regist sends them. Each is set
     * to null when a new image is chosen and filled again when its upload succeeds.
     */
    private String zheng_codes;//正面
    private String fan_codes;//环境
    private String yingyezhizhao_code;//营业
    /**
     * Qiniu upload token set by getToken and passed to every put in uploadImg.
     */
    String token;
    /**
     * User id from the login response, as a string; regist sends it as userId.
     */
    private String useid;
    private String provice;
    private String district;
    private String city;

    @Override
    public void bindLayout() {

        setContentView(R.layout.activity_regist_finish);

    }

    @Override
    public void bindView() {
        // The button with id login is the "next" button that starts the login and registration
        // chain.
        tv_next=findViewById(R.id.login);
        titleView = findViewById(R.id.title_view);
         zheng_iv=findViewById(R.id.zheng_iv);
        yingye_iv=findViewById(R.id.yingye_iv);
        fan_iv=findViewById(R.id.fan_iv);
        titleView.setTitleName("营业执照");
        titleView.setRightname("");

    }

    @Override
    public void bindListener() {
        // The activity itself is the listener for all four views, and widgetClicker tells them
        // apart by id.
        zheng_iv.setOnClickListener(this);
        yingye_iv.setOnClickListener(this);
        fan_iv.setOnClickListener(this);
        tv_next.setOnClickListener(this);

    }

    @Override
    public void widgetClicker(View v) {
        // Each image view opens the picker for a single image with its own request code. The login
        // button runs validation first and logs in only when all three uploads are done.
        switch (v.getId()) {
            case R.id.zheng_iv:
                getmulImg(true, 1, MENLIAN);
                break;
            case R.id.fan_iv:
                getmulImg(true, 1, DIANNEI);
                break;
            case R.id.yingye_iv:
                getmulImg(true, 1, YINGYEZHIZHAO);
                break;
            case R.id.login:
                if (!isCard()) return;
                getdata();
        }
    }

    /**
     * Checks the hashes in a fixed order (storefront, interior, licence) and shows a toast only
     * for the first one missing. An empty string counts as missing, as does the null left while a
     * fresh upload is still running.
     */
    private boolean isCard() {
        if (TextUtils.isEmpty(zheng_codes)) {
            Toast.makeText(this, "请选择门脸图片", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(fan_codes)) {
            Toast.makeText(this, "请选择店内环境图片", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(yingyezhizhao_code)) {
            Toast.makeText(this, "请选择营业执照图片", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }

    }
    /**
     * Sends the store creation request. It must run after getdata has set useid. Every value must
     * be non-null, because ConcurrentHashMap.put throws NullPointerException on a null value, so
     * each intent extra and each hash must be present.
     */
    private void regist(){
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("name",storename);
        params.put("headPortrait",storelogo);
        params.put("phoneNum",phone);
        params.put("address",storedetailsaddress);
        params.put("userId",useid);
        params.put("businessLicense",yingyezhizhao_code);
        params.put("idCardFront",idCardFront);
        params.put("idCardBack",idCardBack);
        params.put("storePlacardImage",zheng_codes);
        params.put("storeEnvironmentImage",fan_codes);
        params.put("businessCategoryId",storesubclassid);
        params.put("latitude",Latitude);
        params.put("longitude",Longitude);
        params.put("province", provice);
        params.put("city",city);
        params.put("district",district);
        // The business type is fixed for every store created from this screen.
        params.put("businessType","business");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/basic/store/create", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i ("datas", response.toString());
                // An HTTP 200 only means the server answered; the result code inside the body
                // decides success.
                if(response.code()==200){
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Only body code "200" means the store was created; then the success
                        // screen opens and this screen finishes. An unread body or another code
                        // shows the registration failure toast.
                        AllBaseBean<Object> mBean = JSON.parseObject(body, new TypeReference<AllBaseBean<Object>>() {
                        });
                        if (mBean != null && "200".equals(mBean.getCode())) {
                            startActivity(new Intent(RegistFinishActivity.this,SuppotSuccessActivity.class));
                            finish();
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }catch (Exception error){
                        // A parse exception is only printed, and no toast is shown in that case.
                        error.printStackTrace();
                    }
                }else {
                    // Any HTTP status other than 200 shows the generic registration failure toast.
                    handler.sendEmptyMessage(2);                }
            }
            @Override
            public void onFailure(Exception error) {
                handler.sendEmptyMessage(2);
            }
        }));
    }
    /**
     * Logs in as a merchant first, because regist needs the user id and the login token. Only a
     * successful login goes on to regist.
     */
    private void getdata(){
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("mobile",phone);
        // A type of "code" means pwd holds an SMS code, so it is sent as smsCode; otherwise it is
        // sent as password.
        if(type.equals("code")){
            params.put("smsCode",pwd);

        }else {
            params.put("password",pwd);

        }
        // Marks the login as a merchant account rather than an ordinary user.
        params.put("type","merchant");


        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/people/user/login", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i ("datas", response.toString());
                if(response.code()==200){
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // When the body cannot be read, nothing can be parsed, so the failure
                        // toast is shown and the callback stops.
                        handler.sendEmptyMessage(2);
                        return;
                    }
                        AllBaseBean<NewLoginBean> mBean = JSON.parseObject(body, new TypeReference<AllBaseBean<NewLoginBean>>() {
                        });
                        // Codes "200" and "206" are handled the same way: the token is saved both
                        // to shared preferences and to App.token, the user id is kept, and the
                        // store is then created.
                        if(mBean.getCode().equals("200")){
                            NewLoginBean loginBean=mBean.getData();
                            String loginToken = loginBean.getToken();
                            SharedPreferencesUtis.setParam( RegistFinishActivity.this,"token",loginToken);
                            App.token = loginToken;
                            // The id is turned into a string by concatenation, so an id of 42
                            // becomes "42".
                            useid=loginBean.getId()+"";
                            regist();

                        }else if(mBean.getCode().equals("206")) {
                            NewLoginBean loginBean = mBean.getData();
                            String loginToken = loginBean.getToken();
                            SharedPreferencesUtis.setParam(RegistFinishActivity.this, "token", loginToken);
                            App.token = loginToken;
                            useid=loginBean.getId()+"";
                            regist();
                        }else if(mBean.getCode().equals("209")){
                            startActivity(new Intent(RegistFinishActivity.this,SuppotSuccessActivity.class));
                        }else {
                            // Any other code shows the server's own message through handler case
                            // 4.
                            Message msg=new Message();
                            msg.what= 4;
                            msg.obj=mBean.getMessage();
                            handler.sendMessage(msg);
                        }

                }
            }
            @Override
            public void onFailure(Exception error) {
                // A transport failure shows the same generic failure toast as a failed
                // registration.
                handler.sendEmptyMessage(2);
            }
        }));
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // The intent keys differ from the field names (storezhengurl fills idCardFront,
        // storefanurl fills idCardBack), so the earlier screen must use these exact keys.
        type = intentParameter.getString("type");
        storename = intentParameter.getString("storename");
        phone = intentParameter.getString("phone");
        pwd = intentParameter.getString("pwd");
        storeaddress = intentParameter.getString("storeaddress");
        storedetailsaddress = intentParameter.getString("storedetailsaddress");
        storesubclassid=intentParameter.getString("storesubclassid");
        storelogo = intentParameter.getString("storelogo");
        idCardFront = intentParameter.getString("storezhengurl");
        idCardBack = intentParameter.getString("storefanurl");
        provice=intentParameter.getString("provice");
        city=intentParameter.getString("city");
        district=intentParameter.getString("district");
        Latitude=intentParameter.getString("Latitude");
        Longitude=intentParameter.getString("Longitude");
        // The token is requested last, when the screen opens, so it is usually ready before the
        // user has picked and cropped an image.
        getToken();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked here; resultCode is not looked at.
        if (requestCode == MENLIAN) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty selection returns before the hash is cleared, so the previous image and its
            // hash stay valid.
            if (selectList.size() == 0) return;
            // The compressed path is used because getmulImg turns compression on.
            zheng_url = selectList.get(0).getCompressPath();
            // The earlier hash goes with the earlier image; the new one counts once uploaded.
            zheng_codes = null;
             setAddImage(zheng_url, zheng_iv);
            List<String> paths =new ArrayList<>();
            paths.add(zheng_url) ;
            // Slot 0 tells uploadImg to store the returned hash in zheng_codes.
            uploadImg(paths,0);
        } else if (requestCode == DIANNEI) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() == 0) return;
            fan_url = selectList.get(0).getCompressPath();
            // Cleared so that isCard blocks submission until this new interior image has uploaded.
            fan_codes = null;
            setAddImage(fan_url, fan_iv);
            List<String> paths =new ArrayList<>();
            paths.add(fan_url) ;
            // Slot 1 stores the hash in fan_codes.
            uploadImg(paths,1);

        }else if (requestCode ==YINGYEZHIZHAO) {//营业
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() == 0) return;
            yzhizhao_url = selectList.get(0).getCompressPath();
            // Cleared so that isCard blocks submission until this new licence image has uploaded.
            yingyezhizhao_code = null;
            setAddImage(yzhizhao_url, yingye_iv);
            List<String> paths =new ArrayList<>();
            paths.add(yzhizhao_url) ;
            // Slot 2 stores the hash in yingyezhizhao_code.
            uploadImg(paths,2);
        }
    }
    /**
     * slot picks the field that receives the returned hash: 0 is the storefront, 1 is the interior
     * and 2 is the business licence. These hashes, not local paths, are what isCard checks and
     * regist sends. The upload token comes from getToken, which runs in init, so uploads depend on
     * that request having returned.
     */
    private void uploadImg(List<String> paths, int slot) {

        // One progress dialog is shown for the call. Each completed put dismisses it, and callers
        // pass one path at a time.
        showProgressLoading();
        Configuration config = UrlUtils.qiniuBuilder()
                .dns( null) //这里传入 null，你可以替换成你自己的 HTTPDNS 实现。
                .build();
        UploadManager uploadManager = new UploadManager(config, 3);
        for (String path : paths) {
            // No key is given, so the stored name is left to Qiniu and the upload policy. The hash
            // returned in the response is what this screen keeps.
            uploadManager.put(path, null, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // The progress dialog is dismissed on both success and failure. After
                            // a failed upload the slot has no hash, and the token is asked for
                            // again, since a missing or stale one fails every upload.
                            dissProgressLoading();
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            if (info.isOK()) {
                                Log.i("qiniu", "Upload Success");
                                // The Qiniu response JSON is parsed into ResBean, and only its
                                // hash is used.
                                ResBean mBean = JSON.parseObject(response.toString(), new TypeReference<ResBean>() {
                                });
                                if(slot==0){
                                    zheng_codes = mBean.getHash();

                                }else if(slot==1){
                                    fan_codes = mBean.getHash();
                                }else if(slot==2) {
                                    yingyezhizhao_code = mBean.getHash();
                                }

                            } else {
                                Log.i("qiniu", "Upload Fail");
                                getToken();
                            }
                            // Logs key, response info and body whether the upload succeeded or
                            // failed.
                            Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, null);
        }
    }

    /**
     * Fetches the upload token when the screen opens, and again after a failed upload. On failure
     * it is only logged, and token stays as it was until the next attempt.
     */
    private void getToken() {

        Map<String, String> params = new ConcurrentHashMap<>();
        // GET with no parameters. The server returns the Qiniu upload token inside a TokenBean.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getUpToken", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i ("datas", response.toString());
                if(response.code()==200){
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        // A failed read leaves body empty, so the parse below yields nothing
                        // usable and any exception is caught, leaving token unchanged.
                        e.printStackTrace();
                    }
                    try {
                        TokenBean mBean = JSON.parseObject(body, new TypeReference<TokenBean>() {
                        });
                        // The token replaces any earlier one and is used by the next upload.
                        token = mBean.getData();
                    }catch (Exception error){
                        error.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Exception error) {
                Log.i ("tag", error.toString());
            }
        }));
    }
    /**
     * 根据需要在相应地方设置图片地址
     */
    public void setAddImage(String imgurl, ImageView imageView) {
        // With an empty url it shows the add_copy drawable as an "add image" prompt. Otherwise it
        // loads the local file path into the view. Both cases use the same placeholder while
        // loading.
        RequestOptions options = new RequestOptions();
        if (TextUtils.isEmpty(imgurl)) {
            options.placeholder(R.drawable.picture_image_placeholder);
            // Glide is given the context from BMapManager.getContext() rather than this activity.
            Glide.with(BMapManager.getContext()).load(BMapManager.getContext().getDrawable(R.drawable.add_copy)).
                    apply(options).into(imageView);
        } else {
            options.placeholder(R.drawable.picture_image_placeholder);
            Glide.with(BMapManager.getContext()).load(imgurl).apply(options).
                    into(imageView);
        }
    }

    /**
     * A Handler built with no Looper uses the Looper of the thread that creates the activity.
     * Network callbacks report failures by message code, so the toasts are shown there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    break;
                case 1:

                    break;
                // Code 2 is the generic failure sent by regist, by getdata's read error and by
                // both transport failures.
                case 2:
                     Toast.makeText(RegistFinishActivity.this, "用户注册失败", Toast.LENGTH_SHORT).show();
                    break;
                // Code 4 carries the server's message text in msg.obj, sent by getdata for unknown
                // login codes.
                case 4:
                    Toast.makeText(RegistFinishActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();

                    break;
                case 6:
                    Toast.makeText(RegistFinishActivity.this, "用户设置密码失败", Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    };

    /**
     * 图片
     */
    private void getmulImg(boolean isMulti, int maxNum, int requestCode) {
        // Callers pass isMulti true with maxNum 1, so the multiple-selection mode still returns at
        // most one image. The result goes to onActivityResult under the given requestCode.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_default_style)// 主题样式设置
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义裁剪主题
                .isWithVideoImage(false) // 图片和视频是否可以同选,只在ofAll模式下有效
                .maxSelectNum(maxNum)// 最大图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)//是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .selectionMode(isMulti ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isMultipleSkipCrop(false)// 多图裁剪时是否支持跳过
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)
                .compress(true)
                .compressQuality(80)
                .synOrAsy(true)//同步true或异步false 压缩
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
     * 获取PictureSelector默认样式(黑色主题)
     */
    private void getDefaultStyle() {
        // Builds the dark gallery theme that getmulImg hands to PictureSelector through
        // setPictureStyle.
        mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = false;// 是否开启改变状态栏字体颜色
        mPictureParameterStyle.isOpenCompletedNumStyle = false;// 完成数字样式是否开启
        mPictureParameterStyle.isOpenCheckNumStyle = false;// 是否开启数字勾选模式
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");// 状态栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");// 标题栏背景色
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;// 相册向上箭头图标
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;// 相册向下箭头图标
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;// 相册文件夹列表选中后图标样式
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back; // 返回箭头图标
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picture_color_white);// 标题栏文字颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.picture_color_white);// 标题栏右侧文字
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;// 图片选择勾选样式
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);// 选择区域背景色
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;// 选择区域图片数字选中背景色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);// 预览字体颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);// 已完成字体颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);//预览底部背景色
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;// 预览界面删除图标样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;// 原图控件勾选样式
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.colorWhite);// 原图控件字体色
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;// 预览界面是否隐藏删除按钮
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");// 底部导航条颜色
        // The crop screen uses the same dark colour as the gallery title bar. It also reuses the
        // gallery's status bar font setting, so both screens match.
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorgray),
                ContextCompat.getColor(this, R.color.colorgray),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(this, R.color.colorWhite),
                mPictureParameterStyle.isChangeStatusBarFontColor);// 裁剪主题
    }
}
