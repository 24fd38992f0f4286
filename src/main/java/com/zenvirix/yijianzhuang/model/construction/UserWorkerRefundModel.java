package com.zenvirix.yijianzhuang.model.construction;

import com.zenvirix.yijianzhuang.model.user.WorkerGalleryListModel;

import java.util.ArrayList;

/**
 * Holds a refund record: its id, the reason given, and a list of WorkerGalleryListModel entries.
 */
public class UserWorkerRefundModel {
	private String construction_refund_id;
	private String apply_reason;
	/**
	 * Has no access modifier, so classes in this package can read or replace the list directly
	 * without going through the setter.
	 */
	ArrayList<WorkerGalleryListModel> construction_refund_gallery_list;

	/**
	 * Returns the stored list rather than a copy, and null if no list was ever set.
	 */
	public ArrayList<WorkerGalleryListModel> getConstruction_refund_gallery_list() {
		return construction_refund_gallery_list;
	}

	public void setConstruction_refund_gallery_list(
			ArrayList<WorkerGalleryListModel> construction_refund_gallery_list) {
		this.construction_refund_gallery_list = construction_refund_gallery_list;
	}

	public String getConstruction_refund_id() {
		return construction_refund_id;
	}

	public void setConstruction_refund_id(String construction_refund_id) {
		this.construction_refund_id = construction_refund_id;
	}

	public String getApply_reason() {
		return apply_reason;
	}

	public void setApply_reason(String apply_reason) {
		this.apply_reason = apply_reason;
	}
}
