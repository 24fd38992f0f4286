/*
 * Groups three lists for the home screen named in the class comment: PumpItemModel entries,
 * PumpNoticeModel receive records and UserGoodsCollectModel recommended goods. Each list is stored
 * and handed back by reference through its setter and getter, so changes made to a returned list
 * are seen through this object.
 */
package com.zenvirix.yijianzhuang.model.redpan;

import com.zenvirix.yijianzhuang.model.UserGoodsCollectModel;

import java.util.ArrayList;

/**
 * <p>Description: 红盘首页实体类</p>
 */
public class PumpMainModel {
	/**
	 * Each list is null until its setter runs; no getter creates an empty list.
	 */
	private ArrayList<PumpItemModel> new_red_list;
	private ArrayList<PumpNoticeModel> new_red_receive_list;
	private ArrayList<UserGoodsCollectModel> new_red_recommend_goods_list;

	public ArrayList<PumpItemModel> getNew_red_list() {
		return new_red_list;
	}

	public void setNew_red_list(ArrayList<PumpItemModel> new_red_list) {
		this.new_red_list = new_red_list;
	}

	public ArrayList<PumpNoticeModel> getNew_red_receive_list() {
		return new_red_receive_list;
	}

	public void setNew_red_receive_list(
			ArrayList<PumpNoticeModel> new_red_receive_list) {
		this.new_red_receive_list = new_red_receive_list;
	}

	public ArrayList<UserGoodsCollectModel> getNew_red_recommend_goods_list() {
		return new_red_recommend_goods_list;
	}

	public void setNew_red_recommend_goods_list(
			ArrayList<UserGoodsCollectModel> new_red_recommend_goods_list) {
		this.new_red_recommend_goods_list = new_red_recommend_goods_list;
	}

}
