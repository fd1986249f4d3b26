/*
 * Signs data with SHA1-with-RSA. loadPrivateKey turns a Base64 PKCS#8 string into the PrivateKey
 * that encryptPrivateSignature then signs with; the signature is as long as the key's modulus,
 * e.g. 256 bytes for a 2048-bit key.
 */
package com.quanovik.gjj.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA私钥签名
 */
public class RSAEncrypt {
	public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

	/** 由Base64编码的PKCS#8私钥得到PrivateKey */
	public static PrivateKey loadPrivateKey(String privateKeyStr) {
		try {
			return KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKeyStr, Base64.DEFAULT)));
		} catch (GeneralSecurityException e) {
			// Invalid key bytes become IllegalArgumentException, the same type Base64.decode
			// throws for bad Base64, so callers catch one type.
			throw new IllegalArgumentException(e);
		}
	}

	/** 用私钥对数据签名 */
	public static byte[] encryptPrivateSignature(PrivateKey privateKey, byte[] data) {
		try {
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(privateKey);
			signature.update(data);
			return signature.sign();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
