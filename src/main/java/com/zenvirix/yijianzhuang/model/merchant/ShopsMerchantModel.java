/*
 * Bundles a shop's info, its customer info and its goods list into one object. The two nested
 * models are annotated @InstanceModel, while the goods list uses the same element type as in
 * ShopsMerchantListModel.
 */
package com.zenvirix.yijianzhuang.model.merchant;

import com.albetia.hhbaseutils.imp.InstanceModel;
import com.zenvirix.yijianzhuang.model.shops.ShopsGoodsListModel;

import java.util.ArrayList;

public class ShopsMerchantModel {
	@InstanceModel
	private ShopsMerchantInfoModel merchant_info;
	@InstanceModel
	private ShopsMerchantCustomerInfoModel customer_info;
	/**
	 * Null until setGoods_list runs; the getter returns this list itself, not a copy.
	 */
	private ArrayList<ShopsGoodsListModel> goods_list;

	public ShopsMerchantInfoModel getMerchant_info() {
		return merchant_info;
	}

	public void setMerchant_info(ShopsMerchantInfoModel merchant_info) {
		this.merchant_info = merchant_info;
	}

	public ShopsMerchantCustomerInfoModel getCustomer_info() {
		return customer_info;
	}

	public void setCustomer_info(ShopsMerchantCustomerInfoModel customer_info) {
		this.customer_info = customer_info;
	}

	public ArrayList<ShopsGoodsListModel> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<ShopsGoodsListModel> goods_list) {
		this.goods_list = goods_list;
	}

}
