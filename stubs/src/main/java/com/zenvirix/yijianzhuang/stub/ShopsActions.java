// Stand-in for the app's backend server: the shops tab's actions (merchant lists, nearby merchants and workers,
// the goods of a rush-buy time, a shop's home page, collecting a shop) and the regions of the map's picker, on the
// store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Merchants are the rows of "shops" (with la, lo, district_id), workers those of "workers" (work type names from
 * "job_types"); the goods of a rush-buy time are the rows of "rush_buy_goods" (rush price, stock and sold count)
 * joined with "goods". Distances are in km from the request's la/lo, shown empty when it has none. A collected
 * shop is a row of "merchant_collections" (user_id, merchant_id, add_time); regions are the rows of "regions"
 * (layer 0 provinces, 1 cities, 2 districts).
 */
public class ShopsActions {
    private static final String[] MERCHANT_KEYS = {"merchant_id", "merchant_name", "merchantlogo", "is_recommend"};
    private static final String[] GOODS_KEYS = {"goods_id", "goods_img", "goods_name", "sale_num", "market_price"};
    private static final String[] WORKER_KEYS = {"construction_id", "head_img", "name", "price", "score"};
    /** How many goods a merchant row shows. */
    private static final int MERCHANT_GOODS = 3;

    static void register() {
        StubServer.addAction("merchant/merchantlist", ShopsActions::merchantList);
        StubServer.addAction("merchant/nearbymerchantlist", request -> StubServer.page(
                byDistance(merchants(request, "0", false)), request));
        StubServer.addAction("construction/nearbyconstructionlist", ShopsActions::nearbyWorkers);
        StubServer.addAction("goods/rushbuygoodslist", ShopsActions::rushBuyGoods);
        StubServer.addAction("merchant/merchantinfo", ShopsActions::merchantInfo);
        StubServer.addAction("merchant/editmerchantcollection", ShopsActions::editCollection);
        StubServer.addAction("region/regionlist", ShopsActions::regionList);
    }

    /**
     * The shop (its sales the sum of its goods'), whether the user collected it, its owner as the customer
     * service, and one page of its goods.
     */
    private static StubServer.Reply merchantInfo(StubServer.Request request) throws Exception {
        JSONObject shop = StubServer.find("shops", "merchant_id", request.get("merchant_id"));
        if (shop == null) {
            return StubServer.fail("店铺不存在");
        }
        JSONArray goods = new JSONArray();
        int saleNum = 0;
        JSONArray allGoods = StubServer.table("goods");
        for (int i = 0; i < allGoods.length(); i++) {
            JSONObject row = allGoods.optJSONObject(i);
            if (shop.optString("merchant_id").equals(row.optString("merchant_id"))) {
                goods.put(new JSONObject(row, GOODS_KEYS));
                saleNum += row.optInt("sale_num");
            }
        }
        JSONObject info = new JSONObject(shop, new String[]{"merchant_id", "merchant_name"})
                .put("merchant_logo", shop.optString("merchantlogo")).put("merchant_back_img", "")
                .put("merchant_qrcode", "").put("vr_url", "").put("merchant_tel", shop.optString("telphone"))
                .put("sale_num", saleNum + "").put("latitude", shop.optString("la")).put("longitude", shop.optString("lo"))
                .put("is_collect", collection(request.get("user_id"), shop.optString("merchant_id")) < 0 ? "0" : "1");
        JSONObject owner = StubServer.find("users", "user_id", shop.optString("user_id"));
        Object page = StubServer.page(goods, request).result;
        return StubServer.ok("获取成功", new JSONObject().put("merchant_info", info).put("goods_list", page)
                .put("customer_info", owner == null ? "" : new JSONObject(owner, new String[]{"user_id", "nick_name"})));
    }

