// Stand-in for the app's backend server: goods (categories, lists with sort and filter, hot search words, the
// detail with its parameters and comments, collecting one), on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods are the rows of "goods" (with specification, stock_price_list and parameters), their categories those of
 * "categories" (parent_id "0": first level), their images those of "goods_gallery", their comments those of
 * "goods_comments" (comment_id, goods_id, user_id, score, comment, images, add_time), the hot search words those of
 * "hot_search" (district_id "0": every district). Collected goods are the rows of "goods_collections" (user_id,
 * goods_id, add_time); a viewed goods leaves a footprint in "tracks" (user_id, goods_id, add_time).
 */
public class GoodsActions {
    private static final String[] LIST_KEYS = {"goods_id", "goods_img", "goods_name", "sale_num", "market_price", "is_recommend"};

    static void register() {
        StubServer.addAction("goods/editgoodscollection", GoodsActions::editCollection);
        StubServer.addAction("goods/goodsclasslist", GoodsActions::classList);
        StubServer.addAction("goods/goodslist", GoodsActions::goodsList);
        StubServer.addAction("goods/hotsearchlist", GoodsActions::hotSearchList);
        StubServer.addAction("goods/goodsinfo", GoodsActions::goodsInfo);
        StubServer.addAction("goods/goodsparameterlist", GoodsActions::parameterList);
        StubServer.addAction("goods/goodscommentlist", request -> StubServer.page(comments(request.get("goods_id")), request));
    }

    /** The categories under parent_id; for a shop (merchant_id not "0") only those holding goods of the shop. */
    private static StubServer.Reply classList(StubServer.Request request) throws Exception {
        JSONArray result = classes(request.get("parent_id"), request.get("merchant_id"));
        return result.length() == 0 ? new StubServer.Reply(StubServer.NO_DATA, "该分类下暂无子分类", result)
                : StubServer.ok("获取成功", result);
    }

