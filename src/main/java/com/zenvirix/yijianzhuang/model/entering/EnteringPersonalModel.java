package com.zenvirix.yijianzhuang.model.entering;

import java.util.ArrayList;

/**
 * Holds an individual entry application: id, name, telephone, business licence, failure reason,
 * both sides of an id card, and a gallery list. The gallery elements are PersonalApplyGalleryModel
 * items, which are Serializable and provide image addresses.
 */
public class EnteringPersonalModel {
	private String individual_entry_id;
	private String name;
	private String telephone;
	private String business_license;
	private String fail_reason;
	private String id_card_face;
	private String id_card_back;

	/**
	 * Returns the stored list reference, not a copy, so caller changes alter this object's
	 * gallery.
	 */
	public ArrayList<PersonalApplyGalleryModel> getGallery_list() {
		return gallery_list;
	}

	public void setGallery_list(
			ArrayList<PersonalApplyGalleryModel> gallery_list) {
		this.gallery_list = gallery_list;
	}

	/**
	 * Declared below its accessors, which Java permits; it stays null until the setter runs.
	 */
	private ArrayList<PersonalApplyGalleryModel> gallery_list;

	/**
	 * Text given as the failure reason, returned as set; nothing here ties it to a state.
	 */
	public String getFail_reason() {
		return fail_reason;
	}

	public void setFail_reason(String fail_reason) {
		this.fail_reason = fail_reason;
	}

	/**
	 * The back and front of the id card are separate fields and can be set independently.
	 */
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

	public String getIndividual_entry_id() {
		return individual_entry_id;
	}

	public void setIndividual_entry_id(String individual_entry_id) {
		this.individual_entry_id = individual_entry_id;
	}
}
