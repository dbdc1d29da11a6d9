/*
 * Reads the signing certificate of a fixed package name and returns its public key modulus as
 * lowercase text. getSignInfo takes the first signature and hands its bytes to parseSignature.
 * parseSignature parses them as X.509, strips whitespace and commas from the key's toString and
 * cuts out the text between "modulus" and "publicexponent". getSignInfo returns an empty string on
 * any failure.
 */
package com.ixvitro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetPublicKey {

	/**
	 * 获取签名信息
	 */
	public static String getSignInfo(Context context) {
		String ret = "";
		try {
			String curPackageName = "com.ralveno.yilingFree";//本程序包名正式版
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(curPackageName,PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			// Only the first signature is used, even when the package has several.
			Signature sign = signs[0];
			ret = parseSignature(sign.toByteArray());
			ret = ret.toLowerCase();
		} catch (Exception e) {
			Log.e("tag", e.getMessage(), e);
		}
		return ret;
	}

	/**
	 * 解析签名证书中的公钥modulus
	 */
	public static String parseSignature(byte[] signature) {

		CertificateFactory certFactory;
		String ret = "";
		try {
			certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			ret = cert.getPublicKey().toString();
			ret = subString(ret).replace(",", "").toLowerCase();
			String strColleRet = ret.substring(
					ret.indexOf("modulus") + 8,
					ret.indexOf("publicexponent"));
			ret = strColleRet;
		} catch (CertificateException e) {
			Log.e("tag", e.getMessage(), e);
		}
		return ret;
	}


	/**
	 * 去除空白字符
	 */
	public static String subString(String str) {
		// \s* also matches empty positions, which replaceAll replaces with nothing, so the net
		// effect is removing every whitespace run.
		String regEx = "\\s*|\t|\r|\n";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
}
