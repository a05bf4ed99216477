/*
 * Encrypts text for RequestParams.signEventParams and signScreenParams, which pass in the key and
 * IV held by WKCommon.
 */
package com.zennora.data.open;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesEncryptor {

	/**
	 * AES/CBC/PKCS5Padding with the 16-character key and IV; Base64 text out (NO_WRAP).
	 */
	static String encrypt(String plain, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key and IV are the UTF-8 bytes of the strings, so a 16-byte key selects AES-128, and
		// an IV that is not exactly 16 bytes makes init throw.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}
}
