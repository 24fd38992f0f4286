/*
 * Carries one saved shipping address as read-only strings. It is Serializable, so it can be put
 * into an Intent or Bundle extra. The adapter and the add/edit screen join the name fields into
 * one address and treat is_default "1" as the default.
 */
package com.zenvirix.yijianzhuang.base.address.model;

import java.io.Serializable;

/**
 * 收货地址列表
 */
public class UserAddressListModel implements Serializable {
	/**
	 * The add/edit screen compares this with its address_id extra to find the address being
	 * edited.
	 */
	private String address_id;
	private String consignee;
	private String telphone;
	private String province_name;
	private String city_name;
	private String district_name;
	private String address_detail;
	/** 是否默认地址 0否1是 */
	private String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public String getIs_default() {
		return is_default;
	}
}
