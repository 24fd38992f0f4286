/*
 * Holds the details of one construction order as plain strings: ids, serial number, state, total
 * fees, memo, contact and address fields. No method reads or changes more than one field, so a
 * caller must keep related values consistent itself. No value is parsed, checked or converted, so
 * a fee or state is returned exactly as it was set.
 */
package com.zenvirix.yijianzhuang.model.construction;

public class UserOrderInfoModel {
	private String construction_order_id;
	private String construction_nick_name;
	private String construction_order_sn;
	/**
	 * The raw state and its display text are kept in two separate fields, so setting one leaves
	 * the other unchanged.
	 */
	private String order_state;
	/**
	 * Stored as text, so arithmetic on the total needs a parse by the caller, which may fail on
	 * null or non-numeric text.
	 */
	private String order_total_fees;
	private String memo;
	/**
	 * The telephone and mobile_tel fields are independent, and either may be null while the other
	 * is set.
	 */
	private String telephone;
	private String consignee;
	private String mobile_tel;
	private String address_detail;
	/**
	 * Holds its own copy of the state text; nothing here derives it from order_state.
	 */
	private String order_state_str;

	public String getConstruction_order_sn() {
		return construction_order_sn;
	}

	public void setConstruction_order_sn(String construction_order_sn) {
		this.construction_order_sn = construction_order_sn;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_total_fees() {
		return order_total_fees;
	}

	public void setOrder_total_fees(String order_total_fees) {
		this.order_total_fees = order_total_fees;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getConstruction_order_id() {
		return construction_order_id;
	}

	public void setConstruction_order_id(String construction_order_id) {
		this.construction_order_id = construction_order_id;
	}

	public String getConstruction_nick_name() {
		return construction_nick_name;
	}

	public void setConstruction_nick_name(String construction_nick_name) {
		this.construction_nick_name = construction_nick_name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile_tel() {
		return mobile_tel;
	}

	public void setMobile_tel(String mobile_tel) {
		this.mobile_tel = mobile_tel;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getOrder_state_str() {
		return order_state_str;
	}

	public void setOrder_state_str(String order_state_str) {
		this.order_state_str = order_state_str;
	}
}
