/*
 * Mutable holder for a user's profile: nickname, login name, avatar, sex and the QQ and WeChat
 * openids, each a plain string with a getter and a setter. Setters store whatever they are given
 * without checks, so callers must keep sex as "0" or "1". An openid may be null as well as empty
 * when it was never set.
 */
package com.zenvirix.yijianzhuang.model.user;

/**
 * 用户个人资料
 */
public class UserPersonalModel {
	private String nick_name;
	private String login_name;
	private String head_img;
	/** 性别 0男1女 */
	private String sex;
	/** QQ绑定的openid，空为未绑定 */
	private String qqopen_id;
	/** 微信绑定的openid，空为未绑定 */
	private String wxopen_id;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getQqopen_id() {
		return qqopen_id;
	}

	public void setQqopen_id(String qqopen_id) {
		this.qqopen_id = qqopen_id;
	}

	public String getWxopen_id() {
		return wxopen_id;
	}

	public void setWxopen_id(String wxopen_id) {
		this.wxopen_id = wxopen_id;
	}
}
