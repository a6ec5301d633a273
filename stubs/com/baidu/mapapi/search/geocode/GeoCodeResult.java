// Stand-in for Baidu's map SDK class GeoCodeResult (the real SDK is not served here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
