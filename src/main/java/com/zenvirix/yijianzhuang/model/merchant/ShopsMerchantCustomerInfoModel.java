/*
 * Holds a merchant's customer-service contact as a user id and a nickname.
 */
package com.zenvirix.yijianzhuang.model.merchant;

/**
 * 商家的客服信息
 */
public class ShopsMerchantCustomerInfoModel {
	private String user_id;
	private String nick_name;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}
}
