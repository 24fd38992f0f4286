/*
 * Holds one goods review: reviewer nickname and avatar, time, text, score and images. The images
 * use the same gallery model as worker reviews, under a different key.
 */
package com.zenvirix.yijianzhuang.model.shops;

import com.zenvirix.yijianzhuang.base.comment.CommentGalleryListModel;

import java.util.ArrayList;

/**
 * 商品评价列表
 */
public class ShopsCommentListModel {
	private String nick_name;
	private String head_img;
	private String add_time;
	private String comment;
	/** 评分 */
	private String score;
	/** 评价图片 */
	private ArrayList<CommentGalleryListModel> comment_img_list;

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getComment() {
		return comment;
	}

	public String getScore() {
		return score;
	}

	public ArrayList<CommentGalleryListModel> getComment_img_list() {
		return comment_img_list;
	}
}
