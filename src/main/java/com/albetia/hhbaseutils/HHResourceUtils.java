package com.albetia.hhbaseutils;

import android.content.Context;

/**
 * 按名字获取资源Id
 */
public class HHResourceUtils {

	/**
	 * @param context
	 * @param name
	 *            资源名
	 * @param defType
	 *            资源类型，如"id"、"layout"、"string"
	 * @return 资源Id，找不到时返回0
	 */
	public static int getResourceId(Context context, String name, String defType) {
		// Android never assigns resource id 0, so 0 reliably means not found.
		return SystemUtils.getResourceId(context, name, defType);
	}
}
