// Stand-in for AMap's geocoding (a remote service): names a point by the nearest place in PlaceList.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        /** rCode 1000 is success. */
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Answers the listener on the main thread. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always names the nearest listed place, however far away, and always succeeds.
                RegeocodeAddress address = new RegeocodeAddress(PlaceList.nearest(query.getPoint().getLatitude(),
                        query.getPoint().getLongitude()));
                listener.onRegeocodeSearched(new RegeocodeResult(address), 1000);
            }
        });
    }
}
