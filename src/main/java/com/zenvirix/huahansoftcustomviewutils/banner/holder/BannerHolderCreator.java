package com.zenvirix.huahansoftcustomviewutils.banner.holder;

/**
 * 为 banner 的每一页创建一个 holder
 */
public interface BannerHolderCreator {

	/**
	 * Called on every page instantiation, so each page gets a fresh holder.
	 */
	BannerViewHolder createViewHolder();
}
