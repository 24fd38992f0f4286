// Stand-in for AMap's location client: this machine has no GPS, so the fix comes from the system property
// amap.location ("latitude,longitude"; default 34.7640,113.6793, Zhengzhou's Jinshui district), named by
// its nearest place in PlaceList. A value that is not two numbers (e.g. "none") reports error 13, no fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            listener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored: one fix comes per startLocation(), unlike AMap, which honours once or
     * interval modes.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Reports one fix to the listener on the main thread. */
    public void startLocation() {
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    private static AMapLocation locate() {
        String[] parts = System.getProperty("amap.location", "34.7640,113.6793").split(",");
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            PoiItem place = PlaceList.nearest(latitude, longitude);
            return new AMapLocation(0, latitude, longitude, place.getCityName(), place.getAdName());
        } catch (RuntimeException e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, 0, 0, "", "");
        }
    }
}
