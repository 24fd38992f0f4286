// Stand-in for AMap's AMapLocation: a location fix with its city and district, or an error code.
package com.amap.api.location;

public class AMapLocation {

    /** No GPS, Wi-Fi or cell fix could be had. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;

    AMapLocation(int errorCode, double latitude, double longitude, String city, String district) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    /** 1: satellite fix. */
    public int getLocationType() {
        // Always satellite here, unlike AMap, which reports the fix's real source.
        return errorCode == 0 ? 1 : 0;
    }

    /** Metres. */
    public float getAccuracy() {
        return errorCode == 0 ? 10 : 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
