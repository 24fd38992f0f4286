// Stand-in for AMap's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

public class RegeocodeAddress {

    private final PoiItem place;

    RegeocodeAddress(PoiItem place) {
        this.place = place;
    }

    /** e.g. 河南省郑州市金水区农业路8号; a city that is its own province is named once. */
    public String getFormatAddress() {
        String city = place.getCityName().equals(place.getProvinceName()) ? "" : place.getCityName();
        return place.getProvinceName() + city + place.getAdName() + place.getSnippet();
    }

    public String getCity() {
        return place.getCityName();
    }

    public String getDistrict() {
        return place.getAdName();
    }
}
