// Not a class of Baidu's SDK: the small place table (places.json beside it) behind the stand-ins for
// Baidu's GeoCoder, SuggestionSearch and LocationClient (the real SDK and its data are not served here).
package com.baidu.mapapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Places with name, address, city, district, province, lat and lng (BD09LL), all in one city. */
public class PlaceTable {

    private static List<JSONObject> places;

    public static synchronized List<JSONObject> all() {
        if (places == null) {
            try (InputStream in = PlaceTable.class.getResourceAsStream("places.json")) {
                places = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), JSONObject.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return places;
    }

    public static LatLng latLng(JSONObject place) {
        return new LatLng(place.getDoubleValue("lat"), place.getDoubleValue("lng"));
    }

    /** Every place, nearest to the point first. */
    public static List<JSONObject> nearest(LatLng point) {
        double scale = Math.cos(Math.toRadians(point.latitude));
        List<JSONObject> sorted = new ArrayList<>(all());
        sorted.sort(Comparator.comparingDouble(p -> Math.hypot(p.getDoubleValue("lat") - point.latitude,
                (p.getDoubleValue("lng") - point.longitude) * scale)));
        return sorted;
    }

    /** The places whose name holds the keyword. */
    public static List<JSONObject> named(String keyword) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : all()) {
            if (place.getString("name").contains(keyword)) {
                found.add(place);
            }
        }
        return found;
    }
}
