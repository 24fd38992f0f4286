package com.zenvirix.huahansoftcustomviewutils.banner.holder;

/**
 * banner 每页的 holder（BannerViewHolder 的实现者所用的名字）
 */
public interface BannerHolder<T> extends BannerViewHolder<T> {
}
