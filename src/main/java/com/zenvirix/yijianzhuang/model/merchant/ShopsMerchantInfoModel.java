/*
 * Holds the details of one shop as String fields, from name and images to phone, sales count, a
 * collect flag and a coordinate pair. Getters and setters pass values through unchanged, so the
 * caller must parse numeric text such as the sales count or coordinates.
 */
package com.zenvirix.yijianzhuang.model.merchant;

public class ShopsMerchantInfoModel {

	/** 商铺名称 */
	private String merchant_name;
	/** 商铺id */
	private String merchant_id;
	/**
	 * 商铺背景图
	 */
	private String merchant_back_img;
	/**
	 * 商家logo
	 */
	private String merchant_logo;
	/**
	 * 商家二维码
	 */
	private String merchant_qrcode;
	/**
	 * 商家电话
	 */
	private String merchant_tel;
	/** 销售量 */
	private String sale_num;
	/**
	 * 是否收藏 0否 1是
	 */
	private String is_collect;
	/**
	 * 纬度
	 */
	private String latitude;
	/**
	 * 经度
	 */
	private String longitude;
	/**
	 * Kept as plain text like the image fields; nothing here checks its contents.
	 */
	private String vr_url;

	public String getVr_url() {
		return vr_url;
	}

	public void setVr_url(String vr_url) {
		this.vr_url = vr_url;
	}

	/**
	 * Returns the flag as text, so a check must compare it with "1" using equals; null means the
	 * value was never set.
	 */
	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getMerchant_tel() {
		return merchant_tel;
	}

	public void setMerchant_tel(String merchant_tel) {
		this.merchant_tel = merchant_tel;
	}

	public String getMerchant_qrcode() {
		return merchant_qrcode;
	}

	public void setMerchant_qrcode(String merchant_qrcode) {
		this.merchant_qrcode = merchant_qrcode;
	}

	/**
	 * Latitude and longitude are set one at a time, so a reader may see one updated and the other
	 * not; set both before using the pair.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getMerchant_back_img() {
		return merchant_back_img;
	}

	public void setMerchant_back_img(String merchant_back_img) {
		this.merchant_back_img = merchant_back_img;
	}

	public String getMerchant_logo() {
		return merchant_logo;
	}

	public void setMerchant_logo(String merchant_logo) {
		this.merchant_logo = merchant_logo;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

}
