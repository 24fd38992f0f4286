package com.zenvirix.yijianzhuang.model.entering;

/**
 * Holds the result of an apply request as three strings: a user fee amount, an order total and an
 * order serial number. The values are not parsed or checked.
 */
public class ApplyResultModel {
	private String user_fees;
	private String order_total_fees;
	private String order_sn;

	public String getUser_fees() {
		return user_fees;
	}

	public void setUser_fees(String user_fees) {
		this.user_fees = user_fees;
	}

	public String getOrder_total_fees() {
		return order_total_fees;
	}

	public void setOrder_total_fees(String order_total_fees) {
		this.order_total_fees = order_total_fees;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
}
