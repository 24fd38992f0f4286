/*
 * Stores one receive record as two strings, the login name and red_price, as held in
 * PumpMainModel's new_red_receive_list; red_price stays text, so readers parse it themselves.
 */
package com.zenvirix.yijianzhuang.model.redpan;

/**
 * <p>
 * Description: 领取红盘记录
 * </p>
 */
public class PumpNoticeModel {
	/** 昵称 */
	private String login_name;
	private String red_price;

	public String getRed_price() {
		return red_price;
	}

	public void setRed_price(String red_price) {
		this.red_price = red_price;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
}
