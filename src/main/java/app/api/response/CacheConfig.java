/*
 * Plain holder for a request's cache settings: key, duration, cache type and an enabled flag.
 */
package app.api.response;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.CacheType;

public class CacheConfig {

    /**
     * key
     */
    public String key;

    /**
     * 存在时间
     */
    public int duration;

    /**
     * 缓存类型
     */
    public CacheType cacheType;

    /**
     * 是否开启
     */
    public boolean enabled;
}
