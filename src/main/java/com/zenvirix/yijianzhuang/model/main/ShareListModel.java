/*
 * Holds one entry of a shared-user list as five String fields with matching getters and setters
 * and no checks. Values such as the fee and time come back exactly as they were set, null
 * included.
 */
package com.zenvirix.yijianzhuang.model.main;

public class ShareListModel {

	/** 消费记录 */
	private String accountchange_fees;
	/** 注册时间 */
	private String regist_time;
	/** 头像 */
	private String head_img;
	/** 登录名 */
	private String login_name;
	/** 昵称 */
	private String nick_name;

	/**
	 * Returns the fee as raw text; sums or comparisons need parsing first.
	 */
	public String getAccountchange_fees() {
		return accountchange_fees;
	}

	public void setAccountchange_fees(String accountchange_fees) {
		this.accountchange_fees = accountchange_fees;
	}

	public String getRegist_time() {
		return regist_time;
	}

	public void setRegist_time(String regist_time) {
		this.regist_time = regist_time;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

}
