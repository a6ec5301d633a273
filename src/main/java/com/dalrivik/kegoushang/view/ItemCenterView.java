package com.dalrivik.kegoushang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivik.kegoushang.R;

/**
 * Settings row: a label on the left, then a value, a logo image and a "&gt;" arrow on the right.
 * The children are not clickable, so a tap anywhere reaches the row's own click listener.
 */
public class ItemCenterView extends LinearLayout {
    private TextView name, count, arrow;
    private ImageView logo;

    public ItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(pad * 4);
        setPadding(pad, 0, pad, 0);
        setBackgroundColor(getResources().getColor(R.color.colorWhite));
        name = new TextView(context);
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        count = new TextView(context);
        addView(count);
        logo = new ImageView(context);
        logo.setImageResource(R.mipmap.zhanweitu);
        addView(logo, new LayoutParams(pad * 3, pad * 3));
        arrow = new TextView(context);
        arrow.setText(" >");
        addView(arrow);
    }

    public void setName(String text) {
        name.setText(text);
    }

    public void setCount(String text) {
        count.setText(text);
    }

    public void setIsHaveLogo(int visibility) {
        logo.setVisibility(visibility);
    }

    public void setRightIcon(boolean show) {
        arrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
