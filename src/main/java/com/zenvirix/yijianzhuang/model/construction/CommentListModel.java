/*
 * Holds one review of a worker: reviewer nickname and avatar, time, text, score and attached
 * images. The score is kept as the string that was received.
 */
package com.zenvirix.yijianzhuang.model.construction;

import com.zenvirix.yijianzhuang.base.comment.CommentGalleryListModel;

import java.util.ArrayList;

/**
 * 工人评价列表
 */
public class CommentListModel {
	private String nick_name;
	private String head_img;
	private String add_time;
	private String comment_content;
	/** 评分 */
	private String score;
	/** 评价图片 */
	private ArrayList<CommentGalleryListModel> comment_gallery_list;

	public String getNick_name() {
		return nick_name;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getComment_content() {
		return comment_content;
	}

	public String getScore() {
		return score;
	}

	/**
	 * Returns the list itself, not a copy, so changes made by a caller also change this model.
	 */
	public ArrayList<CommentGalleryListModel> getComment_gallery_list() {
		return comment_gallery_list;
	}
}
