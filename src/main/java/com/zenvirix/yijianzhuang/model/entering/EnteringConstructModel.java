/*
 * Holds a worker's entry application as read from the server: name, phone, sex, both ID card
 * images, province, city and district, work type, and any failure reason. Every field is a
 * read-only string, with no setters, so a form that edits the application must keep its own copies
 * of the values.
 */
package com.zenvirix.yijianzhuang.model.entering;

/**
 * 施工人员入驻申请信息
 */
public class EnteringConstructModel {
	private String name;
	private String telephone;
	/** 性别 0男1女 */
	private String sex;
	private String id_card_face;
	private String id_card_back;
	private String fail_reason;
	/**
	 * Each region level carries both an id and a name, so a form can show the name and keep the id
	 * for submission.
	 */
	private String province_id;
	private String province_name;
	private String city_id;
	private String city_name;
	private String district_id;
	private String district_name;
	private String work_type_id;
	private String work_type_name;

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getSex() {
		return sex;
	}

	public String getId_card_face() {
		return id_card_face;
	}

	public String getId_card_back() {
		return id_card_back;
	}

	public String getFail_reason() {
		return fail_reason;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getWork_type_id() {
		return work_type_id;
	}

	public String getWork_type_name() {
		return work_type_name;
	}
}
