/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 lowercase hex characters.
 */
package com.albetia.hhbaseutils;

import java.security.MessageDigest;

/**
 * 加密工具类
 */
public class EncryptUtils {

	/**
	 * MD5加密
	 * 
	 * @param text
	 *            明文
	 * @return 32位小写十六进制的MD5值
	 */
	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0-255, and %02x keeps the leading zero,
				// so byte -1 becomes "ff" and byte 10 becomes "0a".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown as unchecked ones; MD5 and UTF-8 are required on
			// every Java platform.
			throw new IllegalStateException(e);
		}
	}
}
