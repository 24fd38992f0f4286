/*
 * createView supplies a page's view, and bindData fills it with the item at position.
 */
package com.zenvirix.huahansoftcustomviewutils.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * banner 每页的视图：先创建视图，再绑定该页的数据
 */
public interface BannerViewHolder<T> {

	View createView(Context context);

	void bindData(Context context, int position, T data);
}
