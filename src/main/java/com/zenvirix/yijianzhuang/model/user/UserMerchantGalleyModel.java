/*
 * Read-only holder for one goods item of a collected shop: id, image and market price, all kept as
 * strings.
 */
package com.zenvirix.yijianzhuang.model.user;

/**
 * 收藏店铺里展示的商品
 */
public class UserMerchantGalleyModel {
	private String goods_id;
	private String goods_img;
	private String market_price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getMarket_price() {
		return market_price;
	}
}
