/*
 * Holds one favourited worker as read-only strings: id, avatar, name, price, work type name and
 * sale count. Values are shown as received, with no parsing or formatting here.
 */
package com.zenvirix.yijianzhuang.model.construction;

/**
 * 收藏的工人列表
 */
public class ConstrutionCollectListModel {
	private String construction_id;
	private String head_img;
	private String name;
	private String price;
	private String work_type_name;
	private String sale_num;

	public String getConstruction_id() {
		return construction_id;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getWork_type_name() {
		return work_type_name;
	}

	public String getSale_num() {
		return sale_num;
	}
}
