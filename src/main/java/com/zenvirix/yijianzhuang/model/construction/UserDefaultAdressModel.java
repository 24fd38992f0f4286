/*
 * Holds the user's default address, used when booking a worker, as read-only strings: address id,
 * consignee, phone and the full address text.
 */
package com.zenvirix.yijianzhuang.model.construction;

/**
 * 用户默认收货地址（预约工人下单）
 */
public class UserDefaultAdressModel {
	private String user_address_id;
	private String consignee;
	private String telphone;
	/** 完整地址 */
	private String address_str;

	public String getUser_address_id() {
		return user_address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getAddress_str() {
		return address_str;
	}
}
