// Stand-in for ShareSDK's class ShareSDK (the real SDK is not served here).
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** The two WeChat platforms the app names; a new instance per call. */
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : new WechatMoments();
    }
}
