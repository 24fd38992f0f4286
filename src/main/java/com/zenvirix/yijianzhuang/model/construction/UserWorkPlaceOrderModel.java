/*
 * Holds three string values about one order: its serial number, its total fees and a user fee
 * amount. All are stored and returned unchanged, with no numeric parsing or validation.
 */
package com.zenvirix.yijianzhuang.model.construction;

public class UserWorkPlaceOrderModel {
	private String construction_order_sn;
	private String order_total_fees;
	private String user_fees;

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

	public String getConstruction_order_sn() {
		return construction_order_sn;
	}

	public void setConstruction_order_sn(String construction_order_sn) {
		this.construction_order_sn = construction_order_sn;
	}
}
