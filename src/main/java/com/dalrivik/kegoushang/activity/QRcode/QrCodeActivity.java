/*
 * Shows the store's payment-collection QR code and lets the user save it to the gallery. bindView
 * looks up the views and immediately calls getCodeImage, which sends a GET carrying the store id
 * kept in shared preferences. The network callback parses the body into codeBean and posts message
 * 6 or 7 to handler, which either renders the code with CodeUtils or shows a failure toast. The
 * save button asks PermissionGen for storage permission with request code 200, and
 * onRequestPermissionsResult hands the answer back so the matching annotated method runs. Saving
 * uses the bitmap field, which is only filled once message 6 has been handled.
 */
package com.dalrivik.kegoushang.activity.QRcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.BMapManager;
import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.activity.MyWebviewActivity;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseStrBean;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.permission.PermissionFail;
import com.dalrivik.kegoushang.permission.PermissionGen;
import com.dalrivik.kegoushang.permission.PermissionSuccess;
import com.dalrivik.kegoushang.utils.QuitUtils;
import com.dalrivik.kegoushang.utils.SaveBitmapToPhoto;
import com.dalrivik.kegoushang.utils.SharedPreferencesUtis;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class QrCodeActivity extends BaseActivity {
    private LinearLayout back;
    private LinearLayout right_btn;
    private TextView sava_pic;
    /**
     * Set only in handler case 6 and read by checkPermissionSusess, so a save before the code has
     * loaded passes the still-null value to SaveBitmapToPhoto.
     */
    private Bitmap bitmap;
    /**
     * Written in the network callback before message 6 is posted; its data string is the text that
     * the QR image encodes.
     */
    AllBaseStrBean codeBean;
    /**
     * Only storage write permission is requested, and only when the user taps the save button.
     */
    private String[] local_permiss = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView codeIv;
    /**
     * Created with the no-argument constructor on the activity's thread, so its messages run on
     * that thread's looper and can touch views. 6 draws the code, 7 shows the network failure
     * toast, and any other value is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 6:
                    //生成二维码
                    bitmap = CodeUtils.createImage(codeBean.getData(), 600, 600, null);
                    codeIv.setImageBitmap(bitmap);
                    break;
                case 7:
                    //网络获取失败
                    Toast.makeText(QrCodeActivity.this,"网络获取失败，请稍后再试",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_qr_code);
    }

    @Override
    public void bindView() {
        codeIv= findViewById(R.id.code_iv);
        right_btn= findViewById(R.id.right_btn);
        back= findViewById(R.id.back);
        sava_pic= findViewById(R.id.sava_pic);
        // The request starts as soon as the views are bound, so the image appears later, when
        // message 6 arrives.
        getCodeImage();
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        right_btn.setOnClickListener(this);
        sava_pic.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.right_btn:
                Intent intent=new Intent(QrCodeActivity.this,MyWebviewActivity.class);
                intent.putExtra("title","收款二维码规则说明");
                intent.putExtra("url","https://merchant-portal.example/agreement/shopAgreement.html");
                startActivity(intent);
                break;
            case R.id.sava_pic:
                // The request code 200 must match the @PermissionSuccess and @PermissionFail
                // annotations below, because the library uses it to pick which method to call.
                PermissionGen.with(this)
                        .addRequestCode(200)//请求码要唯一，可有多组不同的请求码
                        .permissions(local_permiss)//申请权限
                        .request();
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result so PermissionGen can call checkPermissionSusess or
        // checkPermissionFail for code 200.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 200)
    private void checkPermissionSusess() {
        // A fixed file name, so every save writes an image called qrcode.png.
        String name = "qrcode.png";
        boolean saveImageToGallery = SaveBitmapToPhoto.saveImageToGallery(this, bitmap, name);
        if (saveImageToGallery) {
            Toast.makeText(this,
                    "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,
                    "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @PermissionFail(requestCode = 200)
    private void checkPermissionFail() {
        // The toast uses the context from BMapManager rather than this activity.
        Toast.makeText(BMapManager.getContext(), "请打开图片保存，否则部分功能不能正常使用", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void init(IntentParameter intentParameter) {

    }
    private void getCodeImage() {
        Map<String, String> params = new ConcurrentHashMap<>();
        // The store id is written by YanzhengActivity after a successful login; if it is absent
        // the empty default is still sent as storeId.
        String storeid = (String) SharedPreferencesUtis.getParam(QrCodeActivity.this, "storeid", "");
        params.put("storeId",storeid);
        Request commonOkhttpRequest = CommonOkhttpRequest.createGetRequest("/ORDER/payment/received/qrCode", new RequestParams(params));
        CommonJSONCallBack commonJSONCallBack = new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                // Only an HTTP 200 is parsed, and anything else posts 7. Inside, the body's own
                // code decides: "200" shows the code, "401" logs out through QuitUtils, and any
                // other code posts 7.
                if (response.code()==200){
                    String data= null;
                    try {
                        // The body can be read only once; if reading fails the empty string is
                        // still passed to the parser below.
                        data = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        data = "";
                    }
                    try {
                            codeBean=JSON.parseObject(data,AllBaseStrBean.class);
                            if (codeBean.getCode().equals("200")){
                                handler.sendEmptyMessage(6);
                            }else if (codeBean.getCode().equals("401")){
                                QuitUtils.quitLogin(QrCodeActivity.this);
                            }else {
                                handler.sendEmptyMessage(7);
                            }
                    }catch(Exception e){
                        // An exception while parsing or reading the code is only printed, so no
                        // message is posted and no toast appears.
                        e.printStackTrace();
                    }
                }else{
                    handler.sendEmptyMessage(7);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures post the same message as a bad status or code.
                handler.sendEmptyMessage(7);
            }
        });
        CommonOkHttpClient.sendRequest(commonOkhttpRequest, commonJSONCallBack);
    }
}
