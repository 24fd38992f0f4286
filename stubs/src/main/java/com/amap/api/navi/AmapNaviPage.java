// Stand-in for AMap's route and navigation page (a renderer, GPS and a route server): it is not rebuilt;
// showRouteActivity only records the route asked for, and the callback hears nothing.
package com.amap.api.navi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AmapNaviPage {

    private static final AmapNaviPage instance = new AmapNaviPage();

    private final List<AmapNaviParams> routes = new ArrayList<AmapNaviParams>();

    public static AmapNaviPage getInstance() {
        return instance;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        routes.add(params);
    }

    /** The routes asked for so far, the latest last. */
    public List<AmapNaviParams> getShownRoutes() {
        return routes;
    }
}
