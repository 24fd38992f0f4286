/*
 * Holds one main-page module entry: its id, display name and image, all as read-only strings.
 */
package com.zenvirix.yijianzhuang.model.main;

/**
 * 首页模块
 */
public class MainModuleModel {
	private String module_id;
	private String module_name;
	private String module_img;

	public String getModule_id() {
		return module_id;
	}

	public String getModule_name() {
		return module_name;
	}

	public String getModule_img() {
		return module_img;
	}
}
