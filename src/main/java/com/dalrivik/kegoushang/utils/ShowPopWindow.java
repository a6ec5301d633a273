/*
 * Shows a full-width, bottom-anchored popup with a four-column grid of items the user can pick,
 * with a counter shown out of 2. Confirming passes the adapter's picked items to the
 * NewGuigeListener and closes the popup. The host activity is dimmed to half alpha while the popup
 * is open and restored by the dismiss listener, which each close path reaches through dismiss().
 * setSelect works on the adapter and counter created in showRiskAreaPopupWindow, so the popup must
 * be shown first.
 */
package com.dalrivik.kegoushang.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.adapter.GuigeSelectAdapter;
import com.dalrivik.kegoushang.bean.GuigeItemBean;
import com.dalrivik.kegoushang.listener.GuigeListener;
import com.dalrivik.kegoushang.listener.NewGuigeListener;
import com.dalrivik.kegoushang.view.Solve7PopupWindow;

import java.util.List;

public class ShowPopWindow {
    private View view;
    private Context context;
    private Solve7PopupWindow mPopWindow;
    private List<GuigeItemBean> mList;
    private GuigeSelectAdapter adapter;
    private TextView tv_have_sel;


    public ShowPopWindow(Context context, List<GuigeItemBean> mList, View view) {
        this.context = context;
        this.mList = mList;
        this.view = view;
    }

    public ShowPopWindow() {
    }

    /**
     * Requires context to be a FragmentActivity, because of the cast used for dimming.
     */
    public void showRiskAreaPopupWindow() {
        //产生背景变暗效果
        View contentView = LayoutInflater.from(context).inflate(R.layout.new_add_goods_layout, null);
        // Spans the full screen width; height wraps the content.
        mPopWindow = new Solve7PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = ((FragmentActivity) context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((FragmentActivity) context).getWindow().setAttributes(lp);
        mPopWindow.setContentView(contentView);
        RecyclerView mRecyclerView = contentView.findViewById(R.id.recycle_view);
        tv_have_sel = contentView.findViewById(R.id.tv_have_sel);
        TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        TextView tv_cancle = contentView.findViewById(R.id.tv_cancle);
        ImageView delete_iv = contentView.findViewById(R.id.delete_iv);
        adapter = new GuigeSelectAdapter(mList, context);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivers the current picks before dismissing, so setDissmisListener must be
                // called before the user can confirm.
                listener.listener(adapter.getPicked());
                mPopWindow.dismiss();
            }
        });
        // The close icon and the cancel button only dismiss, discarding the picks without
        // notifying the listener.
        delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        adapter.setOnitemClickLintener(new GuigeListener() {
            @Override
            public void onItemClick(View view, int postion) {

            }

            @Override
            public void add(int postion) {
                // After each add the counter shows picks over the fixed maximum, e.g. one pick
                // gives 1/2.
                tv_have_sel.setText(adapter.getPicked().size() + "/" + 2);
            }

            @Override
            public void delete(int postion) {

            }

            @Override
            public void addclick(int postion) {
                // Called by the adapter when an add is refused; a short toast asks the user to
                // remove a pick before choosing again.
                Toast.makeText(context,"最多可以添加2个规格，请删除后重选",Toast.LENGTH_SHORT).show();
            }
        });
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the bottom-left of the screen with no offset.
        mPopWindow.showAtLocation(this.view, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        /*添加pop窗口关闭事件*/
        mPopWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void closePopWindow() {
        // Restores full opacity, undoing the dimming applied when the popup opened.
        WindowManager.LayoutParams lp = ((FragmentActivity) context).getWindow().getAttributes();
        lp.alpha = 1.0f;
        ((FragmentActivity) context).getWindow().setAttributes(lp);
    }

    //实现pop窗口消失时外部屏幕恢复透明度
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            closePopWindow();
        }
    }

    public void setDissmisListener(NewGuigeListener listener) {
        this.listener = listener;
    }

    NewGuigeListener listener;

    List<GuigeItemBean> guigeSelectList;

    /**
     * Needs the popup shown first, since the adapter and tv_have_sel are created there; it
     * preloads the adapter's selection and sets the counter, e.g. two items give 2/2.
     */
    public void setSelect(List<GuigeItemBean> list) {
        guigeSelectList = list;
        adapter.setSelct(guigeSelectList);
        tv_have_sel.setText(guigeSelectList.size() + "/" + 2);
    }
}
