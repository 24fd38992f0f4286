/*
 * Holds the fee breakdown for a return: total, postage, coupon amount and refund, each as a
 * string. None is computed from the others here; with a total of "100", postage "10" and coupon
 * "5", getOrder_refund_fees still returns whatever was set, not a local difference.
 */
package com.zenvirix.yijianzhuang.model.shops;

/**
 *<p>Description: 退货费用信息</p>
 */
public class ShopsRefundFeesModel {
	/** 订单实际总费用 */
	private String order_total_fees;
	/** 邮费 */
	private String post_fees;
	/** 优惠券费用 */
	private String coupon_amount;
	/** 实际退款费用 */
	private String order_refund_fees;

	public String getOrder_refund_fees() {
		return order_refund_fees;
	}

	public void setOrder_refund_fees(String order_refund_fees) {
		this.order_refund_fees = order_refund_fees;
	}

	public String getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	public String getPost_fees() {
		return post_fees;
	}

	public void setPost_fees(String post_fees) {
		this.post_fees = post_fees;
	}

	public String getOrder_total_fees() {
		return order_total_fees;
	}

	public void setOrder_total_fees(String order_total_fees) {
		this.order_total_fees = order_total_fees;
	}
}
