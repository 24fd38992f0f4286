// Stand-in for the app's backend server: the start's actions (version check, the home page and the district of
// a located place) and the rush-buy time slots, on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Versions live in "versions" (per category), the home page's banners in "adverts" and its module grid in
 * "modules" (in the grid's order); the goods, rush goods and goods or shop banners of a district are those of its
 * shops, district "0" meaning all.
 * Rush-buy time slots are the rows of "rush_buy_times" (rush_buy_time_id, rush_buy_time, start_hour, end_hour of
 * today), their goods those of "rush_buy_goods".
 */
public class HomeActions {
    private static final String[] GOODS_KEYS = {"goods_id", "goods_img", "goods_name", "sale_num", "market_price",
            "member_price"};
    /** How many goods the recommend and guess-like rows show. */
    private static final int ROW_SIZE = 3;

    static void register() {
        StubServer.addAction("app.system/checksoftversion", HomeActions::checkVersion);
        StubServer.addAction("index/homepage", HomeActions::homePage);
        StubServer.addAction("index/locatedistrict", HomeActions::locateDistrict);
        StubServer.addAction("goods/rushbuylist", HomeActions::rushBuyList);
    }

    /** The newest version of the category; the app compares its version_num with its own version code. */
    private static StubServer.Reply checkVersion(StubServer.Request request) throws Exception {
        JSONObject newest = null;
        JSONArray versions = StubServer.table("versions");
        for (int i = 0; i < versions.length(); i++) {
            JSONObject version = versions.optJSONObject(i);
            if (request.get("category").equals(version.optString("category"))
                    && (newest == null || version.optInt("version_num") > newest.optInt("version_num"))) {
                newest = version;
            }
        }
        return newest == null ? new StubServer.Reply(StubServer.NO_DATA, "暂无版本信息", "") : StubServer.ok("获取成功", newest);
    }

    /** Banners, modules, newest and best-selling goods, and one page of the specials, for the district. */
    private static StubServer.Reply homePage(StubServer.Request request) throws Exception {
        List<JSONObject> goods = districtGoods(request.get("district_id"));
        JSONArray special = new JSONArray();
        for (JSONObject row : goods) {
            if ("1".equals(row.optString("is_special"))) {
                special.put(row);
            }
        }
        Collections.sort(goods, byDesc("goods_id"));
        JSONArray recommend = firstRows(goods);
        Collections.sort(goods, byDesc("sale_num"));
        JSONArray like = firstRows(goods);
        boolean noOrders = StubServer.find("orders", "user_id", request.get("user_id")) == null;
        JSONObject rushTime = runningRushTime();
        JSONArray rushGoods = rushGoods(rushTime, request.get("district_id"));
        JSONObject page = new JSONObject()
                .put("advert_list", districtAdverts(request.get("district_id")))
                .put("module_list", StubServer.table("modules"))
                .put("recommend_list", recommend)
                .put("like_list", like)
                .put("rush_buy_list", rushGoods)
                .put("group_list", new JSONArray())
                .put("special_list", StubServer.page(special, request).result)
                .put("is_new_user", noOrders ? "1" : "0")
                .put("explain_content", "")
                .put("count_down", rushGoods.length() == 0 ? "0" : String.valueOf(rushTime.optInt("end_hour") * 3600 - secondOfDay()));
        return StubServer.ok("获取成功", page);
    }

    /** Today's time slots, each with its state (0 to come, 1 running, 2 over). */
    private static StubServer.Reply rushBuyList(StubServer.Request request) throws Exception {
        JSONArray times = new JSONArray();
        JSONArray rows = StubServer.table("rush_buy_times");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            String state = secondOfDay() < row.optInt("start_hour") * 3600 ? "0" : secondOfDay() < row.optInt("end_hour") * 3600 ? "1" : "2";
            times.put(new JSONObject(row, new String[]{"rush_buy_time_id", "rush_buy_time"}).put("state", state));
        }
        if (times.length() == 0) {
            return new StubServer.Reply(StubServer.NO_DATA, "暂无抢购", "");
        }
        return StubServer.ok("获取成功", new JSONObject().put("rush_buy_time_list", times));
    }

    /** The time slot running now, or null. */
    static JSONObject runningRushTime() throws Exception {
        JSONArray rows = StubServer.table("rush_buy_times");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row.optInt("start_hour") * 3600 <= secondOfDay() && secondOfDay() < row.optInt("end_hour") * 3600) {
                return row;
            }
        }
        return null;
    }

    /** The goods of the time slot (none for null) of the district's shops at their rush price, for the home page. */
    private static JSONArray rushGoods(JSONObject rushTime, String districtId) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray rows = StubServer.table("rush_buy_goods");
        for (int i = 0; rushTime != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            JSONObject goods = StubServer.find("goods", "goods_id", row.optString("goods_id"));
            if (goods != null && rushTime.optString("rush_buy_time_id").equals(row.optString("rush_buy_time_id"))
                    && inDistrict(goods.optString("merchant_id"), districtId)) {
                result.put(new JSONObject(goods, new String[]{"goods_id", "goods_img", "goods_name", "market_price"})
                        .put("member_price", row.optString("rush_price")).put("sale_num", row.optString("sale_count")));
            }
        }
        return result;
    }

    static int secondOfDay() {
        return LocalTime.now().toSecondOfDay();
    }

    /** The id of the district (layer 2 region) with the located district's name. */
    private static StubServer.Reply locateDistrict(StubServer.Request request) throws Exception {
        JSONArray regions = StubServer.table("regions");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            if ("2".equals(region.optString("layer")) && request.get("district_name").equals(region.optString("region_name"))) {
                return StubServer.ok("定位成功", new JSONObject().put("district_id", region.optString("region_id")));
            }
        }
        return StubServer.fail("当前地区暂未开通");
    }

    /** The goods (home page fields and is_special) of the district's shops. */
    private static List<JSONObject> districtGoods(String districtId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray goods = StubServer.table("goods");
        for (int i = 0; i < goods.length(); i++) {
            JSONObject row = goods.optJSONObject(i);
            if (inDistrict(row.optString("merchant_id"), districtId)) {
                list.add(new JSONObject(row, GOODS_KEYS).put("is_special", row.optString("is_special")));
            }
        }
        return list;
    }

    /** The banners of the district: one of a goods (type 3) or a shop (type 4) shows in its shop's district only. */
    private static JSONArray districtAdverts(String districtId) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray adverts = StubServer.table("adverts");
        for (int i = 0; i < adverts.length(); i++) {
            JSONObject advert = adverts.optJSONObject(i);
            JSONObject goods = "3".equals(advert.optString("advert_type"))
                    ? StubServer.find("goods", "goods_id", advert.optString("key_id")) : null;
            String merchantId = goods != null ? goods.optString("merchant_id")
                    : "4".equals(advert.optString("advert_type")) ? advert.optString("key_id") : null;
            if (merchantId == null || inDistrict(merchantId, districtId)) {
                result.put(advert);
            }
        }
        return result;
    }

    /** Whether the shop is in the district ("0" or "": every district). */
    private static boolean inDistrict(String merchantId, String districtId) throws Exception {
        JSONObject shop = StubServer.find("shops", "merchant_id", merchantId);
        return "0".equals(districtId) || districtId.isEmpty() || (shop != null && districtId.equals(shop.optString("district_id")));
    }

    private static Comparator<JSONObject> byDesc(final String key) {
        return (a, b) -> Integer.compare(b.optInt(key), a.optInt(key));
    }

    private static JSONArray firstRows(List<JSONObject> rows) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < Math.min(ROW_SIZE, rows.size()); i++) {
            result.put(rows.get(i));
        }
        return result;
    }
}
