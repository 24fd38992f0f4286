// Stand-in for AMap's BitmapDescriptor: an icon for the map (never drawn here).
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
