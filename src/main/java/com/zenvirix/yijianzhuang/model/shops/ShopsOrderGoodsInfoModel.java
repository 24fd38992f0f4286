/*
 * Holds one goods line in an order, as strings. It carries the line id and goods id, name, photo,
 * unit and market prices, quantity, up to two specification name/value pairs, the cart id it came
 * from, and the merchant. It is Serializable so it can be passed inside order objects. Every field
 * is read-only.
 */
package com.zenvirix.yijianzhuang.model.shops;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class ShopsOrderGoodsInfoModel implements Serializable {
	private String id;
	private String goods_id;
	private String goods_name;
	private String goods_photo;
	private String goods_price;
	private String market_price;
	private String buy_num;
	/**
	 * Each specification level has a display name plus a value id and value name. An empty second
	 * level means the goods has only one specification.
	 */
	private String first_specification_name;
	private String first_specification_value_id;
	private String first_specification_value_name;
	private String second_specification_name;
	private String second_specification_value_id;
	private String second_specification_value_name;
	/**
	 * The cart line id is filled when the order came from the cart.
	 */
	private String shop_cart_id;
	private String merchant_id;
	private String merchant_name;

	public String getId() {
		return id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_photo() {
		return goods_photo;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public String getFirst_specification_name() {
		return first_specification_name;
	}

	public String getFirst_specification_value_id() {
		return first_specification_value_id;
	}

	public String getFirst_specification_value_name() {
		return first_specification_value_name;
	}

	public String getSecond_specification_name() {
		return second_specification_name;
	}

	public String getSecond_specification_value_id() {
		return second_specification_value_id;
	}

	public String getSecond_specification_value_name() {
		return second_specification_value_name;
	}

	public String getShop_cart_id() {
		return shop_cart_id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}
}
