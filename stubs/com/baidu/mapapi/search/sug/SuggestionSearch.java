// Stand-in for Baidu's map SDK class SuggestionSearch (the real SDK is not served here).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** Suggests the places of the stand-in's place table whose name holds the keyword. */
public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * The answer is posted to the main looper. With no match it carries RESULT_NOT_FOUND and no
     * list, as the real search does.
     */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> infos = new ArrayList<>();
        for (JSONObject place : PlaceTable.named(option.keyword)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.getString("name");
            info.city = place.getString("city");
            info.district = place.getString("district");
            info.pt = PlaceTable.latLng(place);
            infos.add(info);
        }
        final SuggestionResult result = new SuggestionResult(infos.isEmpty() ? null : infos);
        if (infos.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }
}
