// Stand-in for the zxing-library class ZXingLibrary (the library is not served here).
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    /** The real one sizes the scanner screen; the app only draws codes, so there is nothing to do. */
    public static void initDisplayOpinion(Context context) {
    }
}
