// Stand-in for Baidu's map SDK class BMapManager (the real SDK is not served here).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    static Context context;

    /** The context given to SDKInitializer.initialize. */
    public static Context getContext() {
        return context;
    }
}
