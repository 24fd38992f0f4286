/*
 * Holds the data for confirming a single-goods order: one default address, one goods entry, and
 * string amounts for deduction, logistics, coupons and the total. Every value comes in through
 * setters and nothing is computed here, so total_price is not recalculated when logistics_fees or
 * deduction change. ShopsShopCartOrderConfirmModel carries the same kind of data for a cart, with
 * the per-merchant amounts moved into ShopsOrderMerchantModel.
 */
package com.zenvirix.yijianzhuang.model.shops;

import com.albetia.hhbaseutils.imp.InstanceModel;

/**
 * <p>Description: 订单确认model</p>
 */
public class ShopsOrderConfirmModel {

	/**
	 * Both nested objects carry the hhbaseutils InstanceModel annotation; goods_info is a single
	 * ShopsOrderGoodsInfoModel here, whereas the cart form keeps a goods list in each merchant
	 * entry.
	 */
	@InstanceModel
	private ShopsDefaultAddressInfoModel default_address_info;

	@InstanceModel
	private ShopsOrderGoodsInfoModel goods_info;
	/**保证金抵扣*/
	private String user_points;
	/**优惠券个数*/
	private String coupon_count;
	/**抵扣金额*/
	private String deduction;
	/**物流id*/
	private String logistics_id;
	/**是否选择默认物流*/
	private String is_set;
	/**物流费用*/
	private String logistics_fees;
	/**总费用*/
	private String total_price;
	/**物流名称*/
	private String logistics_name;
	/**是否使用红盘*/
	private String red_amount;

	public ShopsDefaultAddressInfoModel getDefault_address_info() {
		return default_address_info;
	}

	public void setDefault_address_info(ShopsDefaultAddressInfoModel default_address_info) {
		this.default_address_info = default_address_info;
	}

	public ShopsOrderGoodsInfoModel getGoods_info() {
		return goods_info;
	}

	public void setGoods_info(ShopsOrderGoodsInfoModel goods_info) {
		this.goods_info = goods_info;
	}

	public String getUser_points() {
		return user_points;
	}

	public void setUser_points(String user_points) {
		this.user_points = user_points;
	}

	public String getDeduction() {
		return deduction;
	}

	public void setDeduction(String deduction) {
		this.deduction = deduction;
	}

	public String getIs_set() {
		return is_set;
	}

	public void setIs_set(String is_set) {
		this.is_set = is_set;
	}

	public String getLogistics_id() {
		return logistics_id;
	}

	public void setLogistics_id(String logistics_id) {
		this.logistics_id = logistics_id;
	}

	public String getLogistics_fees() {
		return logistics_fees;
	}

	public void setLogistics_fees(String logistics_fees) {
		this.logistics_fees = logistics_fees;
	}

	public String getLogistics_name() {
		return logistics_name;
	}

	public void setLogistics_name(String logistics_name) {
		this.logistics_name = logistics_name;
	}

	/**
	 * red_amount is text like the other amounts; nothing here turns it into a flag or a number.
	 */
	public String getRed_amount() {
		return red_amount;
	}

	public void setRed_amount(String red_amount) {
		this.red_amount = red_amount;
	}

	public String getCoupon_count() {
		return coupon_count;
	}

	public void setCoupon_count(String coupon_count) {
		this.coupon_count = coupon_count;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
}
