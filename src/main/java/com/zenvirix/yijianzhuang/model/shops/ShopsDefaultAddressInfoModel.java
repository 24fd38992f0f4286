/*
 * Holds the delivery address attached to an order. It is Serializable, so it can move between
 * pages. Besides consignee, phone and detail, it carries read-only province, city and district
 * names and a combined address string. Only the two ids and the consignee, phone and detail fields
 * have setters.
 */
package com.zenvirix.yijianzhuang.model.shops;

import java.io.Serializable;

/**
 * 订单的收货地址
 * 购物车下单用 address_id，单个商品下单用 id
 */
public class ShopsDefaultAddressInfoModel implements Serializable {
	private String address_id;
	/**
	 * Two id fields are kept side by side; a caller must read the one that matches how the order
	 * was placed.
	 */
	private String id;
	private String consignee;
	private String telphone;
	private String address_detail;
	private String province_name;
	private String city_name;
	private String district_name;
	/**
	 * Read-only combined address, separate from address_detail, which a page can overwrite.
	 */
	private String address;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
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

	public String getAddress() {
		return address;
	}
}
