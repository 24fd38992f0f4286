/*
 * Holds one recent lottery-wheel winner: the winner's nickname, the prize name and the prize type,
 * all as strings.
 */
package com.zenvirix.yijianzhuang.model.luckpan;

/**
 * 转盘最近中奖记录
 */
public class GameLotteryListModel {
	private String nick_name;
	private String lottery_name;
	/** 奖品类型 */
	private String option_type;

	public String getNick_name() {
		return nick_name;
	}

	public String getLottery_name() {
		return lottery_name;
	}

	public String getOption_type() {
		return option_type;
	}
}
