/*
 * Holds one goods item in a rush-buy slot. Stock and sale counts, along with member and market
 * prices, are kept as strings, so any progress ratio or comparison has to parse them first.
 */
package com.zenvirix.yijianzhuang.model.main;

/**
 * 限时抢购商品
 */
public class MainRushBuyGoodsListModel {
	private String goods_id;
	private String goods_img;
	private String goods_name;
	private String stock_num;
	private String sale_count;
	private String member_price;
	private String market_price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getStock_num() {
		return stock_num;
	}

	public String getSale_count() {
		return sale_count;
	}

	public String getMember_price() {
		return member_price;
	}

	public String getMarket_price() {
		return market_price;
	}
}
