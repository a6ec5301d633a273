// Stand-in for Baidu's location SDK class LocationClientOption (the real SDK is not served here).
package com.baidu.location;

/** The stand-in LocationClient behaves the same whatever is set, so nothing is kept. */
public class LocationClientOption {

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
