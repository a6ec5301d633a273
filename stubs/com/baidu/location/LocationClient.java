// Stand-in for Baidu's location SDK class LocationClient (the real SDK is not served here).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.PlaceTable;
import com.baidu.mapapi.model.LatLng;

/**
 * No device location here: start() reports one fix at the setting kegoushang.location ("lat,lng"),
 * or at the first place of the map stand-in's place table, with the address of the nearest place.
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDAbstractLocationListener listener;

    public LocationClient(Context context) {
    }

    /** The stand-in always gives a network fix with address, whatever the option asks. */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    /** The fix is posted to the main looper. */
    public void start() {
        String setting = System.getProperty("kegoushang.location");
        LatLng point;
        if (setting != null) {
            String[] parts = setting.split(",");
            point = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } else {
            point = PlaceTable.latLng(PlaceTable.all().get(0));
        }
        JSONObject place = PlaceTable.nearest(point).get(0);
        final BDLocation location = new BDLocation(point.latitude, point.longitude,
                place.getString("province"), place.getString("city"), place.getString("district"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveLocation(location);
            }
        });
    }

    /** Drops a fix not yet delivered. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
