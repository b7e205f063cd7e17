package com.r2.diablo.arch.component.maso.core.network.datadroid.cache;

/**
 * The stored cache of api answers, by key.
 */
public interface IApiCacheDao {

    CacheEntry getCacheEntry(String key);

    void setCache(String key, String value, long expireTime, int type);

    void deleteCacheFromKey(String key);

    /**
     * Deletes entries that expired more than the given seconds ago.
     *
     * @return how many were deleted
     */
    int deleteExpiredCache(long delaySeconds);
}
