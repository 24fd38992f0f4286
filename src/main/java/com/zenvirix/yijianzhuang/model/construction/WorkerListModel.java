/*
 * Holds one worker row shared by several worker lists. Because it has both sale_num and salenum,
 * either key in a reply fills its own field while the other field stays null. Callers must pick
 * the getter that matches the list.
 */
package com.zenvirix.yijianzhuang.model.construction;

/**
 * 工人列表
 * 附近工人列表的成交量在 sale_num，其他列表在 salenum
 */
public class WorkerListModel {
	private String construction_id;
	private String head_img;
	private String name;
	private String price;
	private String work_type_name;
	private String score;
	private String sale_num;
	private String salenum;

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

	public String getScore() {
		return score;
	}

	public String getSale_num() {
		return sale_num;
	}

	public String getSalenum() {
		return salenum;
	}
}
