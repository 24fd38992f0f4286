/*
 * Holds one logistics tracking entry as three strings: add_time, present_position and handler.
 * add_time stays text, so ordering entries by time needs parsing elsewhere.
 */
package com.zenvirix.yijianzhuang.model.shops;

/**
 * <p>Description: 物流信息</p>
 */
public class ShopsLogisticsListModel {

	private String add_time;
	private String present_position;
	private String handler;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getPresent_position() {
		return present_position;
	}

	public void setPresent_position(String present_position) {
		this.present_position = present_position;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}
}
