// Stand-in for the app's backend server: the shopping cart, on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cart is the rows of "carts" (cart_id, user_id, goods_id, merchant_id, first_specification_value_id,
 * second_specification_value_id, buy_num); the same goods in the same specification is one row whose buy_num grows.
 * The stock of a specification is that of its row in the goods' stock_price_list, else the goods' stock_num.
 */
public class CartActions {
    static void register() {
        StubServer.addAction("goods/addshopcart", CartActions::addShopCart);
    }

    private static StubServer.Reply addShopCart(StubServer.Request request) throws Exception {
        if (AccountActions.user(request) == null) {
            return StubServer.fail("请先登录");
        }
        JSONObject goods = StubServer.find("goods", "goods_id", request.get("goods_id"));
        if (goods == null) {
            return StubServer.fail("商品不存在");
        }
        String first = request.get("first_specification_value_id");
        String second = request.get("second_specification_value_id");
        int buyNum = request.getInt("buy_num", 0);
        JSONObject row = cartRow(request.get("user_id"), goods.optString("goods_id"), first, second);
        int inCart = row == null ? 0 : row.optInt("buy_num");
        if (buyNum <= 0) {
            return StubServer.fail("请选择购买数量");
        }
        if (inCart + buyNum > stock(goods, first, second)) {
            return StubServer.fail("库存不足");
        }
        if (row == null) {
            row = new JSONObject().put("cart_id", StubServer.nextId("carts", "cart_id")).put("user_id", request.get("user_id"))
                    .put("goods_id", goods.optString("goods_id")).put("merchant_id", goods.optString("merchant_id"))
                    .put("first_specification_value_id", first).put("second_specification_value_id", second);
            StubServer.table("carts").put(row);
        }
        row.put("buy_num", String.valueOf(inCart + buyNum));
        return StubServer.ok("加入购物车成功", new JSONObject().put("shop_cart_count", String.valueOf(count(request.get("user_id")))));
    }

    /** The stock of the goods in this specification. */
    static int stock(JSONObject goods, String first, String second) {
        JSONArray prices = goods.optJSONArray("stock_price_list");
        if (prices == null || prices.length() == 0) {
            return goods.optInt("stock_num");
        }
        for (int i = 0; i < prices.length(); i++) {
            JSONObject price = prices.optJSONObject(i);
            if (first.equals(price.optString("first_specification_value_id"))
                    && (second.equals(price.optString("second_specification_value_id"))
                    || "0".equals(price.optString("second_specification_value_id")) && (second.isEmpty() || "0".equals(second)))) {
                return price.optInt("stock");
            }
        }
        return 0;
    }

    static JSONObject cartRow(String userId, String goodsId, String first, String second) throws Exception {
        JSONArray rows = StubServer.table("carts");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (userId.equals(row.optString("user_id")) && goodsId.equals(row.optString("goods_id"))
                    && first.equals(row.optString("first_specification_value_id"))
                    && second.equals(row.optString("second_specification_value_id"))) {
                return row;
            }
        }
        return null;
    }

    /** How many goods the user's cart holds. */
    static int count(String userId) throws Exception {
        int count = 0;
        JSONArray rows = StubServer.table("carts");
        for (int i = 0; i < rows.length(); i++) {
            if (userId.equals(rows.optJSONObject(i).optString("user_id"))) {
                count += rows.optJSONObject(i).optInt("buy_num");
            }
        }
        return count;
    }
}
