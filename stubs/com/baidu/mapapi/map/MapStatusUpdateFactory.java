// Stand-in for Baidu's map SDK class MapStatusUpdateFactory (the real SDK is not served here).
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
