/*
 * Holds the cart checkout confirmation: one default address, cart-wide user_points, deduction and
 * red_amount, and a merchant_list of ShopsOrderMerchantModel groups that each carry their own
 * goods, logistics and subtotal. Nothing is summed here, so a cart total has to be built from the
 * merchant entries by the caller.
 */
package com.zenvirix.yijianzhuang.model.shops;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

/**
 * <p>Description: 商城购物车确认订单</p>
 */
public class ShopsShopCartOrderConfirmModel {

	@InstanceModel
	private ShopsDefaultAddressInfoModel default_address_info;
	/** 可用保证金 */
	private String user_points;
	/**抵扣金额*/
	private String deduction;

	/**是否使用红盘*/
	private String red_amount;

	/**
	 * Null until setMerchant_list runs; the getter hands back the same list, not a copy.
	 */
	private ArrayList<ShopsOrderMerchantModel> merchant_list;

	public ShopsDefaultAddressInfoModel getDefault_address_info() {
		return default_address_info;
	}

	public void setDefault_address_info(ShopsDefaultAddressInfoModel default_address_info) {
		this.default_address_info = default_address_info;
	}

	public ArrayList<ShopsOrderMerchantModel> getMerchant_list() {
		return merchant_list;
	}

	public void setMerchant_list(ArrayList<ShopsOrderMerchantModel> merchant_list) {
		this.merchant_list = merchant_list;
	}

	public String getUser_points() {
		return user_points;
	}

	public void setUser_points(String user_points) {
		this.user_points = user_points;
	}

	public String getDeduction() {
		return deduction;
	}

	public void setDeduction(String deduction) {
		this.deduction = deduction;
	}

	public String getRed_amount() {
		return red_amount;
	}

	public void setRed_amount(String red_amount) {
		this.red_amount = red_amount;
	}

}
