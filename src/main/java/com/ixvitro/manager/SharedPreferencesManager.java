/*
 * Persists small values and Java-serialized objects in the app's single private "preferences"
 * store. saveObject turns an object into bytes with ObjectOutputStream, Base64-encodes them and
 * stores the text under a key. readObject reverses those steps, and removeObject deletes the key.
 * isFristOpen records a timestamp under FIRST_OPEN the first time it runs. Every method goes
 * through getSharedPreferences, so each caller must pass an Activity as the context.
 */
package com.ixvitro.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class SharedPreferencesManager {
	
	public static final String PREFERENCES = "preferences";
	public static final String INDEX_CONTENT = "index_content";
	public static final String MARKET_TOKEN = "market_token";
	public static final String WEB_TO_DIY_JSON = "web_to_diy_json";
	public static final String FIRST_OPEN = "first_open";
	public static final String SINA_TOKEN = "sina_token";
	public static final String QQ_TOKEN = "qq_token";

	public static SharedPreferences getSharedPreferences(
			Context context){
		// The cast requires an Activity; any other Context throws ClassCastException here.
		return ((Activity) context).getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
	}
	
	/**
	 * 是否首次安装
	 * @return true:第一次安装, false:不是
	 */
	public static boolean isFristOpen(Context context){
		SharedPreferences sp = getSharedPreferences(context);
		// A stored 0 and a missing key both read as 0, so only the first call returns true; it
		// then writes the current time, which makes every later call return false.
		boolean isFristOpen = (sp.getLong(FIRST_OPEN, 0) == 0);
		if(isFristOpen){
			sp.edit().putLong(FIRST_OPEN, System.currentTimeMillis()).commit();
		}
		return isFristOpen;
	}
	
	public static Object readObject(Context context, String key) {
		Object object = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			SharedPreferences sp = getSharedPreferences(context);
			String objectVal = sp.getString(key, "");
			// A missing key gives "", which decodes to zero bytes, so the ObjectInputStream
			// constructor reaches end of stream at once.
			byte[] buffer = Base64.decodeBase64(objectVal.getBytes());
			bais = new ByteArrayInputStream(buffer);
			ois = new ObjectInputStream(bais);
			// The cast to a concrete type is left to the caller; a stored class that cannot be
			// loaded ends in ClassNotFoundException and a null result.
			object = ois.readObject();
		} catch (EOFException e) {
			// no stored value: return null
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bais != null)
					bais.close();
				if (ois != null)
					ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return object;
	}
	
	public static void removeObject(Context context, String key) {
		SharedPreferences sp = getSharedPreferences(context);
		sp.edit().remove(key).commit();
	}

	public static void saveObject(Context context, String key, Object object) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			SharedPreferences sp = getSharedPreferences(context);
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// The object must be Serializable; otherwise writeObject throws an IOException, which
			// is only printed, and nothing is stored under the key.
			oos.writeObject(object);
			String objectVal = new String(Base64.encodeBase64(baos
					.toByteArray()));
			sp.edit().putString(key, objectVal).commit();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null)
					baos.close();
				if (oos != null)
					oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
