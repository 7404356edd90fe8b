package cn.melvirio.chefutech.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// Encrypts text with AES (ECB, PKCS5) under a fixed placeholder key and returns it as Base64.
public class AESUtils {
	private static final String KEY = "0123456789abcdef";

	public static String encode(String s) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			return Base64.encodeToString(c.doFinal(s.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
