/*
 * Static helpers that put each cart request's fields into a string map and send them through
 * ApiClient.request under a goods path, returning its string result unchanged for the caller to
 * parse.
 */
package com.zenvirix.yijianzhuang.base.shopscart;

import com.zenvirix.yijianzhuang.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品数据
 * 
 */
public class GoodsApi {
	/**
	 * 获取购物车列表
	 */
	public static String getShopCartList(String userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		return requestGoods("shopcartlist", map);
	}

	/**
	 * 删除购物车
	 */
	public static String deleteShopCart(String userId, String shopCartId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("shop_cart_id", shopCartId);
		return requestGoods("delshopcart", map);
	}

	/**
	 * 更新购物车数量
	 */
	public static String updateShopCartCount(String shopCartId, String goodsNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("shop_cart_id", shopCartId);
		map.put("buy_num", goodsNum);
		return requestGoods("updateshopcartcount", map);
	}

	private static String requestGoods(String methodName, Map<String, String> params) {
		// Example: "shopcartlist" becomes "goods/shopcartlist".
		String url = "goods/" + methodName;
		return ApiClient.request(url, params);
	}
}
