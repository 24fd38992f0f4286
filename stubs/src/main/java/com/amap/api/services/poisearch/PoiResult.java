// Stand-in for AMap's PoiResult: one page of a place search.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private final ArrayList<PoiItem> pois;
    private final int pageCount;

    PoiResult(ArrayList<PoiItem> pois, int pageCount) {
        this.pois = pois;
        this.pageCount = pageCount;
    }

    /** How many pages all the matches fill; 0 when nothing matched. */
    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
