/*
 * Holds one system message as strings. Only is_read has a setter, so a message can be marked read
 * locally, and SettingMessageAdapter hides the unread marker when it equals "1".
 */
package com.zenvirix.yijianzhuang.base.setting.model;

/**
 * 系统消息
 */
public class UserSystemMessageModel {
	private String info_id;
	private String type;
	private String title;
	private String content;
	private String add_time;
	/** 是否已读 0否1是 */
	private String is_read;

	public String getInfo_id() {
		return info_id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
