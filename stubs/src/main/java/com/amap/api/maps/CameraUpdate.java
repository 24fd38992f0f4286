// Stand-in for AMap's CameraUpdate: a change of where the map looks.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class CameraUpdate {

    private final CameraPosition position;
    private final float zoom;

    /** A whole new position, or (position null) only a new zoom. */
    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        return position != null ? position : new CameraPosition(current.target, zoom, current.tilt, current.bearing);
    }
}
