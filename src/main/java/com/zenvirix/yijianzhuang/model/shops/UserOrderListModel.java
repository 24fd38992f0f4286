/*
 * Holds one order in the order list: ids, state code and name, merchant, logistics data, amounts,
 * and its goods lines as ShopsOrderGoodsInfoModel items. Only the state code can be changed after
 * loading, so a page can update a row in place.
 */
package com.zenvirix.yijianzhuang.model.shops;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class UserOrderListModel {
	private String order_id;
	private String order_no;
	/** 订单状态 */
	private String order_state;
	private String order_state_name;
	private String merchant_id;
	private String merchant_name;
	private String logistics_number;
	private String logistics_company;
	private String pay_amount;
	private String order_total_fees;
	/**
	 * Returned as the live list, not a copy. One order can have several goods lines, all from the
	 * merchant given above.
	 */
	private ArrayList<ShopsOrderGoodsInfoModel> order_goods_list;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_state() {
		return order_state;
	}

	/**
	 * order_state_name is not touched here, so the shown state text stays as loaded.
	 */
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_state_name() {
		return order_state_name;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getLogistics_number() {
		return logistics_number;
	}

	public String getLogistics_company() {
		return logistics_company;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public String getOrder_total_fees() {
		return order_total_fees;
	}

	public ArrayList<ShopsOrderGoodsInfoModel> getOrder_goods_list() {
		return order_goods_list;
	}
}
