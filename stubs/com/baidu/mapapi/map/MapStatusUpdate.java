// Stand-in for Baidu's map SDK class MapStatusUpdate (the real SDK is not served here).
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
