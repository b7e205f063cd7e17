/*
 * Holds one prefetched request result together with a use count and an optional expiry.
 * refreshExpiry starts the expiry window, and isExpired and isExhausted let callers decide whether
 * the stored performance data may still be served.
 */
package prefetch3;

import com.taobao.weaver.prefetch.PerformanceData;

import java.util.Map;

/**
 * 预请求的结果
 */
public class PrefetchRecord {

    /**
     * 预请求的接口名
     */
    public String name;
    /**
     * 预请求接口的参数
     */
    public Map<String, Object> params;
    /**
     * 结果有效期
     */
    private long expireTime = -1;
    /**
     * Seconds added to the current time by refreshExpiry; a value of 0 leaves any earlier expiry
     * in place.
     */
    public int ttlSeconds = 10;
    /**
     * 可用次数
     * 0=已经使用过了。
     * -1表示无限次
     */
    public volatile int remainingCount = 1;

    /**
     * 预请求的结果
     */
    public PerformanceData performance = null;

    public boolean isExpired() {
        // An expireTime of -1 means refreshExpiry has never set a deadline, so the record never
        // expires.
        if (expireTime == -1) {
            return false;
        }
        return System.currentTimeMillis() > expireTime;
    }

    public void consume() {
        // A count of -1 means unlimited; it is never decremented and never reaches 0. For example,
        // a count of 1 drops to 0 and further calls leave it at 0.
        if (remainingCount != -1 && remainingCount > 0) {
            --remainingCount;
        }
    }

    public boolean isExhausted() {
        return remainingCount == 0;
    }

    public void refreshExpiry() {
        if (ttlSeconds == 0) {
            return;
        }
        // With the default of 10 seconds, the record expires 10,000 ms after this call. The long
        // literal keeps the multiplication in long arithmetic.
        expireTime = System.currentTimeMillis() + ttlSeconds * 1000L;
    }
}
