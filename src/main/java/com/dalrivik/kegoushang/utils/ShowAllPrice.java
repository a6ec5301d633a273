/*
 * Shows a popup with two text fields, dims the host activity's window to half opacity while it is
 * open, and restores full opacity when it closes. Use the two-argument constructor, since
 * showRiskAreaPopupWindow reads context and view; context must be a FragmentActivity. Confirming
 * passes both field texts to the PopListener set through setListener, which must be set first;
 * cancel only dismisses.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.bean.GuigeItemBean;
import com.dalrivik.kegoushang.listener.PopListener;
import com.dalrivik.kegoushang.view.Solve7PopupWindow;

import java.lang.reflect.Method;
import java.util.List;

public class ShowAllPrice {
    private Context context;
    private List<GuigeItemBean> mList;
    private boolean isfirst = true;
    private Solve7PopupWindow mPopWindow;
    private View view;
    PopListener popListener;

    public void setListener(PopListener listener) {
        this.popListener = listener;
    }

    public ShowAllPrice(Context context, View view) {
        this.context = context;
        this.mList = mList;
        this.view = view;
    }

    public ShowAllPrice() {

    }

    /**
     * 创建PopupWindow
     *
     */
    public void showRiskAreaPopupWindow() {
        InputMethodManager mManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        View contentView = LayoutInflater.from(context).inflate(R.layout.show_all_price, null);
        // Width is the real screen width minus 200 pixels; for example, 1080 becomes 880.
        mPopWindow = new Solve7PopupWindow(contentView, getAccurateScreenDpi()[0] - 200, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = ((FragmentActivity) context).getWindow().getAttributes();
        // Window alpha 0.5 dims the page behind the popup until closePopWindow sets it back to 1.
        lp.alpha = 0.5f;
        ((FragmentActivity) context).getWindow().setAttributes(lp);
        mPopWindow.setContentView(contentView);
        // 设置PopupWindow是否能响应外部点击事件
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(false);
        EditText et1 = contentView.findViewById(R.id.et1);
        EditText et2 = contentView.findViewById(R.id.et2);
        // Only et1 is set to number-with-decimal input; et2 keeps the input type from the layout.
        et1.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);//设置输入类型
        TextView tv_cancle = contentView.findViewById(R.id.tv_cancle);
        TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts are passed as typed, possibly empty, and parsing is left to the listener;
                // a listener that was never set throws NullPointerException here.
                popListener.getdata(et1.getText().toString(), et2.getText().toString());
                mPopWindow.dismiss();
            }
        });
        // 设置允许在外点击消失
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // The second call replaces the first, so the mode in effect is ADJUST_RESIZE, which lets
        // the popup resize when the keyboard opens.
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 显示PopupWindow 靠左下方显示
            mPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 100, getAccurateScreenDpi()[1] / 3 + 200);
        // Set after showing; every dismissal, whether by cancel, confirm or the system, restores
        // window opacity through closePopWindow.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopWindow();
            }
        });

    }

    private void closePopWindow() {
        WindowManager.LayoutParams lp = ((FragmentActivity) context).getWindow().getAttributes();
        lp.alpha = 1.0f;
        ((FragmentActivity) context).getWindow().setAttributes(lp);
    }

    /**
     * 获取精确的屏幕尺寸(屏幕宽度，屏幕高度)
     *
     * @return int[w, h]
     */
    public int[] getAccurateScreenDpi() {
        int[] screenWH = new int[2];
        // Display.getRealMetrics is reached by reflection and gives the full display size,
        // including system bars; if any exception occurs, both entries stay 0.
        Display display = ((FragmentActivity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int screenWidth = 0, screenHeight = 0;
        try {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Class pC = Class.forName("android.view.Display");
            Method method = pC.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            screenWH[0] = screenWidth;
            screenWH[1] = screenHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenWH;
    }
}
