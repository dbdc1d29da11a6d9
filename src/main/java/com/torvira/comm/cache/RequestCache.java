/*
 * Caches response strings by URL in two layers: a Hashtable holding the most recent entries and
 * one file per URL, named by the MD5 of the URL, under a path shared by all instances. put writes
 * both layers; get reads memory only, and getByFile reads the file, optionally only when it was
 * modified within the last half hour. Dropping the memory entry and deleting the file are separate
 * calls.
 */
package com.torvira.comm.cache;

import android.util.Log;

import com.torvira.comm.BaseCommon;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;

public class RequestCache   {

    private static String mCachePath;
    /**
     * Eviction follows insertion order: after the 31st put, the oldest URL in history leaves the
     * map, while its file stays on disk.
     */
    private static int CACHE_LIMIT = 30;
    /**
     * This is 1,800,000 ms; a file modified 20 minutes ago (1,200,000 ms) is still served, one
     * modified 40 minutes ago is not.
     */
    private static  int HALF_HOUR_MILLIS = 30 * 60 * 1000;
    private LinkedList history = new LinkedList();
    private Hashtable<String, String> cache = new Hashtable<String, String>();

	public void SetImageCachePath(String CachePath) {
		mCachePath = CachePath;
	}	
    
    public void put(String url, String data) {
		history.add(url);
		if (history.size() > CACHE_LIMIT) {
			String old_url = (String) history.poll();
			cache.remove(old_url);
		}
		cache.put(url, data);
        //文件缓存
        putToFile( url, data);
	}

    public String get(String url) {
    	return cache.get(url);
    }

    public void remove(String url) {
    	if (url != null) {
    		cache.remove(url);
    	}
    }

    public String getByFile(String url,boolean forceGet) {
    	// Returns an empty string rather than null when the url is null or the file is missing,
    	// too old or unreadable.
    	String ret = "";
        if(url != null) {
        	String sFileName = BaseCommon.toMd5(url.getBytes());
        	FileInputStream fileInputStream = null;
        	File file = new File(mCachePath+"/"+sFileName);
        	try {
				if (file.exists()) {
					if (forceGet) {
						fileInputStream = new FileInputStream(file);
						ret = BaseCommon.readDate(fileInputStream);
					} else {
						// 判断时间是否过期
						long filetime = file.lastModified();

						long currenttime = System.currentTimeMillis();
						Log.i("RequestCache", "filetime=" + String.valueOf(filetime));
						Log.i("RequestCache", "currenttime="+ String.valueOf(currenttime));
						if (currenttime - filetime < HALF_HOUR_MILLIS) {
							fileInputStream = new FileInputStream(file);
							ret = BaseCommon.readDate(fileInputStream);
						}
					}
				}
			} catch (Exception e) {
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return ret;
	}

    public String getByFile(String url) {
    	return getByFile(url,true);
	}

    public void putToFile(String url, String data) {
		try {
			// Any failure here, including a null url, is swallowed, so put still keeps the entry
			// in memory when the file cannot be written.
			String sFileName = BaseCommon.toMd5(url.getBytes());
			File inbox = new File(mCachePath);
			if (!inbox.exists()) {
				inbox.mkdirs();
			}
			File file = new File(mCachePath + '/' + sFileName);
			if (!file.exists()) {
				file.createNewFile();
			} else {
				Log.i("RequestCache", "setLastModified:"+ String.valueOf(System.currentTimeMillis()));
				file.setLastModified(System.currentTimeMillis());
			}

			BufferedWriter output = new BufferedWriter(new FileWriter(file));
			output.write(data);
			output.close();
		} catch (Exception e) {
		}
	}

    public void deleteCacheFile(String key) {
        if(key != null) {
        	String sFileName = BaseCommon.toMd5(key.getBytes());
        	File file = new File(mCachePath+"/"+sFileName);
	        if(file.exists()) {
	            try{
	            	file.delete();
	            } catch(Exception e) {
	            }
	        }
        }
    }

    public void clearAllCache() {
        // Only the memory map is emptied; history keeps its URLs and the files remain.
        if(cache != null) {
            cache.clear();
        }
    }
}
