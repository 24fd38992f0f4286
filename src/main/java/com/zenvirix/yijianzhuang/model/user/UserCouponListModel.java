/*
 * Describes one coupon in a user's coupon list: id, name, expiry, type, class, minimum spend,
 * amount and discount. All values are strings with bare getters and setters, and nothing here
 * parses or validates them, so the caller decides how type or coupon_class relate to amount and
 * discount.
 */
package com.zenvirix.yijianzhuang.model.user;

/**
 * 优惠券列表的model
 */
public class UserCouponListModel {
	/**
	 * Expiry kept as raw text; its format is whatever the source supplies.
	 */
	private String end_time;
	private String type;
	private String discount;
	private String coupon_class;
	/**
	 * Minimum spend for use, as text; anything comparing it with an order total has to parse it
	 * first.
	 */
	private String use_limit_fees;
	private String coupon_amount;
	private String coupon_name;
	private String coupon_id;

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getCoupon_class() {
		return coupon_class;
	}

	public void setCoupon_class(String coupon_class) {
		this.coupon_class = coupon_class;
	}

	public String getUse_limit_fees() {
		return use_limit_fees;
	}

	public void setUse_limit_fees(String use_limit_fees) {
		this.use_limit_fees = use_limit_fees;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
}
