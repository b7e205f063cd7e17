/*
 * Two-level cache of string values with expiry in epoch seconds: an in-memory LruCache of per-type
 * HashMaps keyed by method, backed by an optional database DAO. putCache always writes memory and,
 * on request, the database. getCache checks memory, then the DAO, removes expired entries from
 * both levels, and copies database hits into memory; peekCache reads the same way without expiry
 * checks or copying. A returned CacheEntry has type 0 for a memory hit and 1 for a database hit.
 */
package data.cache;

import android.util.Log;
import android.util.LruCache;

import app.log.AppLogger2;

import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.CacheEntry;
import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.IApiCacheDao;

import java.util.HashMap;

/**
 * 缓存管理控制器
 */
public class DroidCacheManager {
    // 本地缓存的默认数量
    public static final int DEFAULT_CACHE_SIZE = 64;

    // 缓存前缀
    public static final String CACHE_PREFIX = "request_";

    // 本地缓存的清除间隔，这里设置为2天
    public static final int DELETE_CACHE_DALAY_TIME = 2 * 24 * 3600;

    public static final int MEMORY_CACHE_COUNT = 64;

    public static final int DROID_CACHE_COUNT = 64;

    // 本地缓存
    private LruCache<String, HashMap<String, CacheEntry>> memoryCache;

    // 本地数据库缓存
    private IApiCacheDao cacheDao = null;

    // 缓存Key的前缀
    public String keyPrefix = "droid_cache_";

    public DroidCacheManager(int size, IApiCacheDao cacheDao) {
        // A size below 64 is raised to DEFAULT_CACHE_SIZE; for example, 16 becomes 64, while 100
        // is kept.
        if (size < DEFAULT_CACHE_SIZE) {
            Log.w("DroidCacheManager", "Specified cache size is too small: " + size + ", use default: " + DEFAULT_CACHE_SIZE);
            size = DEFAULT_CACHE_SIZE;
        }

        memoryCache = new LruCache<String, HashMap<String, CacheEntry>>(size);
        this.cacheDao = cacheDao;
    }

    /**
     * 清除过期的缓存，返回是否执行
     *
     * @return true:清除过期缓存 false：没有过期缓存需要清除
     */
    public boolean clearExpiredCache() {
        // DELETE_CACHE_DALAY_TIME is 2*24*3600 = 172800 seconds; the result is true only when a
        // DAO exists and deletes at least one row.
        if (cacheDao != null && cacheDao.deleteExpiredCache(DELETE_CACHE_DALAY_TIME) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public String buildKey(String key) {
        // Only prepends keyPrefix; getCache, putCache and removeCache use the method string as
        // given, without this prefix.
        return keyPrefix + key;
    }

    /**
     * 获取缓存内容
     */
    public CacheEntry getCache(String method, int type) {
        CacheEntry memCaches = getFromMemory(method, type);

        if (memCaches != null) {
            // 判断是否过期
            if (memCaches.expireTime < System.currentTimeMillis() / 1000) {
                removeCache(type, method);
                AppLogger2.log("DroidCacheManager", "The Key("+method+") of value is expire.");
                return null;
            }

            AppLogger2.log("DroidCacheManager", "Hit Memory Key: " + method);
            memCaches.type = 0;
            return memCaches;
        }

        if (cacheDao != null) {
            // The lookup passes only the method, not the type, and a hit is then copied into the
            // memory bucket for the requested type.
            CacheEntry dbCache = cacheDao.getCacheEntry(method);

            if (dbCache != null) {
                // 判断是否过期
                if (dbCache.expireTime < System.currentTimeMillis() / 1000) {
                    removeCache(type, method);
                    AppLogger2.log("DroidCacheManager", "The Key("+method+") of value is expire.");
                    return null;
                }

                // 缓存到本地VM
                putToMemory(method, dbCache.value, dbCache.expireTime, type);
                AppLogger2.log("DroidCacheManager", "Hit Database Key: " + method);
                dbCache.type = 1;

                return dbCache;
            }
        }

        AppLogger2.log("DroidCacheManager", "No Hit Cache Key: " + method);
        return null;
    }
    /**
     * 获取缓存内容，不检查是否过期
     */
    public CacheEntry peekCache(String method, int type) {
        CacheEntry memCaches = getFromMemory(method, type);

        if (memCaches != null) {
            AppLogger2.log("DroidCacheManager", "Hit Memory Key: " + method);
            memCaches.type = 0;
            return memCaches;
        }

        if (cacheDao != null) {
            CacheEntry dbCache = cacheDao.getCacheEntry(method);

            if (dbCache != null) {
                AppLogger2.log("DroidCacheManager", "Hit Database Key: " + method);
                dbCache.type = 1;

                return dbCache;
            }
        }

        AppLogger2.log("DroidCacheManager", "No Hit Cache Key: " + method);
        return null;
    }

    public boolean removeCache(int type, String method) {
        HashMap<String, CacheEntry> subcache = memoryCache.get(String.valueOf(type));

        if (subcache != null) {
            subcache.remove(method);
        }

        if (cacheDao != null) {
            cacheDao.deleteCacheFromKey(method);
        }

        // Always returns true, whether or not anything was present to remove.
        return true;
    }

    private CacheEntry getFromMemory(String method, int type) {
        HashMap<String, CacheEntry> subcache = memoryCache.get(String.valueOf(type));

        if (subcache != null) {
            return subcache.get(method);
        }

        return null;
    }

    private void putToMemory(String method, String value, long expireTime, int type) {
        HashMap<String, CacheEntry> subcache = memoryCache.get(String.valueOf(type));

        if (subcache != null) {
            subcache.put(method, new CacheEntry(value, expireTime, 0));
        } else {
            // A missing bucket is created here; putting the bucket back afterwards stores a new
            // one or marks an existing one as recently used.
            subcache = new HashMap<String, CacheEntry>(0);
            subcache.put(method, new CacheEntry(value, expireTime, 0));
        }

        memoryCache.put(String.valueOf(type), subcache);
    }

    // 保存缓存
    public void putCache(String method, String value, int cacheTime, int type, boolean storedatabase) {
        // Expiry is absolute epoch seconds: at 1,000,000 with cacheTime 60 the entry expires after
        // 1,000,060. The memory copy is written before the database branch, so it exists even when
        // the DAO is null.
        long expireTime = System.currentTimeMillis() / 1000 + cacheTime;
        putToMemory(method, value, expireTime, type);

        // 保存到数据库
        if (storedatabase) {
            AppLogger2.log("MemoryCache", "Save to database: " + method);

            if (cacheDao == null) {
                return;
            }

            cacheDao.setCache(method, value, expireTime, type);
        } else {
            AppLogger2.log("DroidCacheManager", "Do not save to database: " + method);
        }
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }
}
