/*
 * Holds one goods item's draft review while it is being written: goods id, text, star score and
 * image paths. Every field is written by the page.
 */
package com.zenvirix.yijianzhuang.model.shops;

import java.util.ArrayList;

/**
 * 发表评价时一个商品的评价内容
 */
public class ShopsGoodsCommentModel {
	private String good_id;
	private String content;
	/** 星级 */
	private String score;
	/** 图片路径，末尾的 "add" 为添加图片占位 */
	private ArrayList<String> img_list;

	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Returns the live list. When uploading, callers must skip the trailing placeholder entry.
	 */
	public ArrayList<String> getImg_list() {
		return img_list;
	}

	public void setImg_list(ArrayList<String> img_list) {
		this.img_list = img_list;
	}
}
