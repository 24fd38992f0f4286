/*
 * Holds one hot search keyword, read-only, as the string received.
 */
package com.zenvirix.yijianzhuang.model.main;

/**
 * 热门搜索
 */
public class MainHotSearchListModel {
	private String hot_search_content;

	public String getHot_search_content() {
		return hot_search_content;
	}
}
