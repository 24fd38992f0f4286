// Stand-in for AMap's AmapNaviParams: the route to show, to its end from the current location.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

public class AmapNaviParams {

    private final Poi end;

    public AmapNaviParams(Poi end) {
        this.end = end;
    }

    public Poi getEnd() {
        return end;
    }
}
