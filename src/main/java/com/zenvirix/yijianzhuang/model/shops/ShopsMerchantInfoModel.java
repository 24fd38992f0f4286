/*
 * Describes a merchant: id, name, logo, description, a coupon name and a goods count, all as
 * strings. It is Serializable and is nested in ShopsGoodsInfoModel as merchant_info.
 */
package com.zenvirix.yijianzhuang.model.shops;

import java.io.Serializable;

/**
 * <p>Description: 商家信息</p>
 */
public class ShopsMerchantInfoModel implements Serializable{

	private String merchant_desc;
	private String merchant_logo;
	private String merchant_name;

	/**商家id*/
	private String merchant_id;

	/**
	 * coupon_name is a single string, not a list, so one coupon label at most is carried per
	 * merchant.
	 */
	private String coupon_name;

	/**商品数量 */
	private String goods_count;

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	/**
	 * Returns the count as text; in Java "12" + 1 gives "121", so parse it with Integer.parseInt
	 * before adding.
	 */
	public String getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}

	public String getMerchant_desc() {
		return merchant_desc;
	}

	public void setMerchant_desc(String merchant_desc) {
		this.merchant_desc = merchant_desc;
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
}
