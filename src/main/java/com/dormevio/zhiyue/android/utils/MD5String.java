/*
 * Hashes a string's UTF-8 bytes with MD5 and returns its 32 hex digits, in lower or upper case.
 */
package com.dormevio.zhiyue.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5String {

	public static String getMD5(String source) {
		return getMD5Low(source).toUpperCase();
	}

	public static String getMD5Low(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The 0xff mask and the %02x format keep leading zeros: byte 0x0a becomes "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
