/*
 * Reports a tapped filter's position, type, key id and its adapter.
 */
package com.zenvirix.yijianzhuang.imp;

import com.zenvirix.yijianzhuang.adapter.FilterTextViewAdapter;

/**
 * 筛选点击监听
 * 
 */
public interface OnItemChooseCilckListener {

	void OnItemCilckListener(int pos, String type, String keyId, FilterTextViewAdapter adapter);
}
