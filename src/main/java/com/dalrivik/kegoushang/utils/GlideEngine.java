/*
 * Gives the picture selector library's ImageEngine Glide-based loading: cross-faded images, a
 * preview that picks between a normal ImageView and a subsampling view for long images, rounded
 * folder thumbnails, GIFs and placeholder grid cells. One shared instance comes from
 * createGlideEngine, built lazily under a class lock, and the private constructor blocks other
 * creation. Each load call starts its own Glide request tied to the given context and writes into
 * the given view when the image arrives.
 */
package com.dalrivik.kegoushang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.dalrivik.kegoushang.R;

public class GlideEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // A new cross-fade factory is built on each call; with cross-fade enabled the old drawable
        // fades out while the new one fades in, rather than the new one fading in over it.
        DrawableCrossFadeFactory mDrawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true).build();
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade(mDrawableCrossFadeFactory))
                .into(imageView);
    }

    /**
     * 加载图片
     *
     * @param context             上下文
     * @param url                 图片路径
     * @param imageView           可缩放的ImageView
     * @param longImageSubsamplingView 超大图ImageView
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageSubsamplingView) {
        // Loads as a Bitmap so its width and height can be measured before choosing which of the
        // two views shows it.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // On a null resource neither view's visibility or content changes.
                        if (resource != null) {
                            // MediaUtils.isLongImg decides from the decoded size; when it is true
                            // only the subsampling view is visible, otherwise only the plain
                            // ImageView is.
                            boolean isLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageSubsamplingView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                            if (isLongImg) {
                                // 长图
                                longImageSubsamplingView.setQuickScaleEnabled(true);
                                longImageSubsamplingView.setZoomEnabled(true);
                                longImageSubsamplingView.setPanEnabled(true);
                                longImageSubsamplingView.setDoubleTapZoomDuration(100);
                                longImageSubsamplingView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageSubsamplingView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                // The subsampling view gets the bitmap Glide already decoded, not
                                // a path, with an initial state of scale 0, center (0,0) and
                                // orientation 0.
                                longImageSubsamplingView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageSubsamplingView, OnImageCompleteCallback callback) {
        // Delegates to the four-argument overload; the callback is not passed on or invoked here.
        loadImage(context, url, imageView, longImageSubsamplingView);
    }

    /**
     * 加载相册目录
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // sizeMultiplier scales the 200x200 override, so the thumbnail is decoded and
        // center-cropped at 100x100 pixels.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.picture_image_placeholder)
                .override(200, 200)
                .centerCrop()
                .sizeMultiplier(0.5f);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Rounds the corners with an 8-pixel radius instead of cutting a circle.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载Gif图片
     */
    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // asGif decodes only GIF data, so a URL pointing at another format makes this request
        // fail.
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);

    }

    /**
     * 加载网络图片适配布局
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Same cross-fade as loadImage, plus a placeholder and a 200x200 center crop without a
        // size multiplier, so grid cells are decoded at twice the folder thumbnail size.
        DrawableCrossFadeFactory mDrawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder()
                        .setCrossFadeEnabled(true).build();
        RequestOptions Option = new RequestOptions();
        Option.placeholder(R.drawable.picture_image_placeholder)
                .override(200, 200)
                .centerCrop();
        Glide.with(context)
                .load(url)
                .apply(Option)
                .transition(DrawableTransitionOptions.withCrossFade(mDrawableCrossFadeFactory))
                .into(imageView);
    }

    private GlideEngine() {
    }
    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        // The first check skips the lock once an instance exists; the second stops two threads
        // that both saw null from each building one.
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

}
