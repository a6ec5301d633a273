// Stand-in for Baidu's statistics SDK class StatService (the real SDK is not served here).
package com.baidu.mobstat;

import android.content.Context;

/** Records nothing: there is no statistics service here. */
public class StatService {

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTrack) {
    }
}
