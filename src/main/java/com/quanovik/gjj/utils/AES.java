/*
 * Encrypts strings for local storage with a fixed built-in key. UTF-8 text goes through AES with
 * PKCS5 padding and comes out as Base64 without line breaks; decrypt reverses each step.
 */
package com.quanovik.gjj.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存数据的AES加解密，密文为Base64文本
 */
public class AES {
	private static final byte[] KEY = "zqgjj#quanovik16".getBytes(StandardCharsets.UTF_8);
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including a null plain, which throws inside the try, comes out as
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/** 解密失败（非本类密文）时返回"" */
	public String decrypt(String cipherText) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// Bad Base64, a wrong block length and bad padding all fall into the catch below.
			return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.e("AES", "decrypt failed", e);
			return "";
		}
	}
}