    /**
     * One page of goods of the shop and category (with its sub-categories) whose name or category name holds
     * key_words; type "2" keeps the specials. order_type: 1 sales, 2 comment score, 3 price high to low, 4 low to
     * high, else newest. class_list holds the sub-categories of class_id.
     */
    private static StubServer.Reply goodsList(StubServer.Request request) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        Map<JSONObject, Double> sortKeys = new HashMap<>();
        for (JSONObject goods : goodsOf(request.get("merchant_id"), request.get("class_id"))) {
            JSONObject category = StubServer.find("categories", "class_id", goods.optString("class_id"));
            if ((goods.optString("goods_name").contains(request.get("key_words"))
                    || (category != null && category.optString("class_name").contains(request.get("key_words"))))
                    && (!"2".equals(request.get("type")) || "1".equals(goods.optString("is_special")))) {
                rows.add(goods);
                switch (request.get("order_type")) {
                    case "1":
                        sortKeys.put(goods, -goods.optDouble("sale_num"));
                        break;
                    case "2":
                        sortKeys.put(goods, -score(goods.optString("goods_id")));
                        break;
                    case "3":
                        sortKeys.put(goods, -goods.optDouble("market_price"));
                        break;
                    case "4":
                        sortKeys.put(goods, goods.optDouble("market_price"));
                        break;
                    default:
                        sortKeys.put(goods, -goods.optDouble("goods_id"));
                }
            }
        }
        rows.sort(Comparator.comparingDouble(sortKeys::get));
        JSONArray list = new JSONArray();
        for (JSONObject goods : rows) {
            list.put(new JSONObject(goods, LIST_KEYS));
        }
        StubServer.Reply page = StubServer.page(list, request);
        JSONArray classes = isAll(request.get("class_id")) ? new JSONArray() : classes(request.get("class_id"), "0");
        return new StubServer.Reply(page.code, page.msg, new JSONObject().put("class_list", classes).put("goods_list", page.result));
    }

    private static StubServer.Reply hotSearchList(StubServer.Request request) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray rows = StubServer.table("hot_search");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if ("0".equals(row.optString("district_id")) || request.get("district_id").equals(row.optString("district_id"))) {
                result.put(new JSONObject().put("hot_search_content", row.optString("name")));
            }
        }
        return result.length() == 0 ? new StubServer.Reply(StubServer.NO_DATA, "暂无数据", result) : StubServer.ok("获取成功", result);
    }

    /**
     * The goods with its shop, images, specifications, latest comments and whether the user collected it; a goods
     * of the running rush-buy slot is in activity "2" at its rush price (goods_point) until the slot ends.
     */
    private static StubServer.Reply goodsInfo(StubServer.Request request) throws Exception {
        JSONObject goods = StubServer.find("goods", "goods_id", request.get("goods_id"));
        if (goods == null) {
            return StubServer.fail("商品不存在");
        }
        String goodsId = goods.optString("goods_id");
        if (AccountActions.user(request) != null) {
            JSONArray tracks = StubServer.table("tracks");
            for (int i = tracks.length() - 1; i >= 0; i--) {
                if (request.get("user_id").equals(tracks.optJSONObject(i).optString("user_id"))
                        && goodsId.equals(tracks.optJSONObject(i).optString("goods_id"))) {
                    tracks.remove(i);
                }
            }
            tracks.put(new JSONObject().put("user_id", request.get("user_id")).put("goods_id", goodsId)
                    .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        }
        JSONObject shop = StubServer.find("shops", "merchant_id", goods.optString("merchant_id"));
        JSONObject coupon = StubServer.find("coupons", "merchant_id", shop.optString("merchant_id"));
        JSONObject merchant = new JSONObject().put("merchant_id", shop.optString("merchant_id"))
                .put("merchant_name", shop.optString("merchant_name")).put("merchant_logo", shop.optString("merchantlogo"))
                .put("merchant_desc", shop.optString("address"))
                .put("goods_count", String.valueOf(goodsOf(shop.optString("merchant_id"), "0").size()))
                .put("coupon_name", coupon == null ? "" : coupon.optString("coupon_name"));
        JSONArray gallery = new JSONArray();
        JSONArray images = StubServer.table("goods_gallery");
        for (int i = 0; i < images.length(); i++) {
            if (goodsId.equals(images.optJSONObject(i).optString("goods_id"))) {
                gallery.put(images.optJSONObject(i));
            }
        }
        JSONObject rushTime = HomeActions.runningRushTime();
        JSONObject rush = rushTime == null ? null : StubServer.find("rush_buy_goods", "rush_buy_time_id",
                rushTime.optString("rush_buy_time_id"), "goods_id", goodsId);
        String rushPrice = rush == null ? null : rush.optString("rush_price");
        JSONArray stockPrices = new JSONArray();
        JSONArray prices = goods.optJSONArray("stock_price_list");
        for (int i = 0; prices != null && i < prices.length(); i++) {
            JSONObject price = prices.optJSONObject(i);
            stockPrices.put(new JSONObject(price, new String[]{"first_specification_value_id", "second_specification_value_id"})
                    .put("goods_price", price.optString("price")).put("goods_stock", price.optString("stock")).put("goods_point", rushPrice));
        }
        JSONArray latest = new JSONArray();
        JSONArray comments = comments(goodsId);
        for (int i = 0; i < Math.min(2, comments.length()); i++) {
            latest.put(comments.opt(i));
        }
        JSONObject info = new JSONObject(goods, new String[]{"goods_id", "goods_name", "member_price", "sale_num", "stock_num",
                "is_special", "specification"})
                .put("mark_price", goods.optString("market_price")).put("goods_activity", rush == null ? "0" : "2")
                .put("goods_detail_url", goods.optString("goods_detail_url", "about:blank"))
                .put("share_title", goods.optString("goods_name")).put("share_content", shop.optString("merchant_name"))
                .put("is_collect", isCollected(request.get("user_id"), goodsId))
                .put("goodsgallerylist", gallery).put("stock_price_list", stockPrices).put("goods_comment_list", latest)
                .put("merchant_info", merchant)
                .put("user_info", new JSONObject().put("user_id", shop.optString("user_id")).put("nick_name", shop.optString("merchant_name")));
        if (rush != null) {
            info.put("goods_point", rushPrice)
                    .put("left_time", String.valueOf(rushTime.optInt("end_hour") * 3600 - HomeActions.secondOfDay()))
                    .put("sale_percent", String.valueOf(rush.optInt("sale_count") * 100 / Math.max(1, rush.optInt("stock_num"))));
        }
        return StubServer.ok("获取成功", info);
    }

    private static StubServer.Reply parameterList(StubServer.Request request) throws Exception {
        JSONObject goods = StubServer.find("goods", "goods_id", request.get("goods_id"));
        if (goods == null) {
            return StubServer.fail("商品不存在");
        }
        JSONArray result = new JSONArray();
        JSONArray parameters = goods.optJSONArray("parameters");
        for (int i = 0; parameters != null && i < parameters.length(); i++) {
            result.put(new JSONObject().put("goods_class_attribute_id", String.valueOf(i + 1))
                    .put("goods_class_attribute_name", parameters.optJSONObject(i).optString("name"))
                    .put("goods_classattribute_value_name", parameters.optJSONObject(i).optString("value")));
        }
        return result.length() == 0 ? new StubServer.Reply(StubServer.NO_DATA, "暂无参数", result) : StubServer.ok("获取成功", result);
    }

    /** The comments of the goods, newest first, with the commenting user's nick name and head image. */
    private static JSONArray comments(String goodsId) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray rows = StubServer.table("goods_comments");
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.optJSONObject(i);
            if (goodsId.equals(row.optString("goods_id"))) {
                JSONObject user = StubServer.find("users", "user_id", row.optString("user_id"));
                JSONArray images = new JSONArray();
                JSONArray paths = row.optJSONArray("images");
                for (int j = 0; paths != null && j < paths.length(); j++) {
                    images.put(new JSONObject().put("comment_gallery_id", String.valueOf(j + 1)).put("comment_thumb_img", paths.optString(j))
                            .put("comment_big_img", paths.optString(j)).put("comment_source_img", paths.optString(j)));
                }
                result.put(new JSONObject(row, new String[]{"score", "comment", "add_time"})
                        .put("nick_name", user == null ? "" : user.optString("nick_name"))
                        .put("head_img", user == null ? "" : user.optString("head_img")).put("comment_img_list", images));
            }
        }
        return result;
    }

    /** The average comment score of the goods, 0 without comments. */
    private static double score(String goodsId) throws Exception {
        JSONArray comments = comments(goodsId);
        double sum = 0;
        for (int i = 0; i < comments.length(); i++) {
            sum += comments.optJSONObject(i).optDouble("score", 0);
        }
        return comments.length() == 0 ? 0 : sum / comments.length();
    }

    /** The categories under the parent; for a shop (not "0") only those holding goods of the shop. */
    private static JSONArray classes(String parentId, String merchantId) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray classes = StubServer.table("categories");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject row = classes.optJSONObject(i);
            if (parentId.equals(row.optString("parent_id"))
                    && (isAll(merchantId) || !goodsOf(merchantId, row.optString("class_id")).isEmpty())) {
                result.put(new JSONObject(row, new String[]{"class_id", "class_name", "thumb_img"}));
            }
        }
        return result;
    }

    /** The goods of the shop ("0": all shops) in the category or one of its sub-categories ("0": all). */
    private static List<JSONObject> goodsOf(String merchantId, String classId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray goods = StubServer.table("goods");
        for (int i = 0; i < goods.length(); i++) {
            JSONObject row = goods.optJSONObject(i);
            JSONObject category = StubServer.find("categories", "class_id", row.optString("class_id"));
            boolean inClass = isAll(classId) || classId.equals(row.optString("class_id"))
                    || (category != null && classId.equals(category.optString("parent_id")));
            if (inClass && (isAll(merchantId) || merchantId.equals(row.optString("merchant_id")))) {
                list.add(row);
            }
        }
        return list;
    }

    private static boolean isAll(String id) {
        return id.isEmpty() || "0".equals(id);
    }

    /** Collects the goods, or un-collects it when collected; both answer success. */
    private static StubServer.Reply editCollection(StubServer.Request request) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("请先登录");
        }
        if (StubServer.find("goods", "goods_id", request.get("goods_id")) == null) {
            return StubServer.fail("商品不存在");
        }
        JSONArray rows = StubServer.table("goods_collections");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (request.get("user_id").equals(row.optString("user_id")) && request.get("goods_id").equals(row.optString("goods_id"))) {
                rows.remove(i);
                return StubServer.ok("取消收藏成功", "");
            }
        }
        rows.put(new JSONObject().put("user_id", request.get("user_id")).put("goods_id", request.get("goods_id"))
                .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return StubServer.ok("收藏成功", "");
    }

    /** Whether the user has collected the goods ("1") or not ("0"). */
    static String isCollected(String userId, String goodsId) throws Exception {
        return StubServer.find("goods_collections", "user_id", userId, "goods_id", goodsId) == null ? "0" : "1";
    }
}
