/*
 * Encrypts a string with DESede in ECB mode with PKCS5 padding and Base64-encodes the result
 * without line breaks; decryption reverses both steps. Each call builds a fresh Cipher from the
 * fixed KEY bytes.
 */
package com.zalnenex.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加密后 Base64 编码，用于本地保存的敏感信息
 */
public class TripleDES {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	private static final byte[] KEY = "coach.local.preference.k".getBytes(StandardCharsets.UTF_8);

	public static String encryptAndBase64(String value) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as malformed Base64 or bad padding on decrypt, is rethrown
			// unchecked, so callers never get a null result.
			throw new IllegalStateException(e);
		}
	}

	public static String decryptAndBase64(String value) {
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(value, Base64.NO_WRAP));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(KEY, "DESede"));
		return cipher;
	}
}
