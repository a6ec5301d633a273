// Stand-in for ShareSDK's WeChat friends platform (the real SDK is not served here).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";
}
