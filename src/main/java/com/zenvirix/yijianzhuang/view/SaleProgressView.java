/*
 * Sets the parent bar at once from sold over stock, and writes either a sold-count text or a
 * sold-out text.
 */
package com.zenvirix.yijianzhuang.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvirix.yijianzhuang.R;

/**
 * 抢购进度条：按已售/库存画出进度，上面写已抢件数，卖完时写已抢光
 */
public class SaleProgressView extends CustomProgressBar {

	public SaleProgressView(Context context) {
		this(context, null);
	}

	public SaleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param totalCount 库存
	 * @param saleCount  已售
	 */
	public void setProgress(int totalCount, int saleCount) {
		// Integer percent, rounded down: 7 of 30 gives 23. Zero or negative stock gives an empty
		// bar without dividing, and oversold counts go past 100 and are clamped when drawn.
		updateProgress(totalCount <= 0 ? 0 : saleCount * 100 / totalCount, 0);
		if (totalCount > 0 && saleCount >= totalCount) {
			setText(R.string.sale_progress_sold_out);
		} else {
			setText(getContext().getString(R.string.sale_progress_sold, saleCount));
		}
	}
}
