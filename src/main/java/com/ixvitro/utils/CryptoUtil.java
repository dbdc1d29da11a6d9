/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS7 padding, using one key and IV
 * built once in the constructor and shared by every call. Encryption turns UTF-8 text into cipher
 * bytes, then Base64, then URL-encoded text; decryption goes from Base64 text through the cipher
 * back to UTF-8. Exceptions in the public methods are logged and give an empty string.
 */
package com.ixvitro.utils;

import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {
	private byte[] DESkey;
	/**
	 * Eight bytes is the Triple DES block size, which the CBC IV must match.
	 */
	private byte[] DESIV = new byte[8];
	private AlgorithmParameterSpec iv = null;
	private Key mKey;

	public CryptoUtil(){
		try
		{ 
			iv = new IvParameterSpec(DESIV);
			DESkey = "YOUR_DESEDE_KEY_24_BYTES".getBytes("UTF-8");		
			// DESedeKeySpec reads the first 24 bytes of the array and throws if it has fewer.
			DESedeKeySpec keySpec = new DESedeKeySpec(DESkey);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			mKey = keyFactory.generateSecret(keySpec);


		}
		catch(Exception exception)
		{
		}
	}

	private byte[] getDesCode(byte[] byteCode){
		byte [] outByte = null;
		try
		{
			// A new Cipher per call keeps calls from sharing cipher state.
			Cipher cipher2 = Cipher.getInstance("DESede/CBC/PKCS7Padding");
			cipher2.init(Cipher.DECRYPT_MODE,mKey,iv);
			outByte = cipher2.doFinal(byteCode);
		}
		catch (Exception exception)
		{
			Log.e("RTX", "根据密钥解密字节码出错: ", exception);
		}
		return outByte;
	}

	private byte[] getEncCode(byte[] byteCode){
		byte [] outByte = null;
		try
		{
			Cipher cipher2 = Cipher.getInstance("DESede/CBC/PKCS7Padding");
			cipher2.init(Cipher.ENCRYPT_MODE,mKey,iv);
			outByte = cipher2.doFinal(byteCode);
		}
		catch (Exception exception)
		{
			Log.e("RTX", "根据密钥加密字节码出错: ", exception);
		}
		return outByte;
	}

	public String getDecString(String code) {
		String out = "";
		try
		{
			// Expects plain Base64; the URL-encoding that getEncString adds is not undone here, so
			// callers must decode it first.
			byte [] byteCode= Base64.decode(code.getBytes(), Base64.DEFAULT);
			byte []  byteOut = getDesCode(byteCode);
			out = new String(byteOut, "UTF8");

		}catch (Exception ex) {
			Log.e("SSEC_RTX", "根据密钥解密字符串出错: ", ex);
		}
		return out;
	}

	public String getEncString(String code) {
		String out = "";
		try
		{
			byte [] byteCode = code.getBytes("UTF8");
			byte [] byteEncCode = getEncCode(byteCode);
			byteEncCode = Base64.encode(byteEncCode, 0);
			out = new String(byteEncCode);
			// URL-encoding escapes the '+', '/' and '=' characters that Base64 output can contain.
			out = URLEncoder.encode(out);
		}catch (Exception ex) {
			Log.e("SSEC_RTX", "根据密钥加密字符串出错: ", ex);
		}
		return out;
	}
}
