/*
 * Holds cache timing values in milliseconds, with defaults of 30 hours until the cache is invalid
 * and 7 hours between updates. parse overrides either value only when its key is present in a JSON
 * object string, and returns this so calls can be chained.
 */
package app.login3;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 缓存获取和更新的配置
 */
public class CacheConfig {
    public static final String CONFIG_KEY = "cache";
    public static final String KEY_CACHE_UPDATE_TIME = "cacheUpdateTime";
    public static final String KEY_CACHE_INVALID_TIME = "cacheInvalidTime";


    /**
     * 缓存失效时间，单位是毫秒
     * 默认设置为30小时
     */
    private long cacheInvalidTime = 108000000;

    /**
     * 缓存更新间隔，单位是毫秒
     * 默认设置为7小时
     */
    private long cacheUpdateTime = 25200000;

    public long getCacheInvalidTime() {
        return cacheInvalidTime;
    }

    public long getCacheUpdateTime() {
        return cacheUpdateTime;
    }

    public CacheConfig parse(String data) {
        // Null or empty input keeps the current values, so the defaults survive a missing config.
        if (TextUtils.isEmpty(data)) {
            return this;
        }

        JSONObject jsonObject = JSON.parseObject(data);

        if (jsonObject != null && jsonObject.containsKey(KEY_CACHE_INVALID_TIME)) {
            cacheInvalidTime = jsonObject.getLong(KEY_CACHE_INVALID_TIME);
        }

        if (jsonObject != null && jsonObject.containsKey(KEY_CACHE_UPDATE_TIME)) {
            cacheUpdateTime = jsonObject.getLong(KEY_CACHE_UPDATE_TIME);
        }

        return this;
    }
}
