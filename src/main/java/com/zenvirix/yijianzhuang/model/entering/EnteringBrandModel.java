package com.zenvirix.yijianzhuang.model.entering;

/**
 * Holds one brand entry application: its id, name, telephone, a failure reason and six document
 * fields (business, production, trademark and account licences, plus the front and back of an id
 * card). Every field is a String that starts null. No setter checks format, presence or
 * consistency, so an incomplete record can be built and passed on.
 */
public class EnteringBrandModel {
	private String brand_entry_id;
	private String name;
	private String telephone;
	private String business_license;
	private String production_license;
	/**
	 * Set independently of any state; nothing here ties a non-null reason to a failed result.
	 */
	private String fail_reason;
	private String trademark_license;
	private String open_account_license;
	/**
	 * The front and back of the card sit in separate fields, so one can be set while the other
	 * stays null.
	 */
	private String id_card_face;
	private String id_card_back;

	/**
	 * Returns whatever text was set, or null, with no default.
	 */
	public String getFail_reason() {
		return fail_reason;
	}

	public void setFail_reason(String fail_reason) {
		this.fail_reason = fail_reason;
	}

	public String getId_card_back() {
		return id_card_back;
	}

	public void setId_card_back(String id_card_back) {
		this.id_card_back = id_card_back;
	}

	public String getId_card_face() {
		return id_card_face;
	}

	public void setId_card_face(String id_card_face) {
		this.id_card_face = id_card_face;
	}

	public String getOpen_account_license() {
		return open_account_license;
	}

	public void setOpen_account_license(String open_account_license) {
		this.open_account_license = open_account_license;
	}

	public String getTrademark_license() {
		return trademark_license;
	}

	public void setTrademark_license(String trademark_license) {
		this.trademark_license = trademark_license;
	}

	public String getProduction_license() {
		return production_license;
	}

	public void setProduction_license(String production_license) {
		this.production_license = production_license;
	}

	public String getBusiness_license() {
		return business_license;
	}

	public void setBusiness_license(String business_license) {
		this.business_license = business_license;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand_entry_id() {
		return brand_entry_id;
	}

	public void setBrand_entry_id(String brand_entry_id) {
		this.brand_entry_id = brand_entry_id;
	}
}
