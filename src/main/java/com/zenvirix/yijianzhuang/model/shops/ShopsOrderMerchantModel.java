/*
 * Groups one merchant's part of a cart order: merchant id and name, the goods bought from that
 * merchant, coupon, logistics and deduction amounts, a subtotal and a memo.
 * ShopsShopCartOrderConfirmModel holds a list of these, so amounts here belong to one merchant
 * while the cart object keeps its own user_points, deduction and red_amount. All values are
 * strings set and read as they are; no field is derived from another.
 */
package com.zenvirix.yijianzhuang.model.shops;

import java.util.ArrayList;

/**
 * <p>Description: 商城商家集合</p>
 */
public class ShopsOrderMerchantModel {

	private String merchant_id;
	private String merchant_name;
	/**
	 * coupon_count, coupon_id and coupon_amount are separate fields with no link kept between
	 * them; setting coupon_id does not update coupon_amount or total_price.
	 */
	private String coupon_count;
	/**
	 * total_price is stored text; when coupon_amount or logistics_fees change, the caller must set
	 * total_price again, since no getter recomputes it.
	 */
	private String total_price;
	/**保证金抵扣*/
	private String user_points;
	/**抵扣金额*/
	private String deduction;
	/**物流id*/
	private String logistics_id;
	/**物流费用*/
	private String logistics_fees;
	/**物流名称*/
	private String logistics_name;
	/**是否选择默认物流*/
	private String is_set;
	/**备注*/
	private String memo;

	/** 子列表 */
	private ArrayList<ShopsOrderGoodsInfoModel> goods_list;

	private String coupon_id;
	private String coupon_amount;

	/**
	 * Returns the live list, so adding an item through it changes this merchant's goods without a
	 * setter call; null until setGoods_list runs.
	 */
	public ArrayList<ShopsOrderGoodsInfoModel> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<ShopsOrderGoodsInfoModel> goods_list) {
		this.goods_list = goods_list;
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

	public String getMemo() {
		return memo;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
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

}
