/*
 * Hashes the string with MD5, keeps the ten characters at indexes 1 to 10, and AES-encodes them.
 */
package cn.melvirio.chefutech.utils;

import an.melvirio.appoaframework.utils.MD5;

public class EncryptUtils {

	public static String encrypt(String str) {
		return AESUtils.encode(MD5.GetMD5Code(str).substring(1, 11));
	}
	
}
