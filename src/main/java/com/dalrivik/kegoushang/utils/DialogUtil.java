/*
 * Builds a loading dialog from dialog_loadingdata_layout with loadingDialogStyle, which a touch
 * outside does not dismiss; the caller shows and dismisses it.
 */
package com.dalrivik.kegoushang.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrivik.kegoushang.R;

public class DialogUtil {

    public static Dialog createDialog(Context context) {
        Dialog loadingDialog;
        @SuppressLint("InflateParams") View v = LayoutInflater.from(context).inflate(R.layout.dialog_loadingdata_layout, null);
        LinearLayout layout = v.findViewById(R.id.linearLayout_all);
        loadingDialog = new Dialog(context, R.style.loadingDialogStyle);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The view found by linearLayout_all becomes the content, sized MATCH_PARENT in both
        // directions.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
}
