// Stand-in for AMap's map controller: draws nothing, but keeps its camera and markers and reports taps on
// its TextureMapView as map points. The own-location layer is not rebuilt.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private OnMapClickListener clickListener;

    AMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(markers, options);
    }

    /** The markers not yet removed. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once, unlike AMap, which animates.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** The point dx, dy pixels from the view's centre, at 256 pixels to the world's width at zoom 0. */
    LatLng fromScreen(float dx, float dy) {
        // Linear in degrees, without Mercator stretch; e.g. zoom 10 gives 360 / 262144, about
        // 0.00137 degrees per pixel.
        double degreesPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
        return new LatLng(camera.target.latitude - dy * degreesPerPixel, camera.target.longitude + dx * degreesPerPixel);
    }

    void click(LatLng latLng) {
        if (clickListener != null) {
            clickListener.onMapClick(latLng);
        }
    }
}
