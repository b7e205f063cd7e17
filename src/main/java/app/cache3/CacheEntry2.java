/*
 * Holds one cached value with its expiry time and where it came from.
 */
package app.cache3;

public class CacheEntry2 {
    public static final int CACHE_FROM_DATABASE = 1;
    public static final int CACHE_FROM_MEMORY = 0;
    public String value;
    public long expireTime;

    /**
     * Stays -1, meaning unset, when the two-argument constructor is used.
     */
    public int source = -1;

    public CacheEntry2(String value, long expireTime) {
        this.value = value;
        this.expireTime = expireTime;
    }

    public CacheEntry2(String value, long expireTime, int source) {
        this.value = value;
        this.expireTime = expireTime;
        this.source = source;
    }
}
