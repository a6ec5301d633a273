/*
 * Base for the app's activities that fixes the setup order in onCreate. It registers with
 * AppManager, calls bindLayout, then bindView, addView, init with the launch intent wrapped in
 * IntentParameter, and bindListener. Clicks on views registered with this activity go through
 * onClick to the subclass's widgetClicker. A lazily created loading dialog is shown and hidden
 * through showProgressLoading and dissProgressLoading.
 */
package com.dalrivik.kegoushang.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.dalrivik.kegoushang.utils.DialogUtil;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private Dialog mLoading;

    protected Context mContext;
    protected final String TAG = getClass().getSimpleName();

    protected boolean isState = true;
    /**
     * Set to true inside bindLayout to stop onCreate right after the layout step, skipping view
     * binding, init and listeners.
     */
    protected boolean isStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the activity is in the AppManager list even when onCreate returns
        // early; onDestroy later passes it to finishActivity.
        AppManager.getAppManager().addActivity(this);//加入到activity统一管理列表中
        mContext = this;
        bindLayout();
        if (isStop)
            return;
        bindView();
        addView();
        init(new IntentParameter(getIntent()));
        bindListener();
        // On API 23 and up, this requests dark status bar icons and lets the layout extend under
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public abstract void bindLayout();

    public abstract void bindView();

    public void addView() {
    }

    public abstract void init(IntentParameter parameter);

    public abstract void bindListener();

    @Override
    public void onClick(View v) {
        widgetClicker(v);
    }

    public abstract void widgetClicker(View v);

    public void onBackClick() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void dialogClicker(DialogInterface dialog, int which) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    protected void jumpActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * Keeps the given intent's extras, but setClass replaces any target component it already had.
     */
    protected void jumpActivity(Class clazz, Intent intent) {
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    public void showProgressLoading() {
        if (isFinishing())
            return;
        if (mContext == null)
            return;
        // One dialog is created on first use and reused for later calls. Nothing is shown once the
        // activity is finishing.
        if (mLoading == null) {
            mLoading = DialogUtil.createDialog(this);
        }
        mLoading.show();
    }

    public void dissProgressLoading() {
        if (isFinishing())
            return;
        if (mLoading == null)
            return;
        if (mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    static {
        // Runs once when the class loads, before any activity is created, so AppCompat views can
        // use vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
