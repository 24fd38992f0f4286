// Stand-in for the app's backend server: the user's collections (collected goods, footprints, collected shops):
// lists and deletes, on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collected goods are the rows of "goods_collections" (user_id, goods_id, add_time, as GoodsActions writes them),
 * footprints those of "tracks" (user_id, goods_id, add_time, as goods/goodsinfo writes them), collected shops those
 * of "merchant_collections" (user_id, merchant_id, add_time, as ShopsActions writes them); each list newest first.
 * A user has one collection of a goods, and one footprint a goods is shown, so usergoodscollection_id and tracks_id
 * are the goods_id; a delete takes them joined with "|".
 */
public class CollectionActions {
    private static final String[] GOODS_KEYS = {"goods_id", "goods_img", "goods_name", "market_price", "sale_num"};
    /** How many goods a collected shop's row shows. */
    private static final int SHOP_GOODS = 3;

    static void register() {
        StubServer.addAction("user/usergoodscollectionlist", request -> goodsList(request, "goods_collections", "usergoodscollection_id"));
        StubServer.addAction("user/mytrackslist", request -> goodsList(request, "tracks", "tracks_id"));
        StubServer.addAction("user/deletegoodscollectioninfo", request -> delete(request, "goods_collections", "goods_id",
                request.get("usergoodscollection_id").split("\\|")));
        StubServer.addAction("user/deletemytracksinfo", request -> delete(request, "tracks", "goods_id",
                request.get("tracks_id").split("\\|")));
        StubServer.addAction("user/storecollectionlist", CollectionActions::shopList);
        StubServer.addAction("user/deletestorecollectioninfo", request -> delete(request, "merchant_collections",
                "merchant_id", request.get("merchant_id")));
    }

    /** The goods of the user's rows of the table, newest first, each goods once, with its id under idKey. */
    private static StubServer.Reply goodsList(StubServer.Request request, String table, String idKey) throws Exception {
        List<String> goodsIds = new ArrayList<>();
        JSONArray result = new JSONArray();
        JSONArray rows = StubServer.table(table);
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.optJSONObject(i);
            JSONObject goods = StubServer.find("goods", "goods_id", row.optString("goods_id"));
            if (goods != null && request.get("user_id").equals(row.optString("user_id"))
                    && !goodsIds.contains(row.optString("goods_id"))) {
                goodsIds.add(row.optString("goods_id"));
                result.put(new JSONObject(goods, GOODS_KEYS).put(idKey, row.optString("goods_id")));
            }
        }
        return StubServer.page(result, request);
    }

    /** The user's collected shops, newest first, with a few of each shop's goods. */
    private static StubServer.Reply shopList(StubServer.Request request) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray rows = StubServer.table("merchant_collections");
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.optJSONObject(i);
            JSONObject shop = StubServer.find("shops", "merchant_id", row.optString("merchant_id"));
            if (shop == null || !request.get("user_id").equals(row.optString("user_id"))) {
                continue;
            }
            JSONArray goods = new JSONArray();
            JSONArray allGoods = StubServer.table("goods");
            for (int j = 0; j < allGoods.length() && goods.length() < SHOP_GOODS; j++) {
                if (shop.optString("merchant_id").equals(allGoods.optJSONObject(j).optString("merchant_id"))) {
                    goods.put(new JSONObject(allGoods.optJSONObject(j), new String[]{"goods_id", "goods_img", "market_price"}));
                }
            }
            result.put(new JSONObject(shop, new String[]{"merchant_id", "merchant_name"})
                    .put("merchant_logo", shop.optString("merchantlogo")).put("storegoods_list", goods));
        }
        return StubServer.page(result, request);
    }

    /** Removes the user's rows of the table whose key is one of the values; fails when there is none. */
    private static StubServer.Reply delete(StubServer.Request request, String table, String key, String... values)
            throws Exception {
        List<String> ids = Arrays.asList(values);
        JSONArray rows = StubServer.table(table);
        int removed = 0;
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.optJSONObject(i);
            if (request.get("user_id").equals(row.optString("user_id")) && ids.contains(row.optString(key))) {
                rows.remove(i);
                removed++;
            }
        }
        return removed == 0 ? StubServer.fail("记录不存在") : StubServer.ok("删除成功", "");
    }
}
