// Stand-in for Baidu's map SDK enum CoordType (the real SDK is not served here).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
