package com.albetia.hhbaseutils;

/**
 * 编码工具类：支付密码的提交形式，与登录密码相同，为MD5值
 */
public class EncodeUtils {

	/**
	 * @param text
	 *            明文
	 * @return 32位小写十六进制的MD5值
	 */
	public static String encode(String text) {
		// Delegates to the MD5 helper, so payment and login passwords are submitted in the same
		// form.
		return EncryptUtils.encrypt(text);
	}
}
