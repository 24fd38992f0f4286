// Stand-in for AMap's Marker: a marker the map keeps until it is removed.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> markers;
    private final LatLng position;

    /** markers: the map's list, which holds this one until remove(). */
    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.getPosition();
        markers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        markers.remove(this);
    }
}
