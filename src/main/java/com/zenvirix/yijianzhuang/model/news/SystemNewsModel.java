/*
 * Holds one system message: id, type and type icon, title, content, time, link and read flag. Only
 * the read flag has a setter.
 */
package com.zenvirix.yijianzhuang.model.news;

/**
 * 系统消息
 */
public class SystemNewsModel {
	private String info_id;
	private String type;
	private String type_img;
	private String title;
	private String content;
	private String add_time;
	private String info_url;
	/** 是否已读 0否1是 */
	private String is_read;

	public String getInfo_id() {
		return info_id;
	}

	public String getType() {
		return type;
	}

	public String getType_img() {
		return type_img;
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

	public String getInfo_url() {
		return info_url;
	}

	public String getIs_read() {
		return is_read;
	}

	/**
	 * Lets a page mark a message as read locally after opening it, without reloading the list.
	 */
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
