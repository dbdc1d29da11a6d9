/*
 * Reads and writes simple values in the private "box_ring_config" preference file, opened through
 * the application-wide context on every call. Every key except PHONE_NUMBER passes straight
 * through. A phone number is checked with Util.isValidPhone and encrypted with AESEncryptor before
 * it is stored, and a stored number is decrypted and checked again on read. Storing an accepted
 * phone number also sets ISFIRST_LOGIN to 1, so a saved number marks a completed login.
 */
package com.ixvitro.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ixvitro.ApplicationContext;
import com.ixvitro.utils.LogUtil;

/**
 * The file is reopened on every call, so no Activity or cached handle is needed, and all callers
 * share one store.
 */
public class SPUtil {
	public static int getInt(String key, int defValue) {
		SharedPreferences sp = ApplicationContext.getInstance().getSharedPreferences(
				"box_ring_config", Activity.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		SharedPreferences sp = ApplicationContext.getInstance().getSharedPreferences(
				"box_ring_config", Activity.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}
	
	public static String getString(String key, String defValue) {
		SharedPreferences sp = ApplicationContext.getInstance().getSharedPreferences(
				"box_ring_config", Activity.MODE_PRIVATE);
		if(PHONE_NUMBER.equals(key)){
			try {
				LogUtil.e("解密：key" + "=" + key);
				String value= sp.getString(key, defValue);
				LogUtil.e("解密前：value");
				String aesDecrypt=AESEncryptor.decrypt(value);
				LogUtil.e("解密后：value");
				boolean isValidPhone=Util.isValidPhone(aesDecrypt);
				if(isValidPhone){
					return aesDecrypt;
				} else{
					LogUtil.e("The phone is invalid! please check it!");
					return "";
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sp.getString(key, defValue);
	}

	public static void putInt(String key, int value) {
		SharedPreferences sp = ApplicationContext.getInstance().getSharedPreferences(
				"box_ring_config", Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt(key, value);
		// commit() writes synchronously before returning, so a getInt right after sees the new
		// value.
		editor.commit();
	}

	public static void putLong(String key, long value) {
		SharedPreferences sp = ApplicationContext.getInstance().getSharedPreferences(
				"box_ring_config", Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * An empty or null phone skips the validity check and still goes on to be stored. A non-empty
	 * number rejected by Util.isValidPhone returns early and changes nothing, not even
	 * ISFIRST_LOGIN.
	 */
	public static void putString(String key, String value) {
		if(PHONE_NUMBER.equals(key)){
			if(!TextUtils.isEmpty(value)&&!Util.isValidPhone(value)){
				LogUtil.e("The phone is invalid! please check it!");
				return;
			}
			//保存用户登录标志
			int first_login = SPUtil.getInt(SPUtil.ISFIRST_LOGIN, -1);
			if(first_login!=1){
				LogUtil.e("put ISFIRST_LOGIN=1");
				SPUtil.putInt(ISFIRST_LOGIN, 1);
			}
			try {
				  value = AESEncryptor.encrypt(value);
				  LogUtil.e("加密：key" + "=" + key);
				  LogUtil.e("加密：value");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		SharedPreferences sp = ApplicationContext.getInstance().getSharedPreferences(
				"box_ring_config", Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * This is the only key that triggers the validate and encrypt/decrypt branches in getString
	 * and putString.
	 */
	public static final String PHONE_NUMBER = "phone_number";
	public static final String PHONE_TYPE = "phone_type";
	//存储临时倒计时时间
	public static final String TEMP_COUNTDOWN_TIME = "temp_countdown_time";
	public static final String ISFIRST_LOGIN = "first_login";
	public static final String PHONE_KEY = "16092300";
}
