/*
 * Holds the reply from submitting an order: order id, order serial number and the amount still to
 * pay, as a string.
 */
package com.zenvirix.yijianzhuang.model.shops;

/**
 * 提交订单的结果
 */
public class ShopsAddOrderResultModel {
	private String order_id;
	private String order_sn;
	private String need_pay_price;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getNeed_pay_price() {
		return need_pay_price;
	}
}
