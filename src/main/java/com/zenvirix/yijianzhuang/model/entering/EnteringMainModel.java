package com.zenvirix.yijianzhuang.model.entering;

/**
 * Groups four entry kinds (individual, company, brand and construction), each with its own id,
 * state, price and URL field. The sixteen fields are independent strings, so a state, price or URL
 * for one kind never affects another. The construction group breaks the naming pattern: its id and
 * URL fields are construction_id and construction_url rather than *_entry_id and *_entry_url, so
 * code that builds accessor names from a prefix would miss them. Prices and states stay as text,
 * and a caller must parse them before comparing or computing.
 */
public class EnteringMainModel {
	/**
	 * Individual entry group: its id, state, price and URL belong together but are set separately.
	 */
	private String individual_entry_id;
	private String individual_entry_state;
	private String individual_entry_price;
	private String individual_entry_url;
	/**
	 * Company entry group, laid out the same as the individual group.
	 */
	private String company_entry_id;
	private String company_entry_state;
	private String company_entry_price;
	private String company_entry_url;
	/**
	 * Brand entry group, laid out the same as the individual group.
	 */
	private String brand_entry_id;
	private String brand_entry_state;
	private String brand_entry_price;
	private String brand_entry_url;
	/**
	 * Construction group; its id and URL fields do not contain "entry", unlike the other three
	 * groups.
	 */
	private String construction_id;
	/**
	 * State is a string; this class compares it to nothing, so the meaning of each value is up to
	 * the caller.
	 */
	private String construction_entry_state;
	private String construction_entry_price;
	private String construction_url;

	/**
	 * The URL accessors come first, before the state, price and id accessors, in the same group
	 * order as the fields.
	 */
	public String getIndividual_entry_url() {
		return individual_entry_url;
	}

	public void setIndividual_entry_url(String individual_entry_url) {
		this.individual_entry_url = individual_entry_url;
	}

	public String getCompany_entry_url() {
		return company_entry_url;
	}

	public void setCompany_entry_url(String company_entry_url) {
		this.company_entry_url = company_entry_url;
	}

	public String getBrand_entry_url() {
		return brand_entry_url;
	}

	public void setBrand_entry_url(String brand_entry_url) {
		this.brand_entry_url = brand_entry_url;
	}

	public String getConstruction_url() {
		return construction_url;
	}

	public void setConstruction_url(String construction_url) {
		this.construction_url = construction_url;
	}

	/**
	 * The individual group's accessors, in state, price, id order, which differs from the field
	 * order.
	 */
	public String getIndividual_entry_state() {
		return individual_entry_state;
	}

	public void setIndividual_entry_state(String individual_entry_state) {
		this.individual_entry_state = individual_entry_state;
	}

	public String getIndividual_entry_price() {
		return individual_entry_price;
	}

	public void setIndividual_entry_price(String individual_entry_price) {
		this.individual_entry_price = individual_entry_price;
	}

	public String getIndividual_entry_id() {
		return individual_entry_id;
	}

	public void setIndividual_entry_id(String individual_entry_id) {
		this.individual_entry_id = individual_entry_id;
	}

	/**
	 * The company group's accessors follow the same state, price, id order.
	 */
	public String getCompany_entry_state() {
		return company_entry_state;
	}

	public void setCompany_entry_state(String company_entry_state) {
		this.company_entry_state = company_entry_state;
	}

	public String getCompany_entry_price() {
		return company_entry_price;
	}

	public void setCompany_entry_price(String company_entry_price) {
		this.company_entry_price = company_entry_price;
	}

	public String getCompany_entry_id() {
		return company_entry_id;
	}

	public void setCompany_entry_id(String company_entry_id) {
		this.company_entry_id = company_entry_id;
	}

	/**
	 * The brand group's accessors follow the same state, price, id order.
	 */
	public String getBrand_entry_state() {
		return brand_entry_state;
	}

	public void setBrand_entry_state(String brand_entry_state) {
		this.brand_entry_state = brand_entry_state;
	}

	public String getBrand_entry_price() {
		return brand_entry_price;
	}

	public void setBrand_entry_price(String brand_entry_price) {
		this.brand_entry_price = brand_entry_price;
	}

	public String getBrand_entry_id() {
		return brand_entry_id;
	}

	public void setBrand_entry_id(String brand_entry_id) {
		this.brand_entry_id = brand_entry_id;
	}

	/**
	 * The construction group's accessors, with the URL accessor appearing above instead of here.
	 */
	public String getConstruction_entry_state() {
		return construction_entry_state;
	}

	public void setConstruction_entry_state(String construction_entry_state) {
		this.construction_entry_state = construction_entry_state;
	}

	/**
	 * Returns the price as text, for example "0" or null, with no numeric conversion.
	 */
	public String getConstruction_entry_price() {
		return construction_entry_price;
	}

	public void setConstruction_entry_price(String construction_entry_price) {
		this.construction_entry_price = construction_entry_price;
	}

	public String getConstruction_id() {
		return construction_id;
	}

	public void setConstruction_id(String construction_id) {
		this.construction_id = construction_id;
	}
}
