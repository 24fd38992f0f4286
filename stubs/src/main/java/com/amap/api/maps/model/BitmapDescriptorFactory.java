// Stand-in for AMap's BitmapDescriptorFactory: makes map icons.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Resource id ignored.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
