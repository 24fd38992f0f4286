/*
 * Holds the game page data as plain mutable fields: the explanation text, a sign-in flag, and two
 * lists of lottery and option entries, each read and written only through its getter and setter
 * pair.
 */
package com.zenvirix.yijianzhuang.model.luckpan;

import java.util.ArrayList;

public class GameMainModel {
	/** 说明内容 */
	private String explain_content;
	/** 是否签到 (0 否 1是) */
	private String is_sign;
	/**
	 * Null until setLottery_list is called; the getter returns this same list, so a caller that
	 * edits it changes the model.
	 */
	private ArrayList<GameLotteryListModel> lottery_list;
	/** 游戏设置参数列表 */
	private ArrayList<GameOptionListModel> game_option_list;

	public String getExplain_content() {
		return explain_content;
	}

	public void setExplain_content(String explain_content) {
		this.explain_content = explain_content;
	}

	public String getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}

	public ArrayList<GameLotteryListModel> getLottery_list() {
		return lottery_list;
	}

	public void setLottery_list(ArrayList<GameLotteryListModel> lottery_list) {
		this.lottery_list = lottery_list;
	}

	public ArrayList<GameOptionListModel> getGame_option_list() {
		return game_option_list;
	}

	public void setGame_option_list(
			ArrayList<GameOptionListModel> game_option_list) {
		this.game_option_list = game_option_list;
	}

}
