/*
 * Builds a title bar entirely in code, with no layout file. It holds three TextViews placed by
 * RelativeLayout rules, and all three share one padding and a height derived from 12dp; the bar is
 * at least as tall as they are. The left view finishes the host Activity on tap. The right view
 * forwards taps to the TitleClickListener most recently passed to setOnitemClickLintener, so a
 * listener should be set before that button can be tapped.
 */
package com.dalrivik.kegoushang.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.listener.TitleClickListener;

/**
 * Title bar: "返回" on the left finishes the host Activity, the title is centred, and a right
 * button ("保存" until setRightname) reports taps through TitleClickListener.onRightClick().
 */
public class TitleView extends RelativeLayout {
    private TextView title, right;
    private TitleClickListener listener;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels, truncated by the cast: at density 1.5 it is 18 px, so each label gets 18
        // px side padding and the bar and its labels are 72 px tall.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setMinimumHeight(pad * 4);
        setBackgroundColor(getResources().getColor(R.color.colorWhite));
        TextView back = text("返回", ALIGN_PARENT_LEFT, pad);
        // Finishes the Activity whose context this bar was inflated with.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        title = text("", CENTER_IN_PARENT, pad);
        title.setTextSize(18);
        right = text("保存", ALIGN_PARENT_RIGHT, pad);
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
            }
        });
    }

    /**
     * Creates one label, adds it to this layout under the given RelativeLayout rule, and returns
     * it so callers can attach listeners or restyle it. Each label is as wide as its text plus
     * padding.
     */
    private TextView text(String s, int rule, int pad) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(15);
        tv.setTextColor(getResources().getColor(R.color.colortabbarblack));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        // The height pad * 4 matches setMinimumHeight, so the gravity-centred text sits in the
        // middle of the bar.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, pad * 4);
        lp.addRule(rule);
        addView(tv, lp);
        return tv;
    }

    public void setTitleName(String name) {
        title.setText(name);
    }

    /**
     * An empty name hides the right button.
     */
    public void setRightname(String name) {
        right.setText(name);
        // Visibility is set again on every call, so a later non-empty name shows the button again.
        right.setVisibility(name.isEmpty() ? GONE : VISIBLE);
    }

    public void setRightColor(int color) {
        right.setTextColor(color);
    }

    /**
     * Replaces any earlier listener; only the last one set receives right-button taps.
     */
    public void setOnitemClickLintener(TitleClickListener listener) {
        this.listener = listener;
    }
}
