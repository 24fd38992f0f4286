// Stand-in for AMap's AMapNaviLocation: the position during navigation (no navigation runs here).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
