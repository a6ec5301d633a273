// Stand-in for Baidu's map SDK interface OnGetSuggestionResultListener (the real SDK is not served here).
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
