/*
 * Holds one winning record as text fields with getter and setter pairs and no logic of its own;
 * every value, including ids and coded flags, is kept as a String.
 */
package com.zenvirix.yijianzhuang.model.luckpan;

public class GameWinnerListModel {

	/** 中奖记录id */
	private String key_id;
	/** 添加时间 */
	private String add_time;
	/** 奖项名称 */
	private String lottery_name;
	/** 奖品类型 (0 实物 1 优惠券 2 乐豆) */
	private String option_type;
	/** 是否兑换 (0 否 1是)option_type为1 时使用 */
	private String is_exchange;
	/** 奖项ID */
	private String lottery_id;

	public String getLottery_name() {
		return lottery_name;
	}

	public void setLottery_name(String lottery_name) {
		this.lottery_name = lottery_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * Returns the prize type code as text exactly as it was set; null means it was never set.
	 */
	public String getOption_type() {
		return option_type;
	}

	public void setOption_type(String option_type) {
		this.option_type = option_type;
	}

	/**
	 * Returns the stored code as text, so callers must compare it with equals against a string
	 * such as "1", not as a number or with ==.
	 */
	public String getIs_exchange() {
		return is_exchange;
	}

	public void setIs_exchange(String is_exchange) {
		this.is_exchange = is_exchange;
	}

	public String getKey_id() {
		return key_id;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public String getLottery_id() {
		return lottery_id;
	}

	public void setLottery_id(String lottery_id) {
		this.lottery_id = lottery_id;
	}

}
