/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits.
 */
package com.ralteren.easybreakfast.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 小写十六进制的MD5 */
	public static String MD5Encode(String origin) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps negative bytes to 0–255, so -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
