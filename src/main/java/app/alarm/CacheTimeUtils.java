/*
 * Decides whether a timestamp has reached its time-to-live, treating entries as expired thirty
 * seconds early. The timestamp is passed in directly or read from key-value storage.
 */
package app.alarm;

import app.prefs2.SdkEnvironment;

/**
 * 判断缓存是否过期
 */
public class CacheTimeUtils {
    public static boolean isExpired(long cacheTimestamp, long ttl) {
        long currentTimeMillis = System.currentTimeMillis();
        long diffTimeMillis = currentTimeMillis - cacheTimestamp;
        // With ttl 60000 the threshold is 30000, so an entry stored 40 seconds ago counts as
        // expired.
        long diffThreshold = ttl - 30 * 1000;
        return diffTimeMillis >= diffThreshold;
    }

    public static boolean isCacheExpired(String cacheKey, long defaultTimestamp, long ttl) {
        long cacheTimestamp =
                SdkEnvironment.getInstance().getKeyValueStorage().get(cacheKey, defaultTimestamp);
        return isExpired(cacheTimestamp, ttl);
    }
}
