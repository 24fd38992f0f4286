package com.zenvirix.yijianzhuang.base.shopscart.callback;

import com.albetia.hhbaseutils.frag.HHFragment;

/**
 * Presenter 基类
 * @param <T>
 */
public abstract class BasePresenter<T extends HHFragment> {
}
