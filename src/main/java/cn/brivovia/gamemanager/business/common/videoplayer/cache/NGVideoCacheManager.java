/*
 * Keeps one lazily built HttpProxyCacheServer that caches video in a video_cache folder under the
 * app cache directory, capped at 200 MB, and offers a manual sweep of old files there. getProxy
 * builds the proxy on its first call and reuses it afterwards. newProxy and deleteCache share one
 * lock, so creating the folder and sweeping it never overlap.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.cache;

import android.content.Context;

import cn.brivovia.library.util.StorageFileUtil;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

/**
 * 视频缓存管理类
 */
public enum NGVideoCacheManager {
    INSTANCE;
    private static final String VIDEO_CACHE_DIR = "video_cache";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, which still fits int arithmetic.
     */
    private static final long CACHE_FILE_EXPIRE_TIME = 24 * 60 * 60 * 1000;
    private HttpProxyCacheServer proxy;
    /**
     * Zero-length array used only as the lock for cache-folder work in newProxy and deleteCache.
     */
    private final byte[] mCacheFileOperation = new byte[0];

    /**
     * 创建新的缓存代理
     * @param context 上下文
     * @return 缓存代理
     */
    private HttpProxyCacheServer newProxy(Context context) {
        synchronized (mCacheFileOperation) {
            String cacheRoot = context.getApplicationContext().getCacheDir() + File.separator + VIDEO_CACHE_DIR;
            File videoCacheDir = new File(cacheRoot);
            if (!videoCacheDir.exists()) {
                videoCacheDir.mkdirs();
            }
            return new HttpProxyCacheServer.Builder(context)
                    .cacheDirectory(videoCacheDir)
                    .maxCacheSize(200 * 1024 * 1024) // 200M
                    .build();
        }
    }

    /**
     * 手动清理过期的视频缓存
     */
    public void deleteCache(Context context) {
        synchronized (mCacheFileOperation) {
            String cacheRoot = context.getApplicationContext().getCacheDir() + File.separator + VIDEO_CACHE_DIR;
            File videoCacheDir = new File(cacheRoot);
            if (videoCacheDir.exists()) {
                StorageFileUtil.deleteExpiredFiles(videoCacheDir, false, CACHE_FILE_EXPIRE_TIME);
            }
        }
    }

    /**
     * 获取缓存代理
     * @param context 上下文
     */
    public synchronized HttpProxyCacheServer getProxy(Context context) {
        // Synchronized on the enum instance so two threads cannot each build a proxy; only the
        // first call's context is ever used.
        return (proxy == null) ? (proxy = newProxy(context)) : proxy;
    }
}
