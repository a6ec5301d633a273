// Stand-in for Baidu's map SDK class SDKInitializer (the real SDK is not served here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** Keeps the context for BMapManager.getContext. */
    public static void initialize(Context context) {
        BMapManager.context = context;
    }

    /** The stand-ins work in BD09LL only, the type the app sets. */
    public static void setCoordType(CoordType type) {
    }
}
