package com.torvira.comm.cache;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * 数据缓存接口（图片缓存与请求缓存）
 */
public interface CacheInterface {

	/**
	 * Must be given the cache directory before any image or request cache call.
	 */
	public void CacheInitialization(String CachePath);

	public boolean IsImageCache(String Key);

	public Bitmap getImageCache(String Key, int ImageSize);

	/**
	 * Gives the path of the cached file for Key instead of a decoded Bitmap.
	 */
	public String getImageCacheFile(String Key);

	public void setImageCache(String Key, InputStream Data);

	/**
	 * forceGet is the only difference from a plain lookup by Key.
	 */
	public String getRequestCache(String Key, boolean forceGet);

	public void setRequestCahce(String Key, String Data);

	public long getCacheSize();

	public void clearCache();

	public void deleteCahce(String Key);
}
