/*
 * Holds a goods seller's contact as a user id and a nickname.
 */
package com.zenvirix.yijianzhuang.model.shops;

/**
 * 商品的卖家（客服）信息
 */
public class ShopsUserInfoModel {
	private String user_id;
	private String nick_name;

	public String getUser_id() {
		return user_id;
	}

	public String getNick_name() {
		return nick_name;
	}
}
