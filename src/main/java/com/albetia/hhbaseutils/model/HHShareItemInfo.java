/*
 * Immutable entry for the share panel: icon and name resource IDs, a platform number and a sort
 * position. Ordering compares only the position, so sorting a list of these gives ascending
 * display order.
 */
package com.albetia.hhbaseutils.model;

/**
 * 分享面板中的一项
 */
public class HHShareItemInfo implements Comparable<HHShareItemInfo> {
	/** 图标 */
	private int iconResId;
	/** 名称 */
	private int nameResId;
	/** 平台编号 */
	private int id;
	/** 显示顺序 */
	private int order;

	public HHShareItemInfo(int iconResId, int nameResId, int id, int order) {
		this.iconResId = iconResId;
		this.nameResId = nameResId;
		this.id = id;
		this.order = order;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getNameResId() {
		return nameResId;
	}

	public int getId() {
		return id;
	}

	/**
	 * 按显示顺序从小到大排列
	 */
	@Override
	public int compareTo(HHShareItemInfo another) {
		// Explicit three-way compare: order 2 against 5 gives -1, and equal orders give 0 even
		// when the ids differ.
		return order < another.order ? -1 : (order == another.order ? 0 : 1);
	}
}
