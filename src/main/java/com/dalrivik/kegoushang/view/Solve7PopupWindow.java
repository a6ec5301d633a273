package com.dalrivik.kegoushang.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose drop-down, from Android 7.0 (API 24) on, gets the height between the anchor's
 * bottom and the screen's bottom, since there a MATCH_PARENT or tall popup covers the whole
 * screen instead of starting under the anchor.
 */
public class Solve7PopupWindow extends PopupWindow {
    public Solve7PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
