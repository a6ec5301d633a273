// Stand-in for Baidu's map SDK class MyLocationData (the real SDK is not served here).
package com.baidu.mapapi.map;

/** Nothing draws the location dot here, so the builder keeps no values. */
public class MyLocationData {

    public static class Builder {

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
