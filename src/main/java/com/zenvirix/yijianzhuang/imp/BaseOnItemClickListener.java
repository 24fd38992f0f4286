package com.zenvirix.yijianzhuang.imp;

/** * ListView Item点击的监听接口 */ 
public interface BaseOnItemClickListener {   
	/**     * item点击回调方法     */    
	 public void onItemClicked(int position);
}
