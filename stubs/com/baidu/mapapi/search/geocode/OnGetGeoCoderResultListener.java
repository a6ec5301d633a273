// Stand-in for Baidu's map SDK interface OnGetGeoCoderResultListener (the real SDK is not served here).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
