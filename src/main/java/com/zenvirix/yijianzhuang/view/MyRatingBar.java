/*
 * A RatingBar built with the platform's small rating bar style; setStar simply sets the rating.
 */
package com.zenvirix.yijianzhuang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 显示评分的星级条（小星星，只显示不可点）
 */
public class MyRatingBar extends RatingBar {

	public MyRatingBar(Context context) {
		this(context, null);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.ratingBarStyleSmall);
	}

	/**
	 * 设置星级，如 4.5 显示四颗半星
	 */
	public void setStar(float star) {
		setRating(star);
	}
}
