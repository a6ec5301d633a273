package com.dalrivik.kegoushang.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegoushang.R;

/**
 * Image tile with a delete badge in its top-right corner. The tile starts as the add tile; the
 * badge starts hidden and only marks the tile; taps go to the tile's or its row's click listener.
 */
public class MyImageView extends FrameLayout {
    private ImageView image;
    private TextView delete;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.add_copy);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        delete = new TextView(context);
        delete.setText("×");
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(getResources().getColor(R.color.colorWhite));
        delete.setBackgroundColor(getResources().getColor(R.color.colorred));
        delete.setVisibility(GONE);
        addView(delete, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    /**
     * Shows the image at a local path or URL; an empty or null one shows the add tile.
     */
    public void setAddImage(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(R.drawable.add_copy).into(image);
        } else {
            Glide.with(getContext()).load(url).apply(new RequestOptions().placeholder(R.mipmap.zhanweitu)).into(image);
        }
    }

    public void showdelete() {
        delete.setVisibility(VISIBLE);
    }

    public void hidendelete() {
        delete.setVisibility(GONE);
    }
}
