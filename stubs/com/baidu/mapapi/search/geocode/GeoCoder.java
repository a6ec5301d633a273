// Stand-in for Baidu's map SDK class GeoCoder (the real SDK is not served here).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/** Reverse geocoding from the stand-in's place table: the places nearest the point, nearest first. */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The answer is posted to the main looper. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<PoiInfo> pois = new ArrayList<>();
        for (JSONObject place : PlaceTable.nearest(option.location)) {
            PoiInfo info = new PoiInfo();
            info.setName(place.getString("name"));
            info.setAddress(place.getString("address"));
            info.setCity(place.getString("city"));
            info.setLocation(PlaceTable.latLng(place));
            pois.add(info);
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(pois);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
