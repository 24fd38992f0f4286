/*
 * Holds one wheel prize option as an id and a display name. A draw result uses the same shape.
 */
package com.zenvirix.yijianzhuang.model.luckpan;

/**
 * 转盘奖项，抽奖结果也是一个奖项
 */
public class GameOptionListModel {
	private String option_id;
	private String option_name;

	public String getOption_id() {
		return option_id;
	}

	public String getOption_name() {
		return option_name;
	}
}
