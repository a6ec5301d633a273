// Stand-in for Baidu's location SDK class BDAbstractLocationListener (the real SDK is not served here).
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
