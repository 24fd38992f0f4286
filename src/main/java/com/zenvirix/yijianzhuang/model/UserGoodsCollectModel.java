/*
 * Holds one goods row that serves both the favourites list and the browsing-history list. Which
 * list the row came from decides whether usergoodscollection_id or tracks_id is filled.
 */
package com.zenvirix.yijianzhuang.model;

import com.albetia.hhbaseutils.imp.Ignore;

/**
 * 商品收藏、浏览足迹列表
 */
public class UserGoodsCollectModel {
	private String goods_id;
	private String goods_img;
	private String goods_name;
	private String market_price;
	private String sale_num;
	/** 收藏id */
	private String usergoodscollection_id;
	/** 足迹id */
	private String tracks_id;
	/** 编辑时是否选中 */
	@Ignore
	private boolean check;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getSale_num() {
		return sale_num;
	}

	public String getUsergoodscollection_id() {
		return usergoodscollection_id;
	}

	public String getTracks_id() {
		return tracks_id;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
