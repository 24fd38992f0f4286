package com.zenvirix.yijianzhuang.model.construction;

import com.zenvirix.yijianzhuang.model.BaseAdModel;

import java.util.ArrayList;

/**
 * Holds one worker's profile: id, head image, name, score, work type, collect flag, description,
 * price, sale count, telephone and vr_url. It also carries two lists, a gallery of BaseAdModel
 * entries and a list of CommentListModel entries. Every value is kept as given, and numbers such
 * as score, price and sale_num stay as strings.
 */
public class UserWorkerPersonalModel {
	private String construction_id;
	private String head_img;
	private String name;
	/**
	 * Text rather than a number, so comparing or averaging scores requires the caller to parse it.
	 */
	private String score;
	private String work_type_name;
	/**
	 * Flag kept as a string; this class defines no accepted values and does no conversion to
	 * boolean.
	 */
	private String is_collect;
	private String construction_desc;
	private String price;
	private String sale_num;
	private String telephone;
	private String vr_url;

	public String getVr_url() {
		return vr_url;
	}

	public void setVr_url(String vr_url) {
		this.vr_url = vr_url;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	/**
	 * Declared after some accessors, which Java allows because field order does not affect method
	 * access; both lists stay null until set.
	 */
	private ArrayList<BaseAdModel> construction_gallery_list;
	private ArrayList<CommentListModel> comment_list;

	public String getConstruction_id() {
		return construction_id;
	}

	public void setConstruction_id(String construction_id) {
		this.construction_id = construction_id;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getConstruction_desc() {
		return construction_desc;
	}

	public void setConstruction_desc(String construction_desc) {
		this.construction_desc = construction_desc;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getWork_type_name() {
		return work_type_name;
	}

	public void setWork_type_name(String work_type_name) {
		this.work_type_name = work_type_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	/**
	 * Returns the same ArrayList instance that was set, so a caller's changes to it show up here.
	 */
	public ArrayList<BaseAdModel> getConstruction_gallery_list() {
		return construction_gallery_list;
	}

	public void setConstruction_gallery_list(
			ArrayList<BaseAdModel> construction_gallery_list) {
		this.construction_gallery_list = construction_gallery_list;
	}

	public ArrayList<CommentListModel> getComment_list() {
		return comment_list;
	}

	/**
	 * Stores the caller's list reference directly, so later changes to that list are seen through
	 * this object.
	 */
	public void setComment_list(ArrayList<CommentListModel> comment_list) {
		this.comment_list = comment_list;
	}
}
