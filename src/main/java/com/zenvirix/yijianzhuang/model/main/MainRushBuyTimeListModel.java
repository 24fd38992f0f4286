/*
 * Holds one rush-buy time slot: its id, display time and state. The id is what a goods list for
 * that slot needs.
 */
package com.zenvirix.yijianzhuang.model.main;

/**
 * 限时抢购场次
 */
public class MainRushBuyTimeListModel {
	private String rush_buy_time_id;
	private String rush_buy_time;
	/** 场次状态，"1"为抢购中 */
	private String state;

	public String getRush_buy_time_id() {
		return rush_buy_time_id;
	}

	public String getRush_buy_time() {
		return rush_buy_time;
	}

	public String getState() {
		return state;
	}
}
