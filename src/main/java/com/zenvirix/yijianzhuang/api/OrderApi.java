/*
 * Builds the request parameters for goods, shop, cart, order, refund and comment calls and hands
 * each set to ApiClient, returning the String it gives back without parsing it. Each method is
 * static and keeps no state: it copies its arguments into a new HashMap under fixed keys, turns
 * int page numbers into text, and fixes page_size at "30" for the paged lists. Only
 * applyOrderRefund and addGoodsComment go through ApiClient.requestWithFiles, which takes a second
 * map of part names to image paths beside the plain parameters. getOrderConfirmInfo alone forwards
 * a map built by its caller instead of building one.
 */
package com.zenvirix.yijianzhuang.api;

import com.zenvirix.yijianzhuang.base.setting.model.UserFeedBackGalleryModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品、店铺和订单的请求
 */
public class OrderApi {

    /**
     * 商品列表
     *
     * @param order_type 排序方式
     * @param type       首页模块类型
     */
    public static String getGoodsList(String key_words, String user_id, String order_type, String type,
                                      String merchant_id, String class_id, int page) {
        // A new map on every call, so no parameter from one request can carry into the next;
        // HashMap accepts null values, so a null argument is stored as a null entry rather than
        // failing here.
        Map<String, String> param = new HashMap<String, String>();
        param.put("key_words", key_words);
        param.put("user_id", user_id);
        param.put("order_type", order_type);
        param.put("type", type);
        param.put("merchant_id", merchant_id);
        param.put("class_id", class_id);
        // Concatenating with "" gives the decimal text of the int, e.g. page 3 becomes "3";
        // nothing here rejects zero or negative pages.
        param.put("page", page + "");
        // Fixed at 30 with no argument to change it, the same size used by every paged method in
        // this class.
        param.put("page_size", "30");
        // The path is passed without a leading slash, and whatever String ApiClient.request
        // returns is handed back to the caller unchanged.
        return ApiClient.request("goods/goodslist", param);
    }

    /**
     * 商品分类，parent_id 为 "0" 时为一级分类
     */
    public static String getGoodsClassList(String merchant_id, String parent_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("merchant_id", merchant_id);
        param.put("parent_id", parent_id);
        // parent_id goes through as given; this method does not default it, so a caller wanting
        // the top level must pass "0" itself.
        return ApiClient.request("goods/goodsclasslist", param);
    }

    /**
     * 商品详情
     */
    public static String getGoodsInfo(String user_id, String goods_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("goods_id", goods_id);
        // user_id is sent alongside goods_id, so the same goods can be requested once per user.
        return ApiClient.request("goods/goodsinfo", param);
    }

    /**
     * 商品参数
     */
    public static String getGoodsParameters(String goods_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("goods_id", goods_id);
        // Only goods_id is sent, with no user or paging keys.
        return ApiClient.request("goods/goodsparameterlist", param);
    }

    /**
     * 收藏或取消收藏商品
     */
    public static String collectGoods(String user_id, String goods_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("goods_id", goods_id);
        // The request carries no collect or uncollect flag, so both directions send exactly the
        // same two keys.
        return ApiClient.request("goods/editgoodscollection", param);
    }

