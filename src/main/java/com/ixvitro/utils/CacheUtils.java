/*
 * Finds a folder for cached files and creates it if it is missing. getCacheDirectory tries
 * external storage first and falls back to the app's internal storage. Each lookup also calls
 * mkdirs itself, and a failed mkdirs is only logged, so a caller can get back a File that does not
 * exist yet.
 */
package com.ixvitro.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 获取缓存（内、外部）工具类
 */
public class CacheUtils {

    /**
     * 获取缓存文件夹，不存在时会新建，比如 getCacheDirectory(context,"text")
     * ,优先使用外部存储，获取失败时使用内部存储
     *
     * @param context   上下文
     * @param cacheName 缓存文件夹名称
     * @return 缓存文件夹
     */
    public static File getCacheDirectory(Context context, String cacheName) {
        // External storage wins whenever it is mounted. Internal storage is tried only when the
        // external lookup returned null, which happens only when the storage state is not
        // MEDIA_MOUNTED.
        File appCacheDir = getExternalCacheDirectory(context, cacheName);
        if (appCacheDir == null) {
            appCacheDir = getInternalCacheDirectory(context, cacheName);
        }
        if (appCacheDir == null) {
            Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }

    /**
     * 获取外部cache 如sd卡cache
     *
     * @param context   上下文
     * @param cacheName 缓存文件夹名称
     * @return 缓存文件夹，sd卡不可用时返回null
     */
    public static File getExternalCacheDirectory(Context context, String cacheName) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty or null name selects the plain external cache dir. A name such as "text"
            // selects getExternalFilesDir("text"), a folder under the app's external files area
            // rather than its cache.
            if (TextUtils.isEmpty(cacheName)) {
                appCacheDir = context.getExternalCacheDir();
            } else {
                appCacheDir = context.getExternalFilesDir(cacheName);
            }
            if (appCacheDir == null) {
                // If the platform returns null, the path is built by hand under the external
                // storage root, e.g. Android/data/<package>/cache/text. With an empty name the
                // path ends in "cache/".
                appCacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + cacheName);
            }
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
            }
        } else {
            Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return appCacheDir;
    }

    /**
     * 获取内部cache 如/data/data 下的cache或files目录
     *
     * @param context   上下文
     * @param cacheName 缓存文件夹名称
     * @return 缓存文件夹
     */
    public static File getInternalCacheDirectory(Context context, String cacheName) {
        File appCacheDir = null;
        if (TextUtils.isEmpty(cacheName)) {
            appCacheDir = context.getCacheDir();
        } else {
            // Named folders go under getFilesDir, not getCacheDir, so only the unnamed case gets
            // the internal cache folder.
            appCacheDir = new File(context.getFilesDir(), cacheName);
        }
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }
}
