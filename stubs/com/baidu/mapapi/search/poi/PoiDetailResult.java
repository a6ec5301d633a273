// Stand-in for Baidu's map SDK class PoiDetailResult (the real SDK is not served here).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
