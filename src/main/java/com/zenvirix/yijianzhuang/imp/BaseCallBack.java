package com.zenvirix.yijianzhuang.imp;

/**基础的回调接口
 * 
 */
public interface BaseCallBack {

	/**回调的方法
	 * @param object 回调的数据
	 */
	void callBack(Object object);
}
