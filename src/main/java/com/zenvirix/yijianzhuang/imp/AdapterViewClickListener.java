package com.zenvirix.yijianzhuang.imp;

import android.view.View;

/**
 * Adapter中Item的子控件的点击接口
 * 
 */
public interface AdapterViewClickListener {

	/**
	 * Adapter中Item的子控件点击的回调
	 * @param position Item的position
	 * @param view 被点击的子控件
	 */
	public void adapterViewClick(int position, View view);

}
