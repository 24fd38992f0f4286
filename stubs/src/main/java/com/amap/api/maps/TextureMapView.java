// Stand-in for AMap's TextureMapView: a map view that draws nothing (no renderer here). Its AMap keeps the
// camera and markers; a tap reports the point under it, performClick() the camera's centre.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class TextureMapView extends FrameLayout {

    private final AMap map = new AMap();
    private LatLng tapped;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    /**
     * Drags and pinches never move the camera, unlike AMap; only a lift is a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tapped = map.fromScreen(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        map.click(tapped != null ? tapped : map.getCameraPosition().target);
        tapped = null;
        return true;
    }
}
