// Stand-in for Baidu's map SDK class PoiDetailSearchResult (the real SDK is not served here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
