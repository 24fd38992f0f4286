// Stand-in for AMap's place search (a remote service): searches PlaceList. A place matches when, after the
// region names the query starts with (its province, city, district) are taken off, the rest of the query is
// found in the place's region, name or address; a query's city, when given, must be the place's region.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        /** rCode 1000 is success. */
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        private final String query;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /** category is not used by the stand-in; an empty city searches the whole country. */
        public Query(String query, String category, String city) {
            this.query = query;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Answers the listener on the main thread. */
    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<PoiItem> matches = new ArrayList<PoiItem>();
                for (PoiItem place : PlaceList.all()) {
                    if (matches(place)) {
                        matches.add(place);
                    }
                }
                int from = Math.min((query.pageNum - 1) * query.pageSize, matches.size());
                int to = Math.min(from + query.pageSize, matches.size());
                int pageCount = (matches.size() + query.pageSize - 1) / query.pageSize;
                // Always rCode 1000; this search never fails, unlike the remote service.
                listener.onPoiSearched(new PoiResult(new ArrayList<PoiItem>(matches.subList(from, to)), pageCount), 1000);
            }
        });
    }

    private boolean matches(PoiItem place) {
        String region = place.getProvinceName() + place.getCityName() + place.getAdName();
        // A city code or adcode never matches here; AMap also accepts those.
        if (query.city != null && !query.city.isEmpty() && !region.contains(query.city)) {
            return false;
        }
        String rest = query.query;
        for (String name : new String[]{place.getProvinceName(), place.getCityName(), place.getAdName()}) {
            if (rest.startsWith(name)) {
                rest = rest.substring(name.length());
            }
        }
        return (region + place.getTitle() + place.getSnippet()).contains(rest);
    }
}
