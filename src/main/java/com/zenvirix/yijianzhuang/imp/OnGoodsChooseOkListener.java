/*
 * Reports chosen image URL, price, quantity and flag on confirmation.
 */
package com.zenvirix.yijianzhuang.imp;

/**
 * 选择商品属性后的确定监听回调接口
 * 
 */
public interface OnGoodsChooseOkListener {

	void onChooseOk(String imgUrl, int price, int number, int flag);
}
