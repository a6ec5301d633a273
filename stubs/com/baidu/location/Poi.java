// Stand-in for Baidu's location SDK class Poi (the real SDK is not served here).
package com.baidu.location;

/** Only the type is used: BDLocation.getPoiList lists none. */
public class Poi {
}
