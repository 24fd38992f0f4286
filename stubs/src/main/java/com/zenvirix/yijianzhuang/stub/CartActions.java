// Stand-in for the app's backend server: the shopping cart (add, list, change a count, delete), on the store of
// StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The cart is the rows of "carts" (cart_id, user_id, goods_id, merchant_id, first_specification_value_id,
 * second_specification_value_id, buy_num); the same goods in the same specification is one row whose buy_num grows.
 * The stock and price of a specification are those of its row in the goods' stock_price_list, else the goods'
 * stock_num and member_price. The list shows the app's shop_cart_id for cart_id; goods that are gone or out of
 * stock are listed as invalid.
 */
public class CartActions {
    static void register() {
        StubServer.addAction("goods/addshopcart", CartActions::addShopCart);
        StubServer.addAction("goods/shopcartlist", CartActions::cartList);
        StubServer.addAction("goods/updateshopcartcount", CartActions::updateCount);
        StubServer.addAction("goods/delshopcart", CartActions::delete);
    }

    /** The user's cart by shop, in the order the goods were added; 101 when it is empty. */
    private static StubServer.Reply cartList(StubServer.Request request) throws Exception {
        JSONArray merchants = new JSONArray();
        JSONArray invalid = new JSONArray();
        JSONArray rows = StubServer.table("carts");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (!request.get("user_id").equals(row.optString("user_id"))) {
                continue;
            }
            String first = row.optString("first_specification_value_id");
            String second = row.optString("second_specification_value_id");
            JSONObject goods = StubServer.find("goods", "goods_id", row.optString("goods_id"));
            JSONObject item = goods == null ? new JSONObject() : goodsRow(goods, first, second);
            item.put("shop_cart_id", row.optString("cart_id")).put("buy_num", row.optString("buy_num"));
            if (goods == null || stock(goods, first, second) <= 0) {
                invalid.put(item);
                continue;
            }
            JSONObject merchant = null;
            for (int j = 0; j < merchants.length(); j++) {
                if (item.optString("merchant_id").equals(merchants.optJSONObject(j).optString("merchant_id"))) {
                    merchant = merchants.optJSONObject(j);
                }
            }
            if (merchant == null) {
                JSONObject shop = StubServer.find("shops", "merchant_id", item.optString("merchant_id"));
                merchant = new JSONObject().put("merchant_id", item.optString("merchant_id"))
                        .put("merchant_name", item.optString("merchant_name"))
                        .put("merchant_logo", shop == null ? "" : shop.optString("merchantlogo")).put("goods_list", new JSONArray());
                merchants.put(merchant);
            }
            merchant.getJSONArray("goods_list").put(item);
        }
        JSONObject result = new JSONObject().put("merchant_list", merchants).put("invalid_goods_list", invalid);
        return merchants.length() + invalid.length() == 0 ? new StubServer.Reply(StubServer.NO_DATA, "购物车是空的", result)
                : StubServer.ok("获取成功", result);
    }

    private static StubServer.Reply updateCount(StubServer.Request request) throws Exception {
        JSONObject row = StubServer.find("carts", "cart_id", request.get("shop_cart_id"));
        if (row == null) {
            return StubServer.fail("购物车中没有该商品");
        }
        int buyNum = request.getInt("buy_num", 0);
        JSONObject goods = StubServer.find("goods", "goods_id", row.optString("goods_id"));
        if (buyNum <= 0) {
            return StubServer.fail("请输入正确的数量");
        }
        if (goods == null || buyNum > stock(goods, row.optString("first_specification_value_id"),
                row.optString("second_specification_value_id"))) {
            return StubServer.fail("库存不足");
        }
        row.put("buy_num", String.valueOf(buyNum));
        return StubServer.ok("修改成功", "");
    }

    /** Deletes the user's cart rows of the comma-separated shop_cart_id. */
    private static StubServer.Reply delete(StubServer.Request request) throws Exception {
        List<String> ids = Arrays.asList(request.get("shop_cart_id").split(","));
        JSONArray rows = StubServer.table("carts");
        int deleted = 0;
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.optJSONObject(i);
            if (request.get("user_id").equals(row.optString("user_id")) && ids.contains(row.optString("cart_id"))) {
                rows.remove(i);
                deleted++;
            }
        }
        return deleted == 0 ? StubServer.fail("请选择要删除的商品") : StubServer.ok("删除成功", "");
    }

    /**
     * The goods in this specification as the cart and the orders show it: goods_id, goods_name, goods_photo,
     * goods_price, market_price, stock_num, merchant_id, merchant_name and the specification ids and names.
     */
    static JSONObject goodsRow(JSONObject goods, String first, String second) throws Exception {
        JSONObject shop = StubServer.find("shops", "merchant_id", goods.optString("merchant_id"));
        JSONObject row = new JSONObject(goods, new String[]{"goods_id", "goods_name", "market_price", "merchant_id"})
                .put("goods_photo", goods.optString("goods_img")).put("merchant_name", shop == null ? "" : shop.optString("merchant_name"))
                .put("goods_price", price(goods, first, second)).put("stock_num", String.valueOf(stock(goods, first, second)))
                .put("first_specification_value_id", first).put("second_specification_value_id", second);
        String[] keys = {"first", "second"};
        JSONArray specifications = goods.optJSONArray("specification");
        for (int i = 0; specifications != null && i < Math.min(2, specifications.length()); i++) {
            JSONArray values = specifications.optJSONObject(i).optJSONArray("specification_value_list");
            for (int j = 0; values != null && j < values.length(); j++) {
                if (values.optJSONObject(j).optString("specification_value_id").equals(i == 0 ? first : second)) {
                    row.put(keys[i] + "_specification_name", specifications.optJSONObject(i).optString("specification_name"))
                            .put(keys[i] + "_specification_value_name", values.optJSONObject(j).optString("specification_value_name"));
                }
            }
        }
        return row;
    }

    /** The price of the goods in this specification. */
    static String price(JSONObject goods, String first, String second) {
        JSONObject row = priceRow(goods, first, second);
        return row == null ? goods.optString("member_price") : row.optString("price");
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
        JSONObject price = priceRow(goods, first, second);
        return price == null ? 0 : price.optInt("stock");
    }

    /** The row of the goods' stock_price_list for this specification, or null. */
    private static JSONObject priceRow(JSONObject goods, String first, String second) {
        JSONArray prices = goods.optJSONArray("stock_price_list");
        for (int i = 0; prices != null && i < prices.length(); i++) {
            JSONObject price = prices.optJSONObject(i);
            if (first.equals(price.optString("first_specification_value_id"))
                    && (second.equals(price.optString("second_specification_value_id"))
                    || "0".equals(price.optString("second_specification_value_id")) && (second.isEmpty() || "0".equals(second)))) {
                return price;
            }
        }
        return null;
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
