/*
 * Holds one coupon a user owns as eight String fields with getter and setter pairs. It implements
 * Serializable, and all its fields are Strings, which are themselves serializable, so the whole
 * object can be written and read back by Java serialization.
 */
package com.zenvirix.yijianzhuang.model.main;

import java.io.Serializable;

public class UserCouponModel implements Serializable {

	/** 优惠券ID */
	private String coupon_id;
	/** 优惠券关系ID */
	private String relation_id;
	/** 商家名称 */
	private String merchant_name;
	/** 优惠券名称 */
	private String coupon_name;
	/** 优惠券折扣 */
	private String discount;
	/** 最低使用 */
	private String uselimit_fees;
	/** 优惠券金额  */
	private String coupon_amount;
	/**优惠券有效期至  */
	private String end_time;

	/**
	 * relation_id and coupon_id are held separately and are never checked against each other here.
	 */
	public String getRelation_id() {
		return relation_id;
	}

	public void setRelation_id(String relation_id) {
		this.relation_id = relation_id;
	}

	/**
	 * Returned as text, so comparing it with an order total needs both values parsed to numbers
	 * first.
	 */
	public String getUselimit_fees() {
		return uselimit_fees;
	}

	public void setUselimit_fees(String uselimit_fees) {
		this.uselimit_fees = uselimit_fees;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

}
