/*
 * Read-only holder for one collected shop: its id, logo, name and the goods shown for it. There
 * are no setters, and the goods list stays null when it was never filled.
 */
package com.zenvirix.yijianzhuang.model.user;

import java.util.ArrayList;

/**
 * 收藏的店铺
 */
public class UserMerchantCollectModel {
	private String merchant_id;
	private String merchant_logo;
	private String merchant_name;
	/** 店铺商品 */
	private ArrayList<UserMerchantGalleyModel> storegoods_list;

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_logo() {
		return merchant_logo;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public ArrayList<UserMerchantGalleyModel> getStoregoods_list() {
		return storegoods_list;
	}
}
