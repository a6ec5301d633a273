package com.dalrivik.kegoushang.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.listener.DialogListener;

/**
 * Goods menu under the details screen's right button: "修改" calls DialogListener.pos() and
 * "上架/下架" calls neg(). Either choice closes the menu first. The listener is read at tap time, so
 * it may be set after show.
 */
public class BubblePopupWindow extends PopupWindow {
    private DialogListener listener;

    public BubblePopupWindow(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        item(layout, "修改", true);
        item(layout, "上架/下架", false);
        setContentView(layout);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void item(LinearLayout layout, String text, final boolean pos) {
        TextView tv = new TextView(layout.getContext());
        int pad = (int) (12 * layout.getResources().getDisplayMetrics().density);
        tv.setText(text);
        tv.setTextSize(15);
        tv.setTextColor(layout.getResources().getColor(R.color.colortabbarblack));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (pos) {
                    listener.pos();
                } else {
                    listener.neg();
                }
            }
        });
        layout.addView(tv);
    }

    /**
     * Shows the menu width px wide, its right edge on the anchor's. gravity is the anchor side it
     * drops to; the callers pass Gravity.BOTTOM, the only side drawn: below the anchor.
     */
    public void show(View anchor, int gravity, float width) {
        setWidth((int) width);
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}
