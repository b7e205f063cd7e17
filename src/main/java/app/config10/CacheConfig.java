/*
 * Holds two cache durations in milliseconds. fromJson overwrites each duration only when its key
 * is present and returns this for chaining.
 */
package app.config10;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class CacheConfig {

    public static final String CONFIG_KEY = "cache";

    /**
     * 缓存失效时间，key
     */
    public static final String KEY_CACHE_INVALID_TIME = "cacheInvalidTime";
    /**
     * 缓存更新时间，key
     */
    public static final String KEY_CACHE_UPDATE_TIME = "cacheUpdateTime";

    /**
     * 缓存失效时间，单位毫秒
     */
    private long cacheInvalidTime = 30 * 60 * 60 * 1000;
    /**
     * 缓存更新时间，单位毫秒
     */
    private long cacheUpdateTime = 7 * 60 * 60 * 1000;

    /**
     * The default is 30 * 60 * 60 * 1000 = 108,000,000 ms, which is 30 hours. The product fits in
     * an int before it is widened to long.
     */
    public long getCacheInvalidTime() {
        return cacheInvalidTime;
    }

    /**
     * The default is 7 * 60 * 60 * 1000 = 25,200,000 ms, which is 7 hours.
     */
    public long getCacheUpdateTime() {
        return cacheUpdateTime;
    }

    public CacheConfig fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return this;
        }

        JSONObject jsonObj = JSON.parseObject(jsonStr);
        if (jsonObj != null && jsonObj.containsKey(KEY_CACHE_INVALID_TIME)) {
            cacheInvalidTime = jsonObj.getLong(KEY_CACHE_INVALID_TIME);
        }
        if (jsonObj != null && jsonObj.containsKey(KEY_CACHE_UPDATE_TIME)) {
            cacheUpdateTime = jsonObj.getLong(KEY_CACHE_UPDATE_TIME);
        }

        return this;
    }

}
