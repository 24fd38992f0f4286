// Stand-in for the app's backend server: goods (collecting one), on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Collected goods are the rows of "goods_collections" (user_id, goods_id, add_time).
 */
public class GoodsActions {
    static void register() {
        StubServer.addAction("goods/editgoodscollection", GoodsActions::editCollection);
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
        JSONArray rows = StubServer.table("goods_collections");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (userId.equals(row.optString("user_id")) && goodsId.equals(row.optString("goods_id"))) {
                return "1";
            }
        }
        return "0";
    }
}
