/*
 * Holds one delivery option a merchant offers: id, name and fee as a string. It is Serializable,
 * so options can be passed between pages.
 */
package com.zenvirix.yijianzhuang.model.shops;

import java.io.Serializable;

/**
 * 商家物流方式
 */
public class ShopsMerchantLogistcsListModel implements Serializable {
	private String logistics_id;
	private String logistics_name;
	private String logistics_fees;

	public String getLogistics_id() {
		return logistics_id;
	}

	public String getLogistics_name() {
		return logistics_name;
	}

	public String getLogistics_fees() {
		return logistics_fees;
	}
}
