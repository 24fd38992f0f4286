/*
 * Holds one goods row in a list: id, image, name, sale count, market price and a recommendation
 * flag, all as read-only strings.
 */
package com.zenvirix.yijianzhuang.model.shops;

/**
 * 商品列表
 */
public class ShopsGoodsListModel {
	private String goods_id;
	private String goods_img;
	private String goods_name;
	private String sale_num;
	private String market_price;
	/** 是否推荐 0否1是 */
	private String is_recommend;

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

	public String getIs_recommend() {
		return is_recommend;
	}
}
