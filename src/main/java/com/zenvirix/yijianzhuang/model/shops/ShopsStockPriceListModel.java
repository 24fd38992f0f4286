/*
 * Holds the price, points and stock for one combination of first and second specification values.
 * Callers find the matching row by comparing both value ids.
 */
package com.zenvirix.yijianzhuang.model.shops;

/**
 * 商品规格组合的价格和库存
 */
public class ShopsStockPriceListModel {
	private String first_specification_value_id;
	private String second_specification_value_id;
	private String goods_price;
	private String goods_point;
	private String goods_stock;

	public String getFirst_specification_value_id() {
		return first_specification_value_id;
	}

	public String getSecond_specification_value_id() {
		return second_specification_value_id;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_point() {
		return goods_point;
	}

	public String getGoods_stock() {
		return goods_stock;
	}
}
