/*
 * Hosts the main screen: a radio-button tab bar over a frame layout that shows the home, order or
 * mine fragment, plus an in-app update flow. When a different tab is checked, the listener creates
 * that tab's fragment on first use and calls switchContent. switchContent hides the fragment held
 * in mContent, then adds or shows the target. At startup a version check runs against the server.
 * Its result is posted as a message code to the handler, which drives the rest of the update: a
 * dialog, a storage permission request, a background download, a signature check, and then the
 * system installer. apklink is set by the version check and read by download; apk is set by
 * download and read by installApk, so the steps must run in that order.
 */
package com.dalrivik.kegoushang;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.bean.AllBaseBean;
import com.dalrivik.kegoushang.bean.CheckItem;
import com.dalrivik.kegoushang.fragment.HomeFragment;
import com.dalrivik.kegoushang.fragment.MineFragment;
import com.dalrivik.kegoushang.fragment.OrderFragment;
import com.dalrivik.kegoushang.http.CallBackListener;
import com.dalrivik.kegoushang.http.CommonJSONCallBack;
import com.dalrivik.kegoushang.http.CommonOkHttpClient;
import com.dalrivik.kegoushang.http.CommonOkhttpRequest;
import com.dalrivik.kegoushang.http.RequestParams;
import com.dalrivik.kegoushang.permission.PermissionGen;
import com.dalrivik.kegoushang.permission.PermissionSuccess;
import com.dalrivik.kegoushang.utils.PackageUtils;
import com.dalrivik.kegoushang.view.BadgeRadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MainActivity extends BaseActivity {

    private RadioGroup mTabBarGroup;
    private FrameLayout mFramlyout;
    private BadgeRadioButton homeradio, mineRadiobtn;
    private Fragment homeFragment;
    private Fragment mineFragment, orderFragment;
    /**
     * The fragment currently shown. switchContent hides it before showing another, so it must be
     * non-null before the first tab change; addFirstFragment sets it to the home fragment.
     */
    public Fragment mContent;
    private List<Integer> mListImageId;
    private String apklink;
    /**
     * Requested just before the download, under request code 200, which is the code
     * checkPermissionSusess listens for.
     */
    private String[] permiss = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };



    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void bindView() {

        mFramlyout = findViewById(R.id.shouye_frame_layout);
        mTabBarGroup = findViewById(R.id.activity_chooser_tabbar_group);
        homeradio = findViewById(R.id.activity_chooser_page_home);
        mineRadiobtn = findViewById(R.id.activity_chooser_page_me);

    }

    @Override
    public void bindListener() {

        homeradio.setOnClickListener(this);
        mineRadiobtn.setOnClickListener(this);

    }

    @Override
    public void init(IntentParameter parameter) {
        // Uses the views found in bindView. The first radio button is checked in
        // setDrawableWidthAndHeigth before initTabBarState installs the check listener, so that
        // initial check does not go through switchContent.
        addFirstFragment();
        setDrawableWidthAndHeigth();
        initTabBarState();
        // Only the home tab's text colour is set here. The other tabs keep their layout colours
        // until a tab change calls setTabBarStatus.
        setTabColor(true, homeradio);
        checkVision();

    }

    public void setDrawableWidthAndHeigth() {
        mListImageId = new ArrayList<Integer>();
        mListImageId.add(R.drawable.tabbar_selector_home);
        mListImageId.add(R.drawable.tabbar_selector_order);
        mListImageId.add(R.drawable.tabbar_selector_mine);
        // Assumes the tab group's first three children are RadioButtons, in the same order as the
        // drawables: home, order, mine.
        for (int i = 0; i < mListImageId.size(); i++) {

            RadioButton rb = (RadioButton) mTabBarGroup.getChildAt(i);
            if (i == 0) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
            // Both this line and the last-tab branch resolve the same x35 dimension, so every tab
            // icon ends up the same size.
            int mDrawableHeight = getResources().getDimensionPixelOffset(R.dimen.x35);
            int mDrawableWidth = getResources().getDimensionPixelOffset(R.dimen.x35);
            if (i == mListImageId.size() - 1) {

                mDrawableHeight = getResources().getDimensionPixelOffset(R.dimen.x35);
                mDrawableWidth = getResources().getDimensionPixelOffset(R.dimen.x35);

            }
            Drawable drawable = getResources().getDrawable(mListImageId.get(i));
            // setBounds takes right and bottom edges. Both come from x35, so the icon is a square
            // of that many pixels.
            drawable.setBounds(0, 0, mDrawableHeight, mDrawableWidth);
            // Places the icon above the button text, and clears the left, right and bottom
            // drawables.
            rb.setCompoundDrawables(null, drawable, null, null);

        }
    }

    private void addFirstFragment() {

        homeFragment = new HomeFragment();
        // commitAllowingStateLoss lets this commit go through even if the activity's state was
        // already saved, at the cost of the transaction possibly not being restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.shouye_frame_layout, homeFragment).commitAllowingStateLoss();
        mContent = homeFragment;

    }

    private void setTabColor(boolean b, RadioButton tabRadioButton) {

        if (b) {
            tabRadioButton.setTextColor(getResources().getColor(R.color.tabbarColor));
        } else {
            tabRadioButton.setTextColor(getResources().getColor(R.color.colortabbarblack));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * The hardware back key is consumed here and routed through onBackPressed to exit, so it never
     * finishes the activity directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the hint toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long clickTime = 0;

    private void exit() {
        // Example: a press at t=10000 shows the toast and records 10000. A press at 11500 (1500 ms
        // later, not over 2000) finishes the activity. A press at 12500 instead would show the
        // toast again and restart the window.
        if (System.currentTimeMillis() - clickTime > 2000) {
            Toast.makeText(this, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            finish();
        }

    }

    private void initTabBarState() {
        mTabBarGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each tab's fragment is created once and kept in its field, so returning to a tab
                // shows the same instance with its state intact.
                switch (checkedId) {
                    case R.id.activity_chooser_page_home:
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                        }
                        switchContent(homeFragment);
                        setTabBarStatus(checkedId);
                        break;
                    case R.id.activity_chooser_order:
                        if (orderFragment == null) {
                            orderFragment = new OrderFragment();
                        }
                        switchContent(orderFragment);
                        setTabBarStatus(checkedId);
                        break;
                    case R.id.activity_chooser_page_me:
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                        }
                        switchContent(mineFragment);
                        setTabBarStatus(checkedId);
                        break;
                    default:
                        break;
                }
            }
        });
        // Sets this activity as the click listener of every tab child, which for two of them
        // repeats what bindListener did. Switching is driven by the check change above, not by the
        // click.
        for (int i = 0; i < mTabBarGroup.getChildCount(); i++) {
            mTabBarGroup.getChildAt(i).setOnClickListener(this);
        }

    }

    @Override
    public void widgetClicker(View v) {

    }

    /**
     * 设置状态栏颜色
     *
     * @param activity
     * @param colorString
     */
    public static void setStateBarColor(AppCompatActivity activity, String colorString) {

        // Adds a view as tall as the status bar, filled with the given colour, to the content
        // root. Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        setupStatusBarView(activity, contentView, Color.parseColor(colorString));
        // The tint view is appended after the existing layout, so index 0 is still the activity's
        // own layout. fitsSystemWindows makes that layout pad itself below the status bar.
        contentView.getChildAt(0).setFitsSystemWindows(true);
    }

    private static void setupStatusBarView(Activity activity, ViewGroup contentView, int color) {
        View statusBarTintView = new View(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        contentView.addView(statusBarTintView, layoutParams);
        statusBarTintView.setBackgroundColor(color);
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform dimension is looked up by name. If the lookup returns id 0,
        // getDimensionPixelSize throws Resources.NotFoundException.
        result = context.getResources().getDimensionPixelSize(id);
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 切换显示的fragment
     *
     * @param to
     */
    public void switchContent(Fragment to) {
        // Selecting the tab that is already shown does nothing, which avoids hiding the fragment
        // that is about to be shown.
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment not yet added is added to the container on first use; afterwards it is
            // only shown again.
            if (!to.isAdded()) {
                // 隐藏当前的fragment，add下一个到Activity中
                transaction.hide(mContent).add(R.id.shouye_frame_layout, to)
                        .commitAllowingStateLoss();
            } else {
                // 隐藏当前的fragment，显示下一个
                transaction.hide(mContent).show(to).commitAllowingStateLoss();
            }
            // Updated right away, even though the commit itself is applied asynchronously by the
            // fragment manager.
            mContent = to;
        }
    }

    /**
     * Colours every tab: the child whose id matches checkedId gets tabbarColor, and all others get
     * colortabbarblack.
     */
    public void setTabBarStatus(int checkedId) {
        for (int i = 0; i < mTabBarGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) mTabBarGroup.getChildAt(i);
            if (rb.getId() == checkedId) {
                setTabColor(true, rb);
            } else {
                setTabColor(false, rb);
            }
        }
    }

    //检测更新
    private void checkVision() {
        // The parameter map stays empty; all query values are written directly into the URL string
        // below.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        final String versionName = PackageUtils.getVersionName(this);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/admin/api/version/check?os=android&type=merchant&version=" + versionName, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // Only HTTP 200 is parsed. Any other status sends NOT_NEED_UPDATA, which the
                // handler ignores.
                if (response.code() == 200) {
                    String datas = "";
                    try {
                        datas = new String(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.i("datas",datas);
                    try {
                        // Malformed JSON, missing data or a null code throws inside this try block
                        // and is only printed. In that case no message is sent at all.
                        AllBaseBean bean = JSON.parseObject(datas, new TypeReference<AllBaseBean<CheckItem>>() {
                        });
                        CheckItem checkItem = (CheckItem) bean.getData();
                        Message msg = new Message();
                        // Both update branches send NEED_UPDATA. obj tells the handler which kind:
                        // "1" is an optional update, "2" a forced one.
                        msg.what = NEED_UPDATA;
                        // With server code "200", an update is offered only when the local version
                        // is lower. For example, local "1.2.9" against server "1.2.10" compares 9
                        // with 10, returns negative, and shows the optional dialog. An equal or
                        // newer local version sends nothing.
                        if (bean.getCode().equals("200")) {
                            //判断是否需要更新
                            if (compareVersion(versionName, checkItem.getVersion()) < 0) {
                                apklink = checkItem.getDownloadLink();
                                msg.obj = "1";
                                handler.sendMessage(msg);
                            }

                        } else if (bean.getCode().equals("301")) {
                            // Server code "301" forces the update without comparing versions.
                            apklink = checkItem.getDownloadLink();
                            msg.obj = "2";

                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    handler.sendEmptyMessage(NOT_NEED_UPDATA);
                }


            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(NOT_NEED_UPDATA);
            }
        }));
    }

    // Compares dotted version names part by part as numbers, so 1.9 < 1.10 and 1.0 < 1.0.1.
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing parts count as 0. A non-numeric part such as "0-beta" makes parseInt throw
            // NumberFormatException; in checkVision that lands in the surrounding catch, so no
            // dialog appears.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
    /**
     * Message codes passed to the handler; each maps to one step of the update flow.
     */
    public static final int NEED_UPDATA = 1;

    public static final int NOT_NEED_UPDATA = 2;

    public static final int UODATA_DOWNLOPAD = 3;

    public static final int INSTALL_APK = 4;

    public static final int MUST_UPDATA = 5;

    public static final int DOWN_FAIL = 6;

    File apk;

    /**
     * Built with no looper argument during activity construction, so it binds to the main thread.
     * Dialogs, toasts and the install call from network or download threads therefore run on the
     * UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case NEED_UPDATA:
                    // Any obj other than "1", which here is "2", opens the dialog in forced mode.
                    if (msg.obj.equals("1")){
                        showdialg(false);
                    }else {
                        showdialg(true);
                    }
                  break;
                case NOT_NEED_UPDATA:

                    break;
                case UODATA_DOWNLOPAD:
                    // The result comes back through onRequestPermissionsResult, and PermissionGen
                    // routes a grant for code 200 to checkPermissionSusess.
                    PermissionGen.with(MainActivity.this)
                            .addRequestCode(200)
                            .permissions(permiss)
                            .request();
                    break;
                case INSTALL_APK:
                    installApk();
                    break;
                case MUST_UPDATA:
                    Toast.makeText(MainActivity.this,"此版本有重大更新，请点击确定",Toast.LENGTH_SHORT).show();
                    break;
                case DOWN_FAIL:
                    Toast.makeText(MainActivity.this,"下载失败，请检查网络或者稍后再试",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //下载最新APK文件
    private void download(){
        // Runs the blocking download on a new cached thread pool created for each call, off the
        // main thread.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                        OkHttpClient okhttpClient = new OkHttpClient.Builder().build();
                        Request request = new Request.Builder().url(apklink).get().build();
                        Call call = okhttpClient.newCall(request);
                        okhttp3.Response response = call.execute();
                        ResponseBody responseBody = response.body();
                        InputStream is = responseBody.byteStream();
                        // contentLength is -1 when the server sends no length. In that case
                        // progress stays negative and the install message is never sent.
                        long total = responseBody.contentLength();
                    System.out.println("文件大小"+total);
                    // The file stays in this app's own folder, so no other app can replace it
                    // between the signature check and the installer reading it. Before Android 7
                    // the installer reads a file:// path, so there it is the app's external-files
                    // folder, which the installer can read.
                    apkDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir() : getExternalFilesDir(null);
                        // The file has a fixed name in that folder, so each download overwrites
                        // the previous one.
                        apk = new File(apkDir, "wanjiashang.apk");
                        // Opening the stream truncates any earlier file with the same name.
                        FileOutputStream fs = new FileOutputStream(apk);
                        byte[] buffer = new byte[1024];
                        int len =0;
                        int sum = 0;
                        while((len = is.read(buffer)) != -1) {
                            fs.write(buffer,0,len);
                            sum+=len;
                            float progress = sum *1.0f/total;
                            Log.i("down","下载进度"+progress);
                            // The install message is sent the moment the byte count reaches
                            // contentLength. For example, total 3072 read in 1024-byte chunks
                            // gives progress 0.33, 0.67 and then 1.0, which triggers INSTALL_APK.
                            if (progress == 1){
                                handler.sendEmptyMessage(INSTALL_APK);
                            }

                        }
                        fs.flush();
                        is.close();
                        fs.close();
                } catch (IOException e) {
                    handler.sendEmptyMessage(DOWN_FAIL);
                    e.printStackTrace();
                }
            }
        });
    }

    private File apkDir;

    private void installApk(){

            // A file that cannot be parsed, or that has a different package name or signature, is
            // deleted and reported as a failed download instead of being installed.
            if (apk.exists() && !isSignedLikeThisApp(apk)) {
                apk.delete();
                handler.sendEmptyMessage(DOWN_FAIL);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!apk.exists()){
                    return;
                }
                //7.0及以上通过FileProvider提供安装包的Uri

                Uri apkUri = FileProvider.getUriForFile(mContext, "com.dalrivik.baibo.fileprovider", apk);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                mContext.startActivity(intent);
                return;
            }
            // Before Android 7, the installer is handed the plain file path.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apk.toString()),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and carries
     * signatures equal to the installed app's signatures.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element and in order, so a
            // different signer or a different number of signers fails the check.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Resolves a media URI through the DATA column. If the query returns no cursor, it falls back
     * to the URI's own path.
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = ((Activity) mContext).managedQuery(uri,proj,null,null,null);
        if (actualimagecursor == null) {
            img_path = uri.getPath();
        }
        else {
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            img_path = actualimagecursor.getString(actual_image_column_index);
        }
        File file = new File(img_path);
        return file;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result to PermissionGen, which then calls the method annotated
        // with the matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * In both modes, confirm starts the permission request and then the download. forced decides
     * whether refuse can close the dialog.
     */
    private  void showdialg(boolean forced){
       AlertDialog mDialog =  new AlertDialog.Builder(this).setTitle("版本更新")
               .setMessage("是否更新到最新版本?").setPositiveButton("确定",null).setNegativeButton("拒绝", null).create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // getButton returns the buttons only after the dialog is shown, so they are wired
                // in onShow. Replacing their click listeners also stops the dialog from closing by
                // itself when a button is tapped.
                Button p = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button n = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                //设置自定义的Button点击事件
                p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(UODATA_DOWNLOPAD);
                        mDialog.dismiss();
                    }
                    });
                n.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // In forced mode, refuse only shows a toast and leaves the dialog open, so
                      // confirm is the only way forward.
                      if (!forced){
                        dialog.dismiss();
                      }else {
                          handler.sendEmptyMessage(MUST_UPDATA);
                      }

                    }
                });
            }
        });
        // Back presses and outside touches cannot close the dialog, so only the buttons decide the
        // outcome.
        mDialog.setCancelable(false);
        mDialog.show();

    }

    //获取权限成功之后调用下载方法
    @PermissionSuccess(requestCode = 200)
    private void checkPermissionSusess(){
        // Reached only after PermissionGen reports request 200 as granted; the download then reads
        // apklink set by the version check.
        download();
    }

}
