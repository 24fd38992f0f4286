// Stand-in for AMap's place data (a remote service): the few places the search, reverse geocoding and the
// location client know.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class PlaceList {

    /** Name, address, province, city, district, latitude, longitude. */
    private static final Object[][] ROWS = {
            {"紫荆山公园", "金水路与紫荆山路交叉口", "河南省", "郑州市", "金水区", 34.7640, 113.6793},
            {"河南博物院", "农业路8号", "河南省", "郑州市", "金水区", 34.7875, 113.6716},
            {"二七纪念塔", "二七广场", "河南省", "郑州市", "二七区", 34.7535, 113.6664},
            {"郑州火车站", "二马路82号", "河南省", "郑州市", "二七区", 34.7456, 113.6586},
            {"碧沙岗公园", "建设东路与嵩山路交叉口", "河南省", "郑州市", "中原区", 34.7558, 113.6407},
            {"郑州商城遗址", "城东路", "河南省", "郑州市", "管城回族区", 34.7528, 113.6870},
            {"天安门", "东长安街", "北京市", "北京市", "东城区", 39.9087, 116.3975},
            {"中关村", "中关村大街", "北京市", "北京市", "海淀区", 39.9834, 116.3162},
            {"国贸", "建国门外大街1号", "北京市", "北京市", "朝阳区", 39.9087, 116.4605},
    };

    private PlaceList() {
    }

    public static List<PoiItem> all() {
        List<PoiItem> places = new ArrayList<PoiItem>();
        for (Object[] row : ROWS) {
            places.add(new PoiItem((String) row[0], (String) row[1], (String) row[2], (String) row[3], (String) row[4],
                    new LatLonPoint((Double) row[5], (Double) row[6])));
        }
        return places;
    }

    /** The listed place closest to the point. */
    public static PoiItem nearest(double latitude, double longitude) {
        // Any point, even one far from every listed place, is named after one of these nine,
        // unlike AMap's reverse geocoding, which names the address at the point itself.
        PoiItem nearest = null;
        double best = Double.MAX_VALUE;
        for (PoiItem place : all()) {
            double dLat = place.getLatLonPoint().getLatitude() - latitude;
            double dLon = (place.getLatLonPoint().getLongitude() - longitude) * Math.cos(Math.toRadians(latitude));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        return nearest;
    }
}
