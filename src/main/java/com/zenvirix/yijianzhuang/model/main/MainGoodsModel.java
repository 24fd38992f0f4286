/*
 * Holds one goods card on the main page: id, image, name, sale count, and market and member
 * prices. All fields are read-only strings.
 */
package com.zenvirix.yijianzhuang.model.main;

/**
 * 首页商品
 */
public class MainGoodsModel {
	private String goods_id;
	private String goods_img;
	private String goods_name;
	private String sale_num;
	private String market_price;
	private String member_price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getSale_num() {
		return sale_num;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getMember_price() {
		return member_price;
	}
}
