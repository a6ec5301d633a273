/*
 * Holds the data for one web-page share and sends it to WeChat chat or WeChat Moments through
 * ShareSDK, showing a toast when the platform reports success, error or cancel. Callers first call
 * a share overload, or the void method named ShareUtil, to store the title, text, image and link,
 * then call shareWeChatFriend or shareWeChatMoments, which read those fields. getInstance builds a
 * new object on every call and stores it in the static instance field. The context field is static
 * too, so each construction replaces the context used by every instance's toasts.
 */
package com.dalrivik.kegoushang.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareUtil implements PlatformActionListener {
    private String title, content, image, url;

    private static Context context;
    private static ShareUtil instance;

    private String miniProUserName;
    private String miniProPath;
    private boolean isNeedDynamic = false;
    private OnShareStatus mShareListener;
private boolean isTheme;
    public OnShareDismiss onShareDismiss;

    private int color = -1;

    public ShareUtil(Context context) {
        this.context = context;
        this.isNeedDynamic = isNeedDynamic;
    }

    public ShareUtil(Context context, boolean isNeedDynamic) {
        this.context = context;
        this.isNeedDynamic = isNeedDynamic;
    }

    public static ShareUtil getInstance(Context context, boolean isNeedDynamic) {
        instance = new ShareUtil(context, isNeedDynamic);
        return instance;
    }

    public static ShareUtil getInstance(Context context) {
        instance = new ShareUtil(context, false);
        return instance;
    }

    public void setmShareListener(OnShareStatus mShareListener) {
        this.mShareListener = mShareListener;
    }

    public interface OnShareStatus {
        void shareComplete(int platform);
    }

    public interface OnShareDismiss {
        void onDismiss();
    }

    /**
     * A void method rather than a constructor: it stores the same four fields as the four-argument
     * share and ignores view.
     */
    public void ShareUtil(String title, String content, String image, String url, View
            view) {

        // A null or empty link falls back to a fixed share page; a null image stays null because
        // TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(url)) {
            url = "https://appshare.example/index.aspx";
        }
        if (!TextUtils.isEmpty(image)) {
            image = image.replaceAll("\\\\", "");
        }
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
    }

    /**
     * Applies the same link and image normalization; the longer overloads also store color,
     * isTheme or the dismiss listener, and accept a view they do not read.
     */
    public void share(String title, String content, String image, String url) {
        if (TextUtils.isEmpty(url)) {
            url = "https://appshare.example/index.aspx";
        }
        if (!TextUtils.isEmpty(image)) {
            image = image.replaceAll("\\\\", "");
        }
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
    }

    public void setMiniParam(String miniProUserName, String miniProPath) {
        this.miniProUserName = miniProUserName;
        this.miniProPath = miniProPath;
    }

    public void share(String title, String content, String image, String url, View
            view, int color) {
        if (TextUtils.isEmpty(url)) {
            url = "https://appshare.example/index.aspx";
        }
        if (!TextUtils.isEmpty(image)) {
            image = image.replaceAll("\\\\", "");
        }
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
        this.color = color;
    }

    public void share(String title, String content, String image, String url, View
            view, boolean isTheme) {
        if (TextUtils.isEmpty(url)) {
            url = "https://appshare.example/index.aspx";
        }
        if (!TextUtils.isEmpty(image)) {
            image = image.replaceAll("\\\\", "");
        }
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
        this.isTheme = isTheme;
    }

    public void share(String title, String content, String image, String url, View
            view, OnShareDismiss onShareDismiss) {
        if (TextUtils.isEmpty(url)) {
            url = "https://appshare.example/index.aspx";
        }
        if (!TextUtils.isEmpty(image)) {
            image = image.replaceAll("\\\\", "");
        }
        this.title = title;
        this.content = content;
        this.image = image;
        this.url = url;
        this.onShareDismiss = onShareDismiss;
    }

    /**
     * ShareSDK calls this once a share finishes; the toast uses the static context, the one from
     * the most recently constructed instance.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object>
            hashMap) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
    }

    /**
     * 分享好友 微信
     */
    public void shareWeChatFriend() {
        // The listener gets 1 here and 3 for Moments; it fires before the client check, so it runs
        // even when nothing is shared.
        if (mShareListener != null) {
            mShareListener.shareComplete(1);
        }
        // SHARE_WEBPAGE sends a link card built from the stored title, text, image URL and link;
        // any field not set yet is passed as null.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setImageUrl(image);
        sp.setUrl(url);
        sp.setText(content);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Without an installed WeChat client only a toast is shown and no share starts.
        if (!wechat.isClientValid()) {
            Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // Registers this object so that onComplete, onError or onCancel reports the outcome.
        wechat.setPlatformActionListener(this);
        wechat.share(sp);

    }

    /**
     * 分享朋友圈 微信
     */
    public void shareWeChatMoments() {
        // Reports platform 3 before the client check, just as shareWeChatFriend reports 1.
        if (mShareListener != null) {
            mShareListener.shareComplete(3);
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setImageUrl(image);
        sp.setUrl(url);
        sp.setText(content);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        if (!wechatMoments.isClientValid()) {
            Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        wechatMoments.setPlatformActionListener(this);
        wechatMoments.share(sp);

    }

}
