package cache;

import android.text.TextUtils;

import anetwork.network.cache.RpcCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answers of mtop calls kept for reuse (see CacheInterceptor), in memory, by API name and the
 * cache key of the call. The least recently used entries go first once MAX_ENTRIES are kept.
 */
public final class RpcCacheManager {

    private static final int MAX_ENTRIES = 64;

    private static final RpcCacheManager INSTANCE = new RpcCacheManager();

    private final Map<String, RpcCache> mEntries = new LinkedHashMap<String, RpcCache>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, RpcCache> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    private RpcCacheManager() {
    }

    public static RpcCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized RpcCache getCache(String key, String apiName) {
        return mEntries.get(entryKey(key, apiName));
    }

    public synchronized void putCache(String key, String apiName, RpcCache cache) {
        if (cache == null) {
            return;
        }
        mEntries.put(entryKey(key, apiName), cache);
    }

    public void put(String key, String apiName, RpcCache cache) {
        putCache(key, apiName, cache);
    }

    /**
     * Drops every entry of the API, whatever its key.
     */
    public synchronized void removeCache(String apiName) {
        String prefix = apiName + "#";
        mEntries.keySet().removeIf(entry -> entry.startsWith(prefix));
    }

    private static String entryKey(String key, String apiName) {
        return apiName + "#" + (TextUtils.isEmpty(key) ? "" : key);
    }
}
