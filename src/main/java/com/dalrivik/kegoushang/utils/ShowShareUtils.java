/*
 * Shows a dimmed, bottom-anchored popup with the share layout, sized to the real screen width
 * minus 200 px. Touches outside the popup do not close it. When it is dismissed, the dismiss
 * listener brings the host window back to full opacity. The screen size comes from a reflective
 * Display.getRealMetrics call, as in the specification popup.
 */
package com.dalrivik.kegoushang.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.GuigeItemBean;
import com.dalrivik.kegoushang.listener.PopListener;
import com.dalrivik.kegoushang.view.Solve7PopupWindow;

import java.lang.reflect.Method;
import java.util.List;

public class ShowShareUtils {
    private View view;
    private Context context;
    private Solve7PopupWindow mPopWindow;


    PopListener popListener;

    public void setListener(PopListener listener) {
        this.popListener = listener;
    }

    public ShowShareUtils(Context context, View view) {
        this.context = context;
        this.mList = mList;
        this.view = view;
    }

    public ShowShareUtils() {
    }

    private List<GuigeItemBean> mList;


    private boolean isfirst=true;
    /**
     * Requires context to be a FragmentActivity; a 1080 px wide screen gives an 880 px wide popup.
     */
    public void showRiskAreaPopupWindow() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //产生背景变暗效果
        View contentView = LayoutInflater.from(context).inflate(R.layout.show_share_utils, null);
        int accurateScreenDpi[] = getAccurateScreenDpi();
        mPopWindow = new Solve7PopupWindow(contentView, accurateScreenDpi[0] - 200, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = ((FragmentActivity) context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((FragmentActivity) context).getWindow().setAttributes(lp);
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(true);
        // Outside touches are ignored, unlike the specification popup, while focus lets the popup
        // receive key input such as back.
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Placed at the bottom-left corner with no offset.
        mPopWindow.showAtLocation(this.view, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        /*添加pop窗口关闭事件*/
        mPopWindow.setOnDismissListener(new poponDismissListener());

    }


    /**
     * 设置添加屏幕的背景透明度
     */
    private void closePopWindow() {
        WindowManager.LayoutParams lp = ((FragmentActivity) context).getWindow().getAttributes();
        // Restores full opacity, undoing the dimming applied when the popup opened.
        lp.alpha = 1f;
        ((FragmentActivity) context).getWindow().setAttributes(lp);
    }


    //实现pop窗口消失时外部屏幕恢复透明度
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            closePopWindow();
        }
    }

    /**
     * Returns {width, height} in real pixels, including system decorations; on any reflection
     * failure the error is printed and both values stay 0.
     */
    public int[] getAccurateScreenDpi() {
        int[] screenDpi = new int[2];
        Display display = ((FragmentActivity) context).getWindowManager().getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();

        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");

            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);

            method.invoke(display, dm);

            screenDpi[0] = dm.widthPixels;
            screenDpi[1] = dm.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenDpi;
    }


}
