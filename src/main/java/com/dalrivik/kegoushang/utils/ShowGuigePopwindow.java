/*
 * Shows a dimmed popup where the user picks one item from a first grid and, when a second list is
 * present, one from a second grid. Each pick is joined into a title and looked up in list3 to fill
 * the selected-title, price and stock labels. Callers pass the data with setList1, setList2 and
 * setList3 before showRiskAreaPopupWindow, because the adapters are built from whatever lists the
 * fields hold at that moment. They call setTvGuige1 and setTvGuige2 afterwards, since the label
 * views exist only once the layout is inflated. While the popup is open the host activity is
 * dimmed to half alpha, and a dismiss listener restores full alpha.
 */
package com.dalrivik.kegoushang.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.adapter.GoodsGuigeAdapter;
import com.dalrivik.kegoushang.bean.GoodsSpecificationsBean;
import com.dalrivik.kegoushang.bean.GuigeItemBean;
import com.dalrivik.kegoushang.listener.GoodsGuigeListener;
import com.dalrivik.kegoushang.listener.PopListener;
import com.dalrivik.kegoushang.view.Solve7PopupWindow;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShowGuigePopwindow {
    private View view;
    private Context context;
    private Solve7PopupWindow mPopWindow;

    TextView tv_guige_1;
    TextView tv_guige_2;
    TextView tv_title;
    TextView sel_tv;
    TextView tv_price_count;
    TextView tv_kucun_count;
    GoodsGuigeAdapter adapter1;
    GoodsGuigeAdapter adapter2;
    /**
     * bean1 and bean2 hold the current pick in each grid; setList1 and setList2 preset them to the
     * first entry, so a click in one grid can be combined with the other grid's default.
     */
    GuigeItemBean bean1;
    GuigeItemBean bean2;
    /**
     * list3 holds the specification combinations, matched by their specification title: either a
     * first-grid title alone or first and second titles joined with a hyphen.
     */
    private List<GoodsSpecificationsBean> list3 = new ArrayList<>();
    List<GuigeItemBean> list1 = new ArrayList<>();
    List<GuigeItemBean> list2 = new ArrayList<>();

    PopListener popListener;

    public void setListener(PopListener listener) {
        this.popListener = listener;
    }

    public ShowGuigePopwindow(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public ShowGuigePopwindow() {
    }

    /**
     * Requires context to be a FragmentActivity, because it is cast to one to dim the window and
     * read the screen size.
     */
    public void showRiskAreaPopupWindow() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //产生背景变暗效果
        View contentView = LayoutInflater.from(context).inflate(R.layout.show_guige_layout, null);
        int accurateScreenDpi[] = getAccurateScreenDpi();
        // Width is the real screen width minus 200 px, e.g. 1080 px gives 880 px; height wraps the
        // content.
        mPopWindow = new Solve7PopupWindow(contentView, accurateScreenDpi[0] - 200, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = ((FragmentActivity) context).getWindow().getAttributes();
        // Half alpha dims the whole activity window behind the popup; closePopWindow sets it back
        // on dismiss.
        lp.alpha = 0.5f;
        ((FragmentActivity) context).getWindow().setAttributes(lp);
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        RecyclerView guige_recycle_1 = contentView.findViewById(R.id.guige_recycle_1);
        tv_title = contentView.findViewById(R.id.tv_title);
        tv_guige_1 = contentView.findViewById(R.id.tv_guige_1);
        tv_guige_2 = contentView.findViewById(R.id.tv_guige_2);
        sel_tv = contentView.findViewById(R.id.sel_tv);
        tv_price_count = contentView.findViewById(R.id.tv_price_count);
        tv_kucun_count = contentView.findViewById(R.id.tv_kucun_count);
        RecyclerView guige_recycle_2 = contentView.findViewById(R.id.guige_recycle_2);

        // The first grid lays out three items per row, the second grid four per row.
        GridLayoutManager manager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        adapter1 = new GoodsGuigeAdapter(list1, context);
        guige_recycle_1.setLayoutManager(manager);
        guige_recycle_1.setNestedScrollingEnabled(false);
        guige_recycle_1.setAdapter(adapter1);
        adapter1.setOnitemClickLintener(new GoodsGuigeListener() {
            @Override
            public void click(GuigeItemBean guigeItemBean) {
                bean1 = guigeItemBean;
                // With no second list bean2 is never set, so only the first-grid title is matched;
                // otherwise the pick is combined with the current second-grid pick.
                if (list2.size()==0){
                    for (GoodsSpecificationsBean bean :list3){
                        if (bean.getSpecificationTitle().equals(guigeItemBean.getTitle())){
                            setdata(bean);
                        }
                    }
                }else {
                    for (GoodsSpecificationsBean bean :list3){
                        // Example: bean1 "Red" and bean2 "L" match the entry titled "Red-L"; if
                        // several entries match, the last one's values stay on screen, and with no
                        // match the labels keep their earlier text.
                        if (bean.getSpecificationTitle().equals(bean1.getTitle()+"-"+bean2.getTitle())){
                            setdata(bean);
                        }
                    }
                }
            }
        });
        GridLayoutManager manager1 = new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false);
        adapter2 = new GoodsGuigeAdapter(list2, context);
        guige_recycle_2.setLayoutManager(manager1);
        guige_recycle_2.setNestedScrollingEnabled(false);
        guige_recycle_2.setAdapter(adapter2);
        adapter2.setOnitemClickLintener(new GoodsGuigeListener() {
            @Override
            public void click(GuigeItemBean guigeItemBean) {
                bean2 = guigeItemBean;
                for (GoodsSpecificationsBean bean :list3){
                    // bean1 is read here, so setList1 must have seeded it before the second grid
                    // can be clicked.
                    String title = bean1.getTitle()+"-"+bean2.getTitle();
                    if (bean.getSpecificationTitle().equals(title)){
                        setdata(bean);
                    }
                }
            }
        });
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored bottom-left, shifted 100 px right and raised by a third of the real screen
        // height plus 200, e.g. a 2340 px screen gives 780 + 200 = 980 px.
        mPopWindow.showAtLocation(this.view, Gravity.LEFT | Gravity.BOTTOM, 100, accurateScreenDpi[1]/3+200);
        /*添加pop窗口关闭事件*/
        mPopWindow.setOnDismissListener(new poponDismissListener());

    }

    /**
     * Writes the combination's title after a fixed label, its price after a currency sign and its
     * stock count; the views exist only after showRiskAreaPopupWindow has inflated them.
     */
    private void setdata(GoodsSpecificationsBean bean) {
        sel_tv.setText("已选规格: "+bean.getSpecificationTitle());
        tv_price_count.setText("￥"+bean.getPrice());
        tv_kucun_count.setText(bean.getInventory()+"");
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void closePopWindow() {
        // Restores full opacity, undoing the dimming applied when the popup opened.
        WindowManager.LayoutParams lp = ((FragmentActivity) context).getWindow().getAttributes();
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
     * Reads the display's real pixel size, including system decorations, through a reflective call
     * to Display.getRealMetrics; index 0 holds the width and index 1 the height.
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
            // On any reflection failure the error is printed and both entries stay 0.
            e.printStackTrace();
        }
        return screenDpi;
    }

    /**
     * Needs the popup shown first, since the views are inflated there, and a non-empty list3,
     * whose first combination is displayed as the initial selection.
     */
    public void setTvGuige1(String text,String tv_title_text) {
        tv_guige_1.setText(text);
        tv_title.setText(tv_title_text);
        setdata(list3.get(0));
    }

    /**
     * Makes the second heading visible before setting its text.
     */
    public void setTvGuige2(String text) {
        tv_guige_2.setVisibility(View.VISIBLE);
        tv_guige_2.setText(text);
    }

    /**
     * Replaces the field rather than filling the old list, so it must run before
     * showRiskAreaPopupWindow for the adapter to use it; an empty list throws on get(0). The first
     * item is marked selected and becomes bean1.
     */
    public void setList1(List<GuigeItemBean> list1) {
        this.list1 = list1;
        list1.get(0).setSelect(true);
        bean1 = list1.get(0);
    }

    /**
     * Same contract as setList1 for the second grid; a non-empty second list also switches the
     * first grid's clicks to combined-title matching.
     */
    public void setList2(List<GuigeItemBean> list2) {
        this.list2 = list2;
        list2.get(0).setSelect(true);
        bean2 = list2.get(0);
    }

    public void setList3(List<GoodsSpecificationsBean> list3) {
        this.list3 = list3;
    }

    /**
     * Redraws a grid on request: what 0 refreshes the first adapter and 1 the second; both
     * adapters are created in showRiskAreaPopupWindow, so messages must come after it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    adapter1.notifyDataSetChanged();

                    break;
                case 1:

                    adapter2.notifyDataSetChanged();

                    break;

            }
        }
    };
}
