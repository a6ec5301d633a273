// Stand-in for Baidu's map SDK class ReverseGeoCodeOption (the real SDK is not served here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** The radius is taken but not applied: the small place table is answered whole, nearest first. */
public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public ReverseGeoCodeOption radius(int radius) {
        return this;
    }
}