    /** Collects the shop, or un-collects it when collected; both answer success. */
    private static StubServer.Reply editCollection(StubServer.Request request) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("请先登录");
        }
        if (StubServer.find("shops", "merchant_id", request.get("merchant_id")) == null) {
            return StubServer.fail("店铺不存在");
        }
        int index = collection(request.get("user_id"), request.get("merchant_id"));
        if (index >= 0) {
            StubServer.table("merchant_collections").remove(index);
            return StubServer.ok("取消收藏成功", "");
        }
        StubServer.table("merchant_collections").put(new JSONObject().put("user_id", request.get("user_id"))
                .put("merchant_id", request.get("merchant_id"))
                .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return StubServer.ok("收藏成功", "");
    }

    /** The index of the user's collection of the shop in "merchant_collections", -1 when not collected. */
    static int collection(String userId, String merchantId) throws Exception {
        JSONArray rows = StubServer.table("merchant_collections");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (userId.equals(row.optString("user_id")) && merchantId.equals(row.optString("merchant_id"))) {
                return i;
            }
        }
        return -1;
    }

    /** level 1: the provinces; 2, 3: the cities, districts under region_id; each with its child_count. */
    private static StubServer.Reply regionList(StubServer.Request request) throws Exception {
        int layer = request.getInt("level", 1) - 1;
        JSONArray regions = StubServer.table("regions");
        JSONArray result = new JSONArray();
        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            if (region.optInt("layer") == layer && (layer == 0 || request.get("region_id").equals(region.optString("parent_id")))) {
                int children = 0;
                for (int j = 0; j < regions.length(); j++) {
                    children += region.optString("region_id").equals(regions.optJSONObject(j).optString("parent_id")) ? 1 : 0;
                }
                result.put(new JSONObject(region, new String[]{"region_id", "region_name"}).put("child_count", children + ""));
            }
        }
        return result.length() == 0 ? new StubServer.Reply(StubServer.NO_DATA, "暂无数据", result) : StubServer.ok("获取成功", result);
    }

    /** type "1": the recommended merchants only, "2": all; of the district ("0" or empty: all districts). */
    private static StubServer.Reply merchantList(StubServer.Request request) throws Exception {
        return StubServer.page(new JSONArray(merchants(request, request.get("district_id"),
                "1".equals(request.get("type")))), request);
    }

    private static List<JSONObject> merchants(StubServer.Request request, String districtId, boolean recommendedOnly)
            throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray shops = StubServer.table("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.optJSONObject(i);
            if ((recommendedOnly && !"1".equals(shop.optString("is_recommend")))
                    || !(districtId.isEmpty() || "0".equals(districtId) || districtId.equals(shop.optString("district_id")))) {
                continue;
            }
            JSONArray goods = new JSONArray();
            JSONArray allGoods = StubServer.table("goods");
            for (int j = 0; j < allGoods.length() && goods.length() < MERCHANT_GOODS; j++) {
                if (shop.optString("merchant_id").equals(allGoods.optJSONObject(j).optString("merchant_id"))) {
                    goods.put(new JSONObject(allGoods.optJSONObject(j), GOODS_KEYS));
                }
            }
            list.add(withDistance(new JSONObject(shop, MERCHANT_KEYS).put("goods_list", goods), shop, request));
        }
        return list;
    }

    /** Workers of the work type ("0": all), nearest first, with the name of their work type. */
    private static StubServer.Reply nearbyWorkers(StubServer.Request request) throws Exception {
        String workTypeId = request.get("work_type_id");
        List<JSONObject> list = new ArrayList<>();
        JSONArray workers = StubServer.table("workers");
        for (int i = 0; i < workers.length(); i++) {
            JSONObject worker = workers.optJSONObject(i);
            if ("0".equals(workTypeId) || workTypeId.isEmpty() || workTypeId.equals(worker.optString("work_type_id"))) {
                JSONObject type = StubServer.find("job_types", "work_type_id", worker.optString("work_type_id"));
                list.add(withDistance(new JSONObject(worker, WORKER_KEYS)
                        .put("work_type_name", type == null ? "" : type.optString("work_type_name"))
                        .put("sale_num", worker.optString("salenum")), worker, request));
            }
        }
        return StubServer.page(byDistance(list), request);
    }

    private static StubServer.Reply rushBuyGoods(StubServer.Request request) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray rows = StubServer.table("rush_buy_goods");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            JSONObject goods = StubServer.find("goods", "goods_id", row.optString("goods_id"));
            if (goods != null && request.get("rush_buy_time_id").equals(row.optString("rush_buy_time_id"))) {
                result.put(new JSONObject(goods, new String[]{"goods_id", "goods_img", "goods_name", "market_price"})
                        .put("member_price", row.optString("rush_price")).put("stock_num", row.optString("stock_num"))
                        .put("sale_count", row.optString("sale_count")));
            }
        }
        return StubServer.page(result, request);
    }

    // ---- distance ----

    /** The row with "distance" from the request's la/lo to the place's, "" when either is missing. */
    private static JSONObject withDistance(JSONObject row, JSONObject place, StubServer.Request request) throws Exception {
        double km = distance(request, place);
        return row.put("distance", Double.isNaN(km) ? "" : String.format(Locale.US, "%.2fkm", km));
    }

    private static JSONArray byDistance(List<JSONObject> rows) {
        Collections.sort(rows, Comparator.comparingDouble(row -> parseKm(row.optString("distance"))));
        return new JSONArray(rows);
    }

    private static double parseKm(String distance) {
        return distance.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(distance.replace("km", ""));
    }

    /** Great-circle distance in km, NaN when a coordinate is missing. */
    private static double distance(StubServer.Request request, JSONObject place) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(request.get("la")));
            double lo1 = Math.toRadians(Double.parseDouble(request.get("lo")));
            double la2 = Math.toRadians(Double.parseDouble(place.optString("la")));
            double lo2 = Math.toRadians(Double.parseDouble(place.optString("lo")));
            double a = Math.pow(Math.sin((la2 - la1) / 2), 2)
                    + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(a));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
