/*
 * Locates cached images on disk: each URL maps to a file named by the MD5 of the URL bytes under a
 * cache path shared by all instances. It reports whether that file exists, decodes it to a Bitmap
 * at a requested size through BaseCommon, or returns its path. The inherited map is consulted only
 * by isCached.
 */
package com.torvira.comm.cache;

import android.graphics.Bitmap;

import com.torvira.comm.BaseCommon;

import java.io.File;
import java.util.WeakHashMap;

/**
 * Image Cache
 */
public class ImageCache extends WeakHashMap<String, Bitmap> {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so the last SetImageCachePath call sets the path for every ImageCache instance.
	 */
	private static String mCachePath;

	/**
	 * 设置Image存储路径
	 * 
	 * @param CachePath
	 */
	public void SetImageCachePath(String CachePath) {
		mCachePath = CachePath;
	}

	public boolean isCached(String url) {
		// Checking the value as well treats a key stored with a null Bitmap as not cached.
		return containsKey(url) && get(url) != null;
	}

	/**
	 * 文件是否存在
	 * 
	 * @param url
	 * @return
	 */
	public boolean isImageFileExists(String url) {
		boolean ret = false;
		try {
			String sFileName = BaseCommon.toMd5(url.getBytes());
			if (BaseCommon.INSTANCE.checkExternalStorage("", false)) {
				File file = new File(mCachePath + "/" + sFileName);
				if (file.exists()) {
					ret = true;
				}
			}
		} catch (Exception e) {
		}
		// Any exception, including a null url, ends up as false.
		return ret;
	}

	/**
	 * 如果没有存在就返回null
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap GetBitmap(String url, int imagesize) {
		Bitmap ret = null;
		if (url != null) {
			String sFileName = BaseCommon.toMd5(url.getBytes());
			if (BaseCommon.checkExternalStorage()) {
				File file = new File(mCachePath + "/" + sFileName);
				if (file.exists()) {
					ret = BaseCommon.decodeFile(file,imagesize);
				}
			}

		}
		return ret;
	}

	/**
	 * 根据url如果没有存在就返回null
	 * 
	 * @param url
	 * @return
	 */
	public String GetBitmapFile(String url) {
		String ret = null;
		if (url != null) {
			String sFileName = BaseCommon.toMd5(url.getBytes());
			File file = new File(new StringBuilder(String.valueOf(mCachePath)).append('/')
					.append(sFileName).toString());
			if (file.exists()) {
				ret = new StringBuilder(String.valueOf(mCachePath)).append('/').append(sFileName).toString();
			}
		}
		return ret;
	}

}
