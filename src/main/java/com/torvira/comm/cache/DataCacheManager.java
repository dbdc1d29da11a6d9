/*
 * Front end for the app's cache directory: CacheInitialization points an image cache and a request
 * cache at one path, and the other methods delegate to them. Image bytes are written straight to a
 * file named by the MD5 of the key, while request strings go through RequestCache's memory map and
 * its files. Until CacheInitialization runs, image lookups return false or null and request reads
 * and writes are skipped.
 */
package com.torvira.comm.cache;

import android.graphics.Bitmap;
import android.os.Environment;

import com.torvira.comm.BaseCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据缓存管理类
 * 
 */
public class DataCacheManager implements CacheInterface {
	ImageCache mImageCache;
	RequestCache mRequestCache;
	String mCachePath = "";

	@Override
	public void CacheInitialization(String CachePath) {
		mCachePath = CachePath;
		mImageCache = new ImageCache();
		mImageCache.SetImageCachePath(CachePath);
		mRequestCache = new RequestCache();
		mRequestCache.SetImageCachePath(CachePath);
	}

	@Override
	public boolean IsImageCache(String Key) {
		if (mImageCache != null) {
			return mImageCache.isImageFileExists(Key);
		} else {
			return false;
		}
	}

	@Override
	public Bitmap getImageCache(String Key,int ImageSize) {
		if(mImageCache != null)
		{
			return mImageCache.GetBitmap(Key,ImageSize);
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public String getImageCacheFile(String Key) {
		if(mImageCache != null)
		{
			return mImageCache.GetBitmapFile(Key);
		}
		else
		{
			return null;
		}
	}

	@Override
	public void setImageCache(String Key, InputStream Data) {

		boolean ret = true;
		FileOutputStream fos = null;
		// When external storage is not mounted nothing is written and the cleanup below does not
		// run.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// The MD5 of the key is the file name, the same name ImageCache computes to find the file
		// later.
		String sFileName = BaseCommon.toMd5(Key.getBytes());
		if (sdCardExist) {
			try {
				File inbox = new File(mCachePath);
				if (!inbox.exists()) {
					inbox.mkdirs();
				}
				File file = new File(mCachePath + '/' + sFileName);
				if (!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				int numread = 0;
				int curLen = 0;
				byte[] buf = new byte[1024];
				// Copies in 1 KB chunks until read returns -1; a 2,500-byte stream takes reads of
				// 1024, 1024 and 452 bytes.
				while (true) {
					int len = Data.read(buf);
					if (len < 0) {
						break;
					} else {
						numread = len;
					}
					fos.write(buf, 0, numread);
					curLen += numread;
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				// Any failure during the copy marks the write failed, so the cleanup below closes
				// the stream and removes the partial file.
				ret = false;
			} catch (Exception e) {
				ret = false;
			}
		}
		// on failure, drop the partially written file
		if (!ret) {
			try {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				File file = new File(new StringBuilder(String.valueOf(mCachePath)).append('/')
						.append(sFileName).toString());
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e2) {
			}
		}
	}

	@Override
	public String getRequestCache(String Key, boolean forceGet) {

		if (mRequestCache != null) {
			// Memory is tried first; on a miss the file copy is read, and with forceGet false a
			// file older than half an hour is ignored.
			String data = mRequestCache.get(Key);
			if (data == null) {
				data = mRequestCache.getByFile(Key, forceGet);
			}
			return data;
		} else {
			return null;
		}
	}

	/**
	 * Synchronized on this manager, so concurrent puts do not interleave in RequestCache's history
	 * list and file writes; reads are not synchronized.
	 */
	@Override
	public synchronized void setRequestCahce(String Key, String Data) {

		if (mRequestCache != null) {
			mRequestCache.put(Key, Data);
		}
	}

	@Override
	public long getCacheSize() {

		return BaseCommon.INSTANCE.recursionFileList(mCachePath);
	}

	@Override
	public void clearCache() {

		BaseCommon.INSTANCE.deleteFileList(mCachePath);

		// Emptying the memory map as well means a later lookup cannot be answered from memory
		// after the files were cleared.
		if (mRequestCache != null) {
			mRequestCache.clearAllCache();
		}
	}

	@Override
	public void deleteCahce(String Key) {

		// Removes both the memory entry and the file, so a later getRequestCache cannot fall back
		// to the file copy.
		if (mRequestCache != null) {
			mRequestCache.remove(Key);
			mRequestCache.deleteCacheFile(Key);
		}
	}
}
