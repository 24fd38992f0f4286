/*
 * Holds the profile returned after a third-party sign-in: open id, nickname, avatar and login
 * type. It is Serializable, so a whole instance can be put into an Intent or Bundle.
 */
package com.zenvirix.yijianzhuang.base.thirdlogin.model;

import com.zenvirix.yijianzhuang.base.thirdlogin.LoginManager;

import java.io.Serializable;

/**
 * 第三方（QQ、微信）授权后的用户信息
 */
public class OtherLoginModel implements Serializable {
	private String openId;
	private String nickName;
	/** 头像 */
	private String avatar;
	/** 登录方式 */
	private LoginManager.LoginType type;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Type is the enum nested in LoginManager; this class has a setter for it but no getter.
	 */
	public void setType(LoginManager.LoginType type) {
		this.type = type;
	}
}
