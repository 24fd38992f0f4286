/*
 * Carries two independent lists for the shop home page, goods classes and goods; nothing here
 * links a goods entry to a class, and each list is null until its setter runs.
 */
package com.zenvirix.yijianzhuang.model.shops;

import java.util.ArrayList;

/**
 * <p>Description: 商城首页获取商品的分类和商品信息</p>
 */
public class ShopsHomeGoodsListModel {

	private ArrayList<ShopsGoodsClassListModel> class_list;
	private ArrayList<ShopsGoodsListModel> goods_list;

	public ArrayList<ShopsGoodsClassListModel> getClass_list() {
		return class_list;
	}

	public void setClass_list(ArrayList<ShopsGoodsClassListModel> class_list) {
		this.class_list = class_list;
	}

	public ArrayList<ShopsGoodsListModel> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<ShopsGoodsListModel> goods_list) {
		this.goods_list = goods_list;
	}
}
