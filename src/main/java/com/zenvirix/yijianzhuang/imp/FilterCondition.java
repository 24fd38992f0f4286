package com.zenvirix.yijianzhuang.imp;

/**
 * 筛选条件接口
 * 
 */
public interface FilterCondition {

	/**
	 * 筛选条件的ID
	 * 
	 * @return
	 */
	public String getId();

	/**
	 * 筛选名称
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * Returns a String flag, not a boolean.
	 */
	public String isChoose();
}
