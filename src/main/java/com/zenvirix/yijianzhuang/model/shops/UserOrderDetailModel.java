/*
 * Holds an order's full detail: ids, state code and name, time, payment, memo, and the fee
 * breakdown of goods total, coupon, red packet, points and paid amount. It also holds logistics
 * data, the buyer, the delivery address and the goods lines. The address is a nested object marked
 * @InstanceModel, and the goods lines are a list of ShopsOrderGoodsInfoModel. Only the state code
 * and the address can be replaced after loading.
 */
package com.zenvirix.yijianzhuang.model.shops;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class UserOrderDetailModel {
	private String order_id;
	private String order_no;
	/** 订单状态 */
	private String order_state;
	private String order_state_name;
	private String add_time;
	private String payment_name;
	private String memo;
	/**
	 * All amounts are strings, so any sum or difference needs parsing first.
	 */
	private String goods_total_fees;
	private String coupon_amount;
	private String red_amount;
	private String score_amount;
	private String pay_amount;
	private String logistics_number;
	private String logistics_company;
	private String user_id;
	private String nick_name;
	/** 收货地址 */
	@InstanceModel
	private ShopsDefaultAddressInfoModel default_address_info;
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
	 * Lets a page update the state code after an action. order_state_name still shows the old text
	 * until reloaded.
	 */
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_state_name() {
		return order_state_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public String getMemo() {
		return memo;
	}

	public String getGoods_total_fees() {
		return goods_total_fees;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public String getRed_amount() {
		return red_amount;
	}

	public String getScore_amount() {
		return score_amount;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public String getLogistics_number() {
		return logistics_number;
	}

	public String getLogistics_company() {
		return logistics_company;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public ShopsDefaultAddressInfoModel getDefault_address_info() {
		return default_address_info;
	}

	/**
	 * Replacing the address here changes only this object; nothing is sent to the server.
	 */
	public void setDefault_address_info(ShopsDefaultAddressInfoModel default_address_info) {
		this.default_address_info = default_address_info;
	}

	/**
	 * Returns the live list shared with this model.
	 */
	public ArrayList<ShopsOrderGoodsInfoModel> getOrder_goods_list() {
		return order_goods_list;
	}
}
