// Stand-in for the app's backend server: confirming and submitting goods orders (the chosen goods of the cart, or
// one goods bought at once), the shops' logistics choices, and the orders after purchase (the buyer's and the shop
// owner's lists, detail, state changes, refund and after-sale, return logistics, goods comments, sending goods,
// changing an unpaid order's prices, the logistics trace), on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A shop's logistics choices are the rows of "merchant_logistics" (logistics_id, merchant_id, logistics_name,
 * logistics_fees); the first is the one an order starts with. A submission makes one row of "orders" per shop,
 * holding what the order list and order detail show: order_id, order_no, pay_sn (shared by the orders of one
 * submission, PayActions pays them together), user_id, nick_name, merchant_id, merchant_name, order_state (the
 * codes the order screens switch on: "1" unpaid, "2" to send, "3" sent, "4" received (to comment), "5" commented,
 * "6" cancelled, "7" after-sale applied, "8" return agreed (the buyer enters the return's logistic number), "9"
 * returning, "10" refund applied, "11" refunded; order_state_name is given from it when an order is served),
 * order_source, goods_total_fees, logistics_id, logistics_name, logistics_fees,
 * order_total_fees (goods and logistics), coupon_id, coupon_amount, red_amount, score_amount, pay_amount (what is
 * left to pay; "2" at once when nothing is), memo, logistics_number, logistics_company, payment_name (PayActions
 * sets it), add_time, default_address_info (the address as it was: address_id, consignee, telphone, the area
 * names and address_detail with the area before it) and order_goods_list (id, goods_id, goods_name, goods_photo,
 * goods_price, market_price, buy_num, merchant_id, merchant_name, the specification ids and names). A used
 * coupon's row of "user_coupons" gets state "2"; the red amount and points used leave the user; submitted cart
 * rows are deleted.
 * <p>
 * After purchase: the lists' tabs ask order_state "-1" (all) or 1 to 5, each tab standing for the states in
 * {@link #TAB_STATES}; a buyer's deleted order keeps its row with is_delete "1" and leaves the buyer's list.
 * Refund and after-sale applications are rows of "order_refunds" (refund_id, order_id, user_id, refund_type "1"
 * refund of an unsent order, "2" after-sale, apply_reason, images, logistics_number of the return, add_time).
 * Goods comments are rows of "goods_comments" (comment_id, goods_id, user_id, order_id, score, comment, images,
 * add_time). Uploaded images are kept by name (there is no image host): "upload/" + the form field + ".jpg".
 * Sending goods with a number and confirming receipt add rows to "logistics_traces" (logistics_number,
 * present_position, handler, add_time), which order/logisticslist lists newest first. A shop owner is the user
 * whose merchant_id is the order's.
 */
public class OrderActions {
    /** What one point is worth in yuan. */
    private static final BigDecimal DEDUCTION = new BigDecimal("0.01");
    private static final String[] STATE_NAMES = {"", "待付款", "待发货", "待收货", "待评价", "已完成", "已取消", "售后处理中",
            "待退货", "退货中", "退款中", "已退款"};
    /** The order states each tab of the order lists (待付款, 待发货, 已发货, 已收货, 已取消) stands for. */
    private static final String[][] TAB_STATES = {{}, {"1"}, {"2"}, {"3"}, {"4", "5"}, {"6"}};

    static void register() {
        StubServer.addAction("merchant/merchantlogisticslist", OrderActions::logisticsList);
        StubServer.addAction("order/shopcartorderconfirm", OrderActions::shopCartConfirm);
        StubServer.addAction("order/orderconfirm", OrderActions::goodsConfirm);
        StubServer.addAction("order/addshopcartorder", OrderActions::addShopCartOrder);
        StubServer.addAction("order/addorder", OrderActions::addOrder);
        StubServer.addAction("order/orderlist", OrderActions::orderList);
        StubServer.addAction("order/orderinfo", OrderActions::orderInfo);
        StubServer.addAction("order/ordercount", OrderActions::orderCount);
        StubServer.addAction("order/editorderstate", OrderActions::editOrderState);
        StubServer.addAction("order/applyrefund", OrderActions::applyRefund);
        StubServer.addAction("order/addrefundlogistics", OrderActions::addRefundLogistics);
        StubServer.addAction("order/addgoodscomment", OrderActions::addGoodsComment);
        StubServer.addAction("order/editordergoodsprice", OrderActions::editOrderGoodsPrice);
        StubServer.addAction("order/sendgoods", OrderActions::sendGoods);
        StubServer.addAction("order/logisticslist", OrderActions::logisticsTrace);
    }

    private static StubServer.Reply logisticsList(StubServer.Request request) throws Exception {
        return StubServer.page(logistics(request.get("merchant_id"), null), request);
    }

    /** The chosen cart rows by shop, each shop with its total, usable coupons and first logistics choice. */
    private static StubServer.Reply shopCartConfirm(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("请先登录");
        }
        List<JSONObject> merchants = new ArrayList<>();
        String error = addCartGoods(merchants, user, request.get("shop_cart_id"));
        if (error != null) {
            return StubServer.fail(error);
        }
        JSONArray merchantList = new JSONArray();
        for (JSONObject merchant : merchants) {
            merchantList.put(withTotals(merchant, user, logistics(merchant.optString("merchant_id"), null).optJSONObject(0)));
        }
        return StubServer.ok("获取成功", confirmInfo(user).put("merchant_list", merchantList));
    }

    /** One goods bought at once: the goods, its shop's total, usable coupons and first logistics choice. */
    private static StubServer.Reply goodsConfirm(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("请先登录");
        }
        JSONObject goods = orderGoods(request);
        if (goods == null) {
            return StubServer.fail("商品库存不足");
        }
        JSONObject merchant = withTotals(merchantOf(goods), user, logistics(goods.optString("merchant_id"), null).optJSONObject(0));
        JSONObject result = confirmInfo(user).put("goods_info", goods);
        for (String key : new String[]{"total_price", "coupon_count", "logistics_id", "logistics_name", "logistics_fees"}) {
            result.put(key, merchant.opt(key));
        }
        return StubServer.ok("获取成功", result);
    }

    /** cart_splicing: per shop "cart ids&coupon id&logistics id&memo", the shops joined by "|". */
    private static StubServer.Reply addShopCartOrder(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("请先登录");
        }
        List<JSONObject> merchants = new ArrayList<>();
        List<String> cartIds = new ArrayList<>();
        for (String segment : request.get("cart_splicing").split("\\|")) {
            String[] parts = segment.split("&", -1);
            String error = parts.length < 4 ? "订单信息有误" : addCartGoods(merchants, user, parts[0]);
            if (error != null) {
                return StubServer.fail(error);
            }
            merchants.get(merchants.size() - 1).put("coupon_id", parts[1]).put("logistics_id", parts[2]).put("memo", parts[3]);
            cartIds.addAll(Arrays.asList(parts[0].split(",")));
        }
        StubServer.Reply reply = submit(user, request, merchants);
        JSONArray carts = StubServer.table("carts");
        for (int i = carts.length() - 1; i >= 0 && reply.code == StubServer.SUCCESS; i--) {
            if (cartIds.contains(carts.optJSONObject(i).optString("cart_id"))) {
                carts.remove(i);
            }
        }
        return reply;
    }

    private static StubServer.Reply addOrder(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("请先登录");
        }
        JSONObject goods = orderGoods(request);
        if (goods == null) {
            return StubServer.fail("商品库存不足");
        }
        JSONObject merchant = merchantOf(goods).put("coupon_id", request.get("coupon_id"))
                .put("logistics_id", request.get("logistics_id")).put("memo", request.get("memo"));
        return submit(user, request, new ArrayList<>(Arrays.asList(merchant)));
    }

    /** Checks the address, logistics and coupons, then makes the orders; the reply is ShopsAddOrderResultModel. */
    private static StubServer.Reply submit(JSONObject user, StubServer.Request request, List<JSONObject> merchants) throws Exception {
        JSONObject address = StubServer.find("addresses", "address_id", request.get("address_id"));
        if (address == null || !user.optString("user_id").equals(address.optString("user_id"))) {
            return StubServer.fail("请选择收货地址");
        }
        for (JSONObject merchant : merchants) {
            JSONObject logistics = logistics(merchant.optString("merchant_id"), merchant.optString("logistics_id")).optJSONObject(0);
            if (logistics == null) {
                return StubServer.fail("请选择配送方式");
            }
            withTotals(merchant, user, logistics);
            String couponId = merchant.optString("coupon_id");
            if (!couponId.isEmpty() && !"0".equals(couponId) && !usableCoupons(user, merchant).containsKey(couponId)) {
                return StubServer.fail("该优惠券不可用");
            }
        }
        BigDecimal red = "1".equals(request.get("use_red")) ? new BigDecimal(user.optString("red_amount", "0")) : BigDecimal.ZERO;
        BigDecimal points = "1".equals(request.get("use_point")) ? new BigDecimal(user.optInt("user_points")).multiply(DEDUCTION) : BigDecimal.ZERO;
        BigDecimal redUsed = BigDecimal.ZERO, pointsUsed = BigDecimal.ZERO, need = BigDecimal.ZERO;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String paySn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + StubServer.nextId("orders", "order_id");
        JSONObject addressInfo = new JSONObject(address, new String[]{"address_id", "consignee", "telphone", "province_name",
                "city_name", "district_name"}).put("address_detail", address.optString("province_name")
                + address.optString("city_name") + address.optString("district_name") + address.optString("address_detail"));
        String firstOrderId = null;
        for (JSONObject merchant : merchants) {
            JSONObject userCoupon = usableCoupons(user, merchant).get(merchant.optString("coupon_id"));
            BigDecimal coupon = userCoupon == null ? BigDecimal.ZERO
                    : new BigDecimal(StubServer.find("coupons", "coupon_id", userCoupon.optString("coupon_id")).optString("coupon_amount"));
            BigDecimal total = new BigDecimal(merchant.optString("total_price")).add(new BigDecimal(merchant.optString("logistics_fees")));
            BigDecimal due = total.subtract(coupon).max(BigDecimal.ZERO);
            BigDecimal orderRed = red.subtract(redUsed).min(due);
            due = due.subtract(orderRed);
            BigDecimal orderPoints = points.subtract(pointsUsed).min(due);
            due = due.subtract(orderPoints);
            redUsed = redUsed.add(orderRed);
            pointsUsed = pointsUsed.add(orderPoints);
            need = need.add(due);
            if (userCoupon != null) {
                userCoupon.put("state", "2");
            }
            String orderId = StubServer.nextId("orders", "order_id");
            firstOrderId = firstOrderId == null ? orderId : firstOrderId;
            JSONArray goodsList = merchant.getJSONArray("goods_list");
            for (int i = 0; i < goodsList.length(); i++) {
                JSONObject goods = goodsList.optJSONObject(i).put("id", orderId + "0" + (i + 1));
                goods.remove("shop_cart_id");
                goods.remove("stock_num");
            }
            StubServer.table("orders").put(new JSONObject().put("order_id", orderId)
                    .put("order_no", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", Integer.parseInt(orderId)))
                    .put("pay_sn", paySn).put("user_id", user.optString("user_id")).put("nick_name", user.optString("nick_name"))
                    .put("merchant_id", merchant.optString("merchant_id")).put("merchant_name", merchant.optString("merchant_name"))
                    .put("order_state", due.signum() > 0 ? "1" : "2").put("order_source", request.get("order_source"))
                    .put("goods_total_fees", merchant.optString("total_price")).put("logistics_id", merchant.optString("logistics_id"))
                    .put("logistics_name", merchant.optString("logistics_name")).put("logistics_fees", merchant.optString("logistics_fees"))
                    .put("order_total_fees", money(total)).put("coupon_id", userCoupon == null ? "0" : userCoupon.optString("coupon_id"))
                    .put("coupon_amount", money(coupon)).put("red_amount", money(orderRed)).put("score_amount", money(orderPoints))
                    .put("pay_amount", money(due)).put("memo", merchant.optString("memo")).put("logistics_number", "")
                    .put("logistics_company", "").put("payment_name", "").put("add_time", time)
                    .put("default_address_info", new JSONObject(addressInfo.toString())).put("order_goods_list", goodsList));
        }
        if ("1".equals(request.get("use_red"))) {
            user.put("red_amount", money(red.subtract(redUsed)));
        }
        user.put("user_points", String.valueOf(user.optInt("user_points") - pointsUsed.divide(DEDUCTION, 0, RoundingMode.UP).intValue()));
        return StubServer.ok("订单提交成功", new JSONObject().put("order_id", firstOrderId).put("order_sn", paySn)
                .put("need_pay_price", money(need)));
    }

    /** Adds the user's cart rows (comma-separated ids) as one shop's goods; the error, or null. */
    private static String addCartGoods(List<JSONObject> merchants, JSONObject user, String cartIds) throws Exception {
        JSONObject merchant = null;
        for (String cartId : cartIds.split(",")) {
            JSONObject cart = StubServer.find("carts", "cart_id", cartId);
            JSONObject goods = cart == null || !user.optString("user_id").equals(cart.optString("user_id")) ? null
                    : StubServer.find("goods", "goods_id", cart.optString("goods_id"));
            if (goods == null) {
                return "购物车中没有该商品";
            }
            String first = cart.optString("first_specification_value_id");
            String second = cart.optString("second_specification_value_id");
            if (cart.optInt("buy_num") > CartActions.stock(goods, first, second)) {
                return goods.optString("goods_name") + "库存不足";
            }
            JSONObject item = CartActions.goodsRow(goods, first, second).put("buy_num", cart.optString("buy_num")).put("shop_cart_id", cartId);
            merchant = null;
            for (JSONObject added : merchants) {
                merchant = added.optString("merchant_id").equals(item.optString("merchant_id")) ? added : merchant;
            }
            if (merchant == null) {
                merchants.add(merchantOf(item));
            } else {
                merchant.getJSONArray("goods_list").put(item);
            }
        }
        return null;
    }

    /** The goods of a buy-now request in its specification and count, or null when it is gone or short. */
    private static JSONObject orderGoods(StubServer.Request request) throws Exception {
        JSONObject goods = StubServer.find("goods", "goods_id", request.get("goods_id"));
        String first = request.get("first_specification_value_id");
        String second = request.get("second_specification_value_id");
        int buyNum = request.getInt("buy_num", 0);
        if (goods == null || buyNum <= 0 || buyNum > CartActions.stock(goods, first, second)) {
            return null;
        }
        JSONObject item = CartActions.goodsRow(goods, first, second).put("buy_num", String.valueOf(buyNum));
        JSONObject rushBuy = StubServer.find("rush_buy_goods", "goods_id", goods.optString("goods_id"));
        if ("3".equals(request.get("order_source"))) {
            item.put("goods_price", "0.00");
        } else if ("4".equals(request.get("order_source")) && rushBuy != null) {
            item.put("goods_price", rushBuy.optString("rush_price"));
        }
        return item;
    }

    private static JSONObject merchantOf(JSONObject goods) throws Exception {
        return new JSONObject().put("merchant_id", goods.optString("merchant_id")).put("merchant_name", goods.optString("merchant_name"))
                .put("goods_list", new JSONArray().put(goods));
    }

    /** Puts the shop's goods total, its count of usable coupons and the logistics choice into it. */
    private static JSONObject withTotals(JSONObject merchant, JSONObject user, JSONObject logistics) throws Exception {
        BigDecimal total = BigDecimal.ZERO;
        JSONArray goodsList = merchant.getJSONArray("goods_list");
        for (int i = 0; i < goodsList.length(); i++) {
            JSONObject goods = goodsList.optJSONObject(i);
            total = total.add(new BigDecimal(goods.optString("goods_price")).multiply(new BigDecimal(goods.optInt("buy_num"))));
        }
        merchant.put("total_price", money(total));
        merchant.put("coupon_count", String.valueOf(usableCoupons(user, merchant).size()));
        return merchant.put("logistics_id", logistics == null ? "" : logistics.optString("logistics_id"))
                .put("logistics_name", logistics == null ? "" : logistics.optString("logistics_name"))
                .put("logistics_fees", logistics == null ? "0.00" : logistics.optString("logistics_fees"));
    }

    /** The user's unused coupons of the shop that its total reaches, by coupon_id (the id the app sends). */
    private static Map<String, JSONObject> usableCoupons(JSONObject user, JSONObject merchant) throws Exception {
        Map<String, JSONObject> usable = new LinkedHashMap<>();
        JSONArray rows = StubServer.table("user_coupons");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            JSONObject coupon = StubServer.find("coupons", "coupon_id", row.optString("coupon_id"));
            if (coupon != null && user.optString("user_id").equals(row.optString("user_id")) && CouponActions.state(row, coupon) == 1
                    && merchant.optString("merchant_id").equals(coupon.optString("merchant_id"))
                    && new BigDecimal(merchant.optString("total_price")).compareTo(new BigDecimal(coupon.optString("uselimit_fees"))) >= 0) {
                usable.put(coupon.optString("coupon_id"), row);
            }
        }
        return usable;
    }

    /** The shop's logistics choices, or only the one with this id. */
    private static JSONArray logistics(String merchantId, String logisticsId) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray rows = StubServer.table("merchant_logistics");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (merchantId.equals(row.optString("merchant_id")) && (logisticsId == null || logisticsId.equals(row.optString("logistics_id")))) {
                result.put(new JSONObject(row, new String[]{"logistics_id", "logistics_name", "logistics_fees"}));
            }
        }
        return result;
    }

    /** The user's default address (under address_id for the cart's page, id for buy-now), points and red amount. */
    private static JSONObject confirmInfo(JSONObject user) throws Exception {
        JSONObject address = null;
        JSONArray rows = StubServer.table("addresses");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            address = user.optString("user_id").equals(row.optString("user_id")) && "1".equals(row.optString("is_default")) ? row : address;
        }
        JSONObject addressInfo = address == null ? new JSONObject() : new JSONObject(address, new String[]{"address_id",
                "consignee", "telphone", "province_name", "city_name", "district_name"}).put("id", address.optString("address_id"))
                .put("address_detail", address.optString("province_name") + address.optString("city_name")
                        + address.optString("district_name") + address.optString("address_detail"));
        return new JSONObject().put("default_address_info", addressInfo).put("user_points", user.optString("user_points", "0"))
                .put("deduction", DEDUCTION.toPlainString()).put("red_amount", user.optString("red_amount", "0.00"));
    }

    // ---- after purchase ----

    /** user_type "0": the buyer's orders, "1": the orders of the user's shop; newest first, by tab. */
    private static StubServer.Reply orderList(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("请先登录");
        }
        boolean shop = "1".equals(request.get("user_type"));
        JSONArray result = new JSONArray();
        JSONArray rows = StubServer.table("orders");
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject order = rows.optJSONObject(i);
            boolean mine = shop ? isShopOwner(user, order)
                    : user.optString("user_id").equals(order.optString("user_id")) && !"1".equals(order.optString("is_delete"));
            if (mine && inTab(request.get("order_state"), order.optString("order_state"))) {
                result.put(served(order));
            }
        }
        return StubServer.page(result, request);
    }

    private static StubServer.Reply orderInfo(StubServer.Request request) throws Exception {
        JSONObject order = StubServer.find("orders", "order_id", request.get("order_id"));
        return order == null ? StubServer.fail("订单不存在") : StubServer.ok("获取成功", served(order));
    }

    /** The orders of the user's shop counted by the tabs of its order list. */
    private static StubServer.Reply orderCount(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null || user.optInt("merchant_id") <= 0) {
            return StubServer.fail("您还没有店铺");
        }
        int[] counts = new int[TAB_STATES.length];
        JSONArray rows = StubServer.table("orders");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject order = rows.optJSONObject(i);
            for (int tab = 1; tab < TAB_STATES.length && isShopOwner(user, order); tab++) {
                counts[tab] += inTab(String.valueOf(tab), order.optString("order_state")) ? 1 : 0;
            }
        }
        return StubServer.ok("获取成功", new JSONObject().put("unpaid_num", counts[1] + "").put("pending_num", counts[2] + "")
                .put("received_num", counts[3] + "").put("evaluate_num", counts[4] + "").put("aftersale_num", counts[5] + ""));
    }

    /** The buyer's "6" cancels an unpaid order, "4" confirms receipt of a sent one, "7" deletes a finished one. */
    private static StubServer.Reply editOrderState(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        JSONObject order = buyersOrder(user, request);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        String state = order.optString("order_state");
        String time = now();
        switch (request.get("order_state")) {
            case "6":
                if (!"1".equals(state)) {
                    return StubServer.fail("该订单不能取消");
                }
                order.put("order_state", "6");
                JSONArray coupons = StubServer.table("user_coupons");
                for (int i = 0; i < coupons.length(); i++) {
                    JSONObject row = coupons.optJSONObject(i);
                    if (user.optString("user_id").equals(row.optString("user_id")) && order.optString("coupon_id").equals(row.optString("coupon_id"))
                            && "2".equals(row.optString("state"))) {
                        row.put("state", "1");
                    }
                }
                user.put("red_amount", money(new BigDecimal(user.optString("red_amount", "0")).add(new BigDecimal(order.optString("red_amount", "0")))));
                user.put("user_points", String.valueOf(user.optInt("user_points")
                        + new BigDecimal(order.optString("score_amount", "0")).divide(DEDUCTION, 0, RoundingMode.DOWN).intValue()));
                return StubServer.ok("订单已取消", "");
            case "4":
                if (!"3".equals(state)) {
                    return StubServer.fail("该订单不能确认收货");
                }
                order.put("order_state", "4").put("receive_time", time);
                addTrace(order.optString("logistics_number"), "已签收，签收人：" + order.getJSONObject("default_address_info").optString("consignee"),
                        order.optString("logistics_company"), time);
                return StubServer.ok("确认收货成功", "");
            case "7":
                if (!Arrays.asList("5", "6", "10", "11").contains(state)) {
                    return StubServer.fail("该订单不能删除");
                }
                order.put("is_delete", "1");
                return StubServer.ok("删除成功", "");
            default:
                return StubServer.fail("订单状态错误");
        }
    }

    /** refund_type "1": refund of a paid, unsent order; "2": after-sale of a received one, with its images. */
    private static StubServer.Reply applyRefund(StubServer.Request request) throws Exception {
        JSONObject order = buyersOrder(AccountActions.user(request), request);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        boolean afterSale = "2".equals(request.get("refund_type"));
        if (!(afterSale ? Arrays.asList("4", "5") : Arrays.asList("2")).contains(order.optString("order_state"))) {
            return StubServer.fail(afterSale ? "该订单不能申请售后" : "该订单不能申请退款");
        }
        order.put("order_state", afterSale ? "7" : "10");
        StubServer.table("order_refunds").put(new JSONObject().put("refund_id", StubServer.nextId("order_refunds", "refund_id"))
                .put("order_id", order.optString("order_id")).put("user_id", order.optString("user_id"))
                .put("refund_type", afterSale ? "2" : "1").put("apply_reason", request.get("apply_reason"))
                .put("images", images(request, "refund_")).put("logistics_number", "").put("add_time", now()));
        return StubServer.ok(afterSale ? "售后申请已提交" : "退款申请已提交", "");
    }

    /** The return's logistic number, once the shop has agreed to the after-sale (state "8"). */
    private static StubServer.Reply addRefundLogistics(StubServer.Request request) throws Exception {
        JSONObject order = buyersOrder(AccountActions.user(request), request);
        if (order == null || !"8".equals(order.optString("order_state"))) {
            return StubServer.fail("该订单不能填写物流单号");
        }
        JSONObject refund = null;
        JSONArray refunds = StubServer.table("order_refunds");
        for (int i = 0; i < refunds.length(); i++) {
            refund = order.optString("order_id").equals(refunds.optJSONObject(i).optString("order_id")) ? refunds.optJSONObject(i) : refund;
        }
        order.put("order_state", "9");
        if (refund != null) {
            refund.put("logistics_number", request.get("logistics_number"));
        }
        return StubServer.ok("提交成功", "");
    }

    /** comment_str: per goods "goods id&score&content", joined by "$"; the images of goods g come as g_0, g_1... */
    private static StubServer.Reply addGoodsComment(StubServer.Request request) throws Exception {
        JSONObject order = buyersOrder(AccountActions.user(request), request);
        if (order == null || !"4".equals(order.optString("order_state"))) {
            return StubServer.fail("该订单不能评价");
        }
        List<JSONObject> comments = new ArrayList<>();
        for (String segment : request.get("comment_str").split("\\$")) {
            String[] parts = segment.split("&", -1);
            if (parts.length < 3 || parts[2].trim().isEmpty() || goodsOf(order, parts[0]) == null) {
                return StubServer.fail("请填写评价内容");
            }
            comments.add(new JSONObject().put("goods_id", parts[0]).put("user_id", order.optString("user_id"))
                    .put("order_id", order.optString("order_id")).put("score", parts[1]).put("comment", parts[2])
                    .put("images", images(request, parts[0] + "_")).put("add_time", now()));
        }
        for (JSONObject comment : comments) {
            StubServer.table("goods_comments").put(comment.put("comment_id", StubServer.nextId("goods_comments", "comment_id")));
        }
        order.put("order_state", "5");
        return StubServer.ok("评价成功", "");
    }

    /** The shop owner sets an unpaid order's goods price (per piece); the order's totals follow. */
    private static StubServer.Reply editOrderGoodsPrice(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        JSONObject order = null;
        JSONArray rows = StubServer.table("orders");
        for (int i = 0; i < rows.length(); i++) {
            order = goodsOf(rows.optJSONObject(i), request.get("order_goods_id"), "id") != null ? rows.optJSONObject(i) : order;
        }
        if (order == null || !isShopOwner(user, order)) {
            return StubServer.fail("订单不存在");
        }
        if (!"1".equals(order.optString("order_state"))) {
            return StubServer.fail("只能修改未付款订单的价格");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(request.get("goods_price"));
        } catch (NumberFormatException e) {
            return StubServer.fail("请输入正确的价格");
        }
        goodsOf(order, request.get("order_goods_id"), "id").put("goods_price", money(price));
        BigDecimal goodsTotal = BigDecimal.ZERO;
        JSONArray goodsList = order.getJSONArray("order_goods_list");
        for (int i = 0; i < goodsList.length(); i++) {
            JSONObject goods = goodsList.optJSONObject(i);
            goodsTotal = goodsTotal.add(new BigDecimal(goods.optString("goods_price")).multiply(new BigDecimal(goods.optInt("buy_num"))));
        }
        BigDecimal total = goodsTotal.add(new BigDecimal(order.optString("logistics_fees")));
        BigDecimal due = total.subtract(new BigDecimal(order.optString("coupon_amount"))).subtract(new BigDecimal(order.optString("red_amount")))
                .subtract(new BigDecimal(order.optString("score_amount"))).max(BigDecimal.ZERO);
        order.put("goods_total_fees", money(goodsTotal)).put("order_total_fees", money(total)).put("pay_amount", money(due));
        return StubServer.ok("修改成功", "");
    }

    /** The shop owner sends an order to send, with a logistic number or none (no logistics needed). */
    private static StubServer.Reply sendGoods(StubServer.Request request) throws Exception {
        JSONObject order = StubServer.find("orders", "order_id", request.get("order_id"));
        if (order == null || !isShopOwner(AccountActions.user(request), order)) {
            return StubServer.fail("订单不存在");
        }
        if (!"2".equals(order.optString("order_state"))) {
            return StubServer.fail("该订单不是待发货订单");
        }
        String number = request.get("logistics_number");
        String time = now();
        order.put("order_state", "3").put("logistics_number", number).put("send_time", time)
                .put("logistics_company", number.isEmpty() ? "" : order.optString("logistics_name"));
        JSONObject shop = StubServer.find("shops", "merchant_id", order.optString("merchant_id"));
        addTrace(number, "商家已发货，发货地：" + (shop == null ? "" : shop.optString("address")), order.optString("merchant_name"), time);
        return StubServer.ok("发货成功", "");
    }

    private static StubServer.Reply logisticsTrace(StubServer.Request request) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray rows = StubServer.table("logistics_traces");
        for (int i = rows.length() - 1; i >= 0 && !request.get("logistics_number").isEmpty(); i--) {
            if (request.get("logistics_number").equals(rows.optJSONObject(i).optString("logistics_number"))) {
                result.put(rows.optJSONObject(i));
            }
        }
        return StubServer.page(result, request);
    }

    private static boolean inTab(String tab, String state) {
        if ("-1".equals(tab)) {
            return true;
        }
        int index = tab.matches("[1-9]") ? Integer.parseInt(tab) : 0;
        return index < TAB_STATES.length && Arrays.asList(TAB_STATES[index]).contains(state);
    }

    /** The tab (1 to 5) of the buyer's order list that shows the order, or 0 (only "all", or deleted). */
    static int buyersTab(JSONObject order) {
        for (int tab = 1; tab < TAB_STATES.length && !"1".equals(order.optString("is_delete")); tab++) {
            if (inTab(String.valueOf(tab), order.optString("order_state"))) {
                return tab;
            }
        }
        return 0;
    }

    private static boolean isShopOwner(JSONObject user, JSONObject order) {
        return user != null && user.optInt("merchant_id") > 0 && user.optString("merchant_id").equals(order.optString("merchant_id"));
    }

    /** The request's order when the user bought it, else null. */
    private static JSONObject buyersOrder(JSONObject user, StubServer.Request request) throws Exception {
        JSONObject order = StubServer.find("orders", "order_id", request.get("order_id"));
        return user == null || order == null || !user.optString("user_id").equals(order.optString("user_id")) ? null : order;
    }

    private static JSONObject goodsOf(JSONObject order, String goodsId) {
        return goodsOf(order, goodsId, "goods_id");
    }

    private static JSONObject goodsOf(JSONObject order, String value, String key) {
        JSONArray goodsList = order.optJSONArray("order_goods_list");
        for (int i = 0; goodsList != null && i < goodsList.length(); i++) {
            if (value.equals(goodsList.optJSONObject(i).optString(key))) {
                return goodsList.optJSONObject(i);
            }
        }
        return null;
    }

    /** The names of the uploaded images whose form field starts so, in field order. */
    private static JSONArray images(StubServer.Request request, String prefix) {
        List<String> fields = new ArrayList<>();
        for (String field : request.files.keySet()) {
            if (field.startsWith(prefix) && request.files.get(field).length > 0) {
                fields.add(field);
            }
        }
        Collections.sort(fields);
        JSONArray images = new JSONArray();
        for (String field : fields) {
            images.put("upload/" + field + ".jpg");
        }
        return images;
    }

    private static void addTrace(String number, String position, String handler, String time) throws Exception {
        if (!number.isEmpty()) {
            StubServer.table("logistics_traces").put(new JSONObject().put("logistics_number", number)
                    .put("present_position", position).put("handler", handler).put("add_time", time));
        }
    }

    /** A copy of the order with the name of its state. */
    private static JSONObject served(JSONObject order) throws Exception {
        int state = order.optInt("order_state");
        return new JSONObject(order.toString()).put("order_state_name", state > 0 && state < STATE_NAMES.length ? STATE_NAMES[state] : "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
