/*
 * Holds one region entry as read-only strings: its id, its name and its count of child regions.
 */
package com.zenvirix.yijianzhuang.base.address.model;

/**
 * 地区
 */
public class UserAddressAreaModel {
	private String region_id;
	private String region_name;
	/** 下级地区数量 */
	private String child_count;

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public String getChild_count() {
		return child_count;
	}
}
