// Stand-in for Baidu's map SDK class PoiSearch (the real SDK is not served here).
package com.baidu.mapapi.search.poi;

/** The app registers a listener but never searches, so nothing is ever reported. */
public class PoiSearch {

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
    }

    public void destroy() {
    }
}
