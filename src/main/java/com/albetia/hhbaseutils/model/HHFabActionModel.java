/*
 * Immutable pair of a button label and its click listener, both set once in the constructor and
 * only read through getters.
 */
package com.albetia.hhbaseutils.model;

import android.view.View;

/**
 * 图片浏览页底部的一个操作按钮
 */
public class HHFabActionModel {
	/** 按钮文字 */
	private String title;
	/** 点击监听 */
	private View.OnClickListener clickListener;

	public HHFabActionModel(String title, View.OnClickListener clickListener) {
		this.title = title;
		this.clickListener = clickListener;
	}

	public String getTitle() {
		return title;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}
}
