/*
 * Static helpers for hex encoding, for the current time formatted in the default time zone, and
 * for MD5 digests; toMd5 passes the 16-byte digest through toHexString with no separator, giving
 * 32 lowercase hex characters.
 */
package com.torvira.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GenApiPath {

	/**
	 * 转化成HEX字符串
	 */
	public static String toHexString(byte[] b, String separator) {
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff turns negative bytes positive, so (byte)-1 becomes "ff"; a single
			// digit gets a leading zero so each byte takes two characters, and the separator
			// follows every byte, including the last.
			String plainText = Integer.toHexString(0xff & b[i]);
			if (plainText.length() == 1)
				plainText = "0" + plainText;
			hexString.append(plainText).append(separator);
		}
		return hexString.toString();
	}

    public static String getNowDate()
    {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(date);
    }
    
    public static String getNowDate(String format)
    {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }
	
	public static String toMd5(byte[] bytes) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);
			return toHexString(algorithm.digest(), "");
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException(nsae);
		}
	}
}
