package com.zenvirix.yijianzhuang.imp;

/**
 * 用户判断筛选 的父类接口
 * 
 */
public interface CommonChooseImp {

	/**
	 * 筛选类型ID
	 * @return
	 */
	public String getChooseId();

	
	/**筛选子内容
	 * @return
	 */
	public String getChildCount();
	
	/**筛选类型名称
	 * @return
	 */
	public String getChooseName();

	/**
	 * 设置对应内容是否被选中
	 * @param isChoosed 是否被选中
	 */
	void setIsChoosed(String isChoosed);
	
	/**
	 * 获取对应内容是否被选中
	 * @return
	 */
	String getIsChoosed();
}
