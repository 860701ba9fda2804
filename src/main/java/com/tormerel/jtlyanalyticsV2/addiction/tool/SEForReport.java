/*
 * Encrypts and decrypts report payloads with AES under one fixed key. A lazily created singleton
 * holds two Cipher objects, one for each direction, which init builds once from the same key and
 * every call reuses. The static DO_ helpers turn strings into UTF-8 bytes, pass them through that
 * singleton and, in the BASE64 variants, also encode or decode Base64. Any exception is logged and
 * turned into an empty string or null.
 */
package com.tormerel.jtlyanalyticsV2.addiction.tool;

import android.util.Base64;

import com.tormerel.jtlyanalyticsV2.utils.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SEForReport {

	private SecretKeySpec skeySpec;
	private Cipher encrypt;// 加密
	private Cipher decrypt;// 解密

	private static SEForReport instance = null;

	/**
	 * Built once at class load by Base64-decoding the char array; init uses its ASCII bytes as the
	 * AES key, so a count of 16, 24 or 32 bytes sets the key size.
	 */
	private static final String key = new String(Base64.decode(String.valueOf(
			new char[] { 'M', 'D', 'A', 'w', 'M', 'D', 'A', 'w', 'M', 'D', 'A',
					'w', 'M', 'D', 'A', 'w', 'M', 'D', 'A', 'w', 'M', 'A', '=',
					'=' }), Base64.DEFAULT));

	private SEForReport() {

		init();
	}

	/**
	 * The class lock keeps two threads from each building an instance on first use.
	 */
	public synchronized static SEForReport getInstance() {
		if (null == instance) {
			instance = new SEForReport();
		}
		return instance;
	}

	/***
	 * 加密并且base64 编码
	 * 
	 * @param content
	 * @return
	 */
	public static String DO_ENCRYPT_BASE64(String content) {
		// A null string gives an empty string here, while DO_ENCRYPT gives null for the same
		// input.
		if (content == null) {
			return "";
		} else {
			try {
				byte[] plain_bytes = content.getBytes("utf-8");
				return Base64.encodeToString(
						SEForReport.getInstance().encrypt(plain_bytes),
						Base64.DEFAULT);
			} catch (Exception e) {

				Log.e("egmc", "e.printStackTrace ",e);
			}
			return "";
		}

	}
	/***
	 * 加密
	 * 
	 * @param content
	 * @return
	 */
	public static byte[] DO_ENCRYPT(String content) {
		if (content == null) {
			return null;
		} else {
			try {
				byte[] plain_bytes = content.getBytes("utf-8");
				return SEForReport.getInstance().encrypt(plain_bytes);
			} catch (Exception e) {

				Log.e("egmc", "e.printStackTrace ",e);
			}
			return null;
		}

	}

	/**
	 * 解密 base64解码
	 * 
	 * @param content
	 * @return
	 */
	public static String DO_DECRYPT_BASE64(String content) {
		if (content == null) {
			return "";
		} else {
			try {

				byte[] encrypted_bytes = Base64.decode(content,
						Base64.DEFAULT);

				byte[] plain_bytes = SEForReport.getInstance().decrypt(
						encrypted_bytes, 0, encrypted_bytes.length);
				return new String(plain_bytes, "utf-8");

			} catch (Exception e) {

				Log.e("egmc", "e.printStackTrace ",e);
			}
			return "";
		}

	}
	/**
	 * 解密
	 * 
	 * @param content
	 * @return
	 */
	public static String DO_DECRYPT(byte[] content) {
		if (content == null) {
			return "";
		} else {
			try {


				byte[] plain_bytes = SEForReport.getInstance().decrypt(
						content, 0, content.length);
				return new String(plain_bytes, "utf-8");

			} catch (Exception e) {

				Log.e("egmc", "e.printStackTrace ",e);
			}
			return "";
		}

	}

	private void init() {
		try {
			byte[] raw = key.getBytes("ASCII");

			skeySpec = new SecretKeySpec(raw, "AES");

			encrypt = Cipher.getInstance("AES");
			encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);

			decrypt = Cipher.getInstance("AES");
			decrypt.init(Cipher.DECRYPT_MODE, skeySpec);

		} catch (Exception e) {

			Log.e("egmc", "e.printStackTrace ",e);
		}
	}

	/***
	 * 加密
	 * 
	 * @param plain_bytes
	 * @return
	 */
	public byte[] encrypt(byte[] plain_bytes) {
		// Empty input returns null, so DO_ENCRYPT("") also yields null rather than ciphertext.
		if (plain_bytes == null || plain_bytes.length <= 0) {
			return null;
		}

		byte[] encrypted_bytes = null;
		try {

			// doFinal resets the cipher to its initialized state, which lets the same object serve
			// the next call.
			encrypted_bytes = encrypt.doFinal(plain_bytes);
		} catch (Exception e) {

			Log.e("egmc", "e.printStackTrace ",e);
		}
		return encrypted_bytes;
	}

	public byte[] decrypt(byte[] encrypted_bytes, int offset, int len) {
		// A zero-length array returns null, so DO_DECRYPT then fails while building the string and
		// returns an empty string.
		if (encrypted_bytes == null || len <= 0) {
			return null;
		}

		byte[] plain_bytes = null;
		try {
			plain_bytes = decrypt.doFinal(encrypted_bytes, offset, len);
		} catch (Exception e) {
			Log.e("egmc", "e.printStackTrace ",e);
		}
		return plain_bytes;
	}

}
