/*
 * Returns the MD5 digest of source as lowercase hex.
 */
package com.quanovik.gjj.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，输出32位小写十六进制
 */
public class EncryptionByMD5 {

	public static String getMD5(byte[] source) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(source)) {
				// Pads each byte to two digits, so 0x0a gives "0a" and -1 gives "ff"; 16 bytes
				// make 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
