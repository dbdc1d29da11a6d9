/*
 * Encrypts and decrypts strings with AES under a fixed key, carrying ciphertext as uppercase hex
 * text. encrypt(String) takes the text's default-charset bytes, encrypts them and hex-encodes the
 * result; decrypt(String) reverses this: hex to bytes, decrypt, bytes to string. Both string
 * methods return null on any failure.
 */
package com.ixvitro.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES密码加解密 
 */
public class AESEncryptor {
	
	private static final String AES = "AES";
	
	/**
	 * The key is turned into bytes with getBytes(), so 16 ASCII characters give a 16-byte, AES-128
	 * key.
	 */
	private static final String CRYPT_KEY = "1609230016092300"; // 16位就行了
	
	/**
	 * byte数组转hex
	 */
	public static String byte2hex(byte[] bytes) {
		String strHex = "";
		StringBuilder sb = new StringBuilder("");
		for (int n = 0; n < bytes.length; n++) {
			// Masking with 0xFF avoids sign extension: byte -1 gives "ff" instead of "ffffffff",
			// and byte 10 gives "a", padded to "0a".
			strHex = Integer.toHexString(bytes[n] & 0xFF);
			sb.append((strHex.length() == 1) ? "0" + strHex : strHex); // 每个字节由两个字符表示，位数不够，高位补0
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 解密
	 */
	public static final String decrypt(String strHex) {
		try {
			// Lowercase hex also decodes, since parseInt accepts both cases.
			return new String(decrypt(hex2byte(strHex.getBytes()), CRYPT_KEY));
		} catch (Exception e) {

		}
		return null;
	}

	public static byte[] decrypt(byte[] encryptParam, String key) throws Exception {
		// The bare "AES" name uses the provider's default mode and padding, so encryption and
		// decryption must run under the same provider.
		Cipher c = Cipher.getInstance(AES); // 创建密码器
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), AES));// 初始化为解密模式的密码器
		byte[] result = c.doFinal(encryptParam); // 解密
		return result;
	}

	/**
	 * 加密
	 */
	public static final String encrypt(String plainStr) {
		try {
			// Any exception, including a null plaintext, yields null.
			return byte2hex(encrypt(plainStr.getBytes(), CRYPT_KEY));
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * @param plainByte
	 *            明文byte数组
	 * @param key
	 *            秘钥
	 * @return byte[] 密文byte数组
	 */
	public static byte[] encrypt(byte[] plainByte, String key) throws Exception {
		Cipher c = Cipher.getInstance(AES); // 创建密码器
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), AES));// 初始化为加密模式的密码器
		byte[] encryptResult = c.doFinal(plainByte); // 加密
		return encryptResult;
	}

	/**
	 * hex转byte数组
	 */
	public static byte[] hex2byte(byte[] b) {
		// Odd-length input cannot form whole bytes and throws here; the string decrypt catches it
		// and returns null.
		if ((b.length % 2) != 0)
			throw new IllegalArgumentException("\u957f\u5ea6\u4e0d\u662f\u5076\u6570");
		byte[] b2 = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			// Two hex digits parse to 0..255, and the cast keeps the low 8 bits, so "FF" becomes
			// -1.
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}

}