    /**
     * 加入购物车（result.shop_cart_count）
     */
    public static String addShopCart(String user_id, String goods_id, String first_specification_value_id,
                                     String second_specification_value_id, String buy_num) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("goods_id", goods_id);
        param.put("first_specification_value_id", first_specification_value_id);
        param.put("second_specification_value_id", second_specification_value_id);
        param.put("buy_num", buy_num);
        // buy_num and both specification ids are Strings passed as received, with no check that
        // they are numeric or present.
        return ApiClient.request("goods/addshopcart", param);
    }

    /**
     * 商品评论列表
     */
    public static String getGoodsCommentList(String goods_id, int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("goods_id", goods_id);
        param.put("page", page + "");
        param.put("page_size", "30");
        // Paged like the goods list, but keyed only by goods_id and page.
        return ApiClient.request("goods/goodscommentlist", param);
    }

    /**
     * 店铺详情和店铺商品
     */
    public static String getMerchantInfo(String user_id, String merchant_id, int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("merchant_id", merchant_id);
        param.put("page", page + "");
        param.put("page_size", "30");
        // Shop details and its goods come from one paged call, so asking for page 2 sends the same
        // user_id and merchant_id again.
        return ApiClient.request("merchant/merchantinfo", param);
    }

    /**
     * 收藏或取消收藏店铺
     */
    public static String collectMerchant(String user_id, String merchant_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("merchant_id", merchant_id);
        // The same two keys as cancelMerchantCollect below, but sent to the merchant/ endpoint
        // instead of the user/ one.
        return ApiClient.request("merchant/editmerchantcollection", param);
    }

    /**
     * 店铺收藏列表中取消收藏
     */
    public static String cancelMerchantCollect(String user_id, String merchant_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("merchant_id", merchant_id);
        // Uses user/deletestorecollectioninfo rather than merchant/editmerchantcollection, even
        // though the two keys are the same.
        return ApiClient.request("user/deletestorecollectioninfo", param);
    }

    /**
     * 店铺的物流方式，每页30条
     */
    public static String getMerchantLogistics(String merchant_id, int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("merchant_id", merchant_id);
        param.put("page", page + "");
        param.put("page_size", "30");
        // Paged by merchant_id alone, at the fixed 30 rows.
        return ApiClient.request("merchant/merchantlogisticslist", param);
    }

    /**
     * 商家列表，每页30条
     *
     * @param type "1"优质商家 "2"全部商家
     */
    public static String getMerchantList(String type, String district_id, String la, String lo, int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", type);
        param.put("district_id", district_id);
        param.put("la", la);
        param.put("lo", lo);
        param.put("page", page + "");
        param.put("page_size", "30");
        // la and lo are Strings, so the caller's coordinate formatting is sent unchanged; nothing
        // here parses or range-checks them.
        return ApiClient.request("merchant/merchantlist", param);
    }

    /**
     * 附近商家列表，由近到远，每页30条
     */
    public static String getNearByMerchantList(String la, String lo, int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("la", la);
        param.put("lo", lo);
        param.put("page", page + "");
        param.put("page_size", "30");
        // Sends the same la, lo and paging keys as getMerchantList, minus type and district_id.
        return ApiClient.request("merchant/nearbymerchantlist", param);
    }

    /**
     * 抢购时间段的商品列表，每页30条
     */
    public static String getRushBuyGoodsList(String rush_buy_time_id, int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("rush_buy_time_id", rush_buy_time_id);
        param.put("page", page + "");
        param.put("page_size", "30");
        // rush_buy_time_id picks the time slot; only it and the paging keys are sent.
        return ApiClient.request("goods/rushbuygoodslist", param);
    }

    /**
     * 单个商品确认订单，map 中有 goods_id、规格、buy_num、user_id、order_source
     */
    public static String getOrderConfirmInfo(Map<String, String> map) {
        // The caller's map is passed through without being copied or extended, so it must already
        // hold every key the confirm call needs, including user_id.
        return ApiClient.request("order/orderconfirm", map);
    }

    /**
     * 购物车确认订单，shop_cart_id 以逗号分隔
     */
    public static String getShopCartOrderConfirmInfo(String user_id, String shop_cart_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("shop_cart_id", shop_cart_id);
        // The ids are one comma-joined value, e.g. "12,15" for two cart rows; this method does no
        // splitting or checking.
        return ApiClient.request("order/shopcartorderconfirm", param);
    }

    /**
     * 单个商品提交订单
     */
    public static String addOrder(String user_id, String address_id, String goods_id, String buy_num,
                                  String first_specification_value_id, String second_specification_value_id,
                                  String memo, String logistics_id, String coupon_id, String order_source,
                                  String key_id, String use_red, String use_point) {
        // Every argument is stored under a key spelled like the argument itself, so a positional
        // mix-up at a call site, such as swapping the two specification ids, is not caught here.
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("address_id", address_id);
        param.put("goods_id", goods_id);
        param.put("buy_num", buy_num);
        param.put("first_specification_value_id", first_specification_value_id);
        param.put("second_specification_value_id", second_specification_value_id);
        param.put("memo", memo);
        param.put("logistics_id", logistics_id);
        param.put("coupon_id", coupon_id);
        param.put("order_source", order_source);
        param.put("key_id", key_id);
        param.put("use_red", use_red);
        param.put("use_point", use_point);
        return ApiClient.request("order/addorder", param);
    }

    /**
     * 购物车提交订单
     *
     * @param cart_splicing 每个店铺一段：购物车id&优惠券id&物流id&留言，段之间用 | 分隔
     */
    public static String addShopCartOrder(String user_id, String address_id, String cart_splicing,
                                          String use_red, String use_point) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("address_id", address_id);
        param.put("cart_splicing", cart_splicing);
        param.put("use_red", use_red);
        param.put("use_point", use_point);
        // cart_splicing is sent as one value, e.g. "5&0&2&note|8&3&1&" for two shops, with the
        // caller responsible for assembling it.
        return ApiClient.request("order/addshopcartorder", param);
    }

    /**
     * 订单列表
     *
     * @param user_type   0：买家 1：商家
     * @param order_state -1 为全部
     */
    public static String getUserOrderList(String user_id, String user_type, String order_state, int page) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("user_type", user_type);
        param.put("order_state", order_state);
        param.put("page", page + "");
        param.put("page_size", "30");
        // order_state is passed through as text, so "-1" for all orders is sent like any other
        // state value.
        return ApiClient.request("order/orderlist", param);
    }

    /**
     * 商家各状态订单数量
     */
    public static String getMerchantOrderCount(String user_id, String user_type) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("user_type", user_type);
        // Sends only user and role, with no state or page keys.
        return ApiClient.request("order/ordercount", param);
    }

    /**
     * 订单详情
     */
    public static String getOrderDetail(String order_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("order_id", order_id);
        // The only call here keyed by order_id alone.
        return ApiClient.request("order/orderinfo", param);
    }

    /**
     * 修改订单状态（取消、确认收货、删除等）
     */
    public static String editOrderState(String user_id, String order_id, String order_state) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("order_id", order_id);
        param.put("order_state", order_state);
        // One endpoint serves several transitions; order_state carries the target state chosen by
        // the caller.
        return ApiClient.request("order/editorderstate", param);
    }

    /**
     * 商家发货
     */
    public static String sendGoods(String logistics_number, String order_id, String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("logistics_number", logistics_number);
        param.put("order_id", order_id);
        param.put("user_id", user_id);
        // logistics_number comes first here but last in addLogisticNum; since the keys are named,
        // only the call sites must keep each order straight.
        return ApiClient.request("order/sendgoods", param);
    }

    /**
     * 用户填写退货物流单号
     */
    public static String addLogisticNum(String user_id, String order_id, String logistics_number) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("order_id", order_id);
        param.put("logistics_number", logistics_number);
        // Same keys as sendGoods, but sent to the refund-logistics endpoint and with arguments in
        // another order.
        return ApiClient.request("order/addrefundlogistics", param);
    }

    /**
     * 商家修改订单商品价格
     */
    public static String editOrderGoodsPrice(String order_goods_id, String goods_price, String user_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("order_goods_id", order_goods_id);
        param.put("goods_price", goods_price);
        param.put("user_id", user_id);
        // goods_price is sent as the given text, with no number or format check.
        return ApiClient.request("order/editordergoodsprice", param);
    }

    /**
     * 物流信息
     */
    public static String getLogisticsList(String logistics_number) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("logistics_number", logistics_number);
        // Keyed by the tracking number alone, not by order.
        return ApiClient.request("order/logisticslist", param);
    }

    /**
     * 申请退款（refund_type 1）或售后（refund_type 2），图片以 refund_0, refund_1... 上传
     */
    public static String applyOrderRefund(String user_id, String order_id, String apply_reason, String refund_type,
                                          List<UserFeedBackGalleryModel> photoPath) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("order_id", order_id);
        param.put("apply_reason", apply_reason);
        param.put("refund_type", refund_type);
        // Built even when there are no photos, so requestWithFiles gets an empty map rather than
        // null.
        Map<String, String> fileMap = new HashMap<String, String>();
        if (photoPath != null) {
            // The key uses the list index i, not a count of added files, so a skipped placeholder
            // leaves a gap: [a, "add", b] gives refund_0 and refund_2.
            for (int i = 0; i < photoPath.size(); i++) {
                // "add" 是添加图片的占位
                if (!"add".equals(photoPath.get(i).getBig_img())) {
                    // The big image path is the value sent for the file part.
                    fileMap.put("refund_" + i, photoPath.get(i).getBig_img());
                }
            }
        }
        // Plain fields and files go in separate maps so requestWithFiles can send the images as
        // file parts.
        return ApiClient.requestWithFiles("order/applyrefund", param, fileMap);
    }

    /**
     * 评价订单商品
     *
     * @param comment_str 每个商品一段：商品id&星级&内容，段之间用 $ 分隔
     * @param fileMap     商品id_序号 -> 图片路径
     */
    public static String addGoodsComment(String user_id, String order_id, String comment_str, Map<String, String> fileMap) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("user_id", user_id);
        param.put("order_id", order_id);
        param.put("comment_str", comment_str);
        // fileMap is passed straight from the caller, e.g. comment_str "12&5&good$13&4&ok" with a
        // file key "12_0" for the first image of goods 12.
        return ApiClient.requestWithFiles("order/addgoodscomment", param, fileMap);
    }
}
