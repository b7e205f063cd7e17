/*
 * Gives bridge pages two string stores. The cache is kept as one JSON string under a single key in
 * the SDK key-value storage. The session map lives only in this handler's memory. The cache is
 * loaded lazily on first use and written back in full after each change. A read with clearCache
 * removes the entry it returns. A cache read with force drops the in-memory copy so that storage
 * is read again first.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.text.TextUtils;

import app.prefs2.SdkEnvironment;

import bridge.BridgeHost;

import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler.BridgeMethod;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import log.Logger2;

import java.util.HashMap;

@BridgeMethod({BridgeKeyValueHandler.METHOD_SET_CACHE, BridgeKeyValueHandler.METHOD_GET_CACHE, BridgeKeyValueHandler.METHOD_SET_SESSION, BridgeKeyValueHandler.METHOD_GET_SESSION})
public class BridgeKeyValueHandler extends BaseBridgeHandler2 {
    public static final String METHOD_GET_CACHE = "getCache";
    public static final String METHOD_GET_SESSION = "getSession";
    public static final String METHOD_SET_CACHE = "setCache";
    public static final String METHOD_SET_SESSION = "setSession";
    private static final String CACHE_MAP_KEY = "bridge_key_value_cache_map";

    // Lives only as long as this handler instance; nothing writes it to storage.
    private final HashMap<String, String> sessionMap = new HashMap<>();
    // Null until loadCache runs and reset to null by a forced read; it is non-null after loadCache
    // returns.
    private JSONObject cacheObject;

    // A parse failure is logged, and both a failure and a null parse result leave an empty object.
    // The next save then overwrites the stored string.
    private synchronized void loadCache() {
        if (cacheObject == null) {
            String string = SdkEnvironment.getInstance().getKeyValueStorage().get(CACHE_MAP_KEY, null);
            if (!TextUtils.isEmpty(string)) {
                try {
                    cacheObject = JSON.parseObject(string);
                } catch (JSONException e) {
                    Logger2.logError(e);
                }
            }

            if (cacheObject == null) {
                cacheObject = new JSONObject();
            }
        }
    }

    private synchronized String getCache(String key, boolean clearCache, boolean force) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // force discards the loaded copy, so loadCache picks up whatever storage now holds.
        if (force) {
            cacheObject = null;
        }
        loadCache();
        String value;
        if ((value = getCacheValue(key, clearCache)) != null) {
            return value;
        }
        return null;
    }

    // Not synchronized itself; it relies on getCache holding the lock and having loaded
    // cacheObject. Example: clearCache on key "a" returns its value and saves the map without "a",
    // so the next read returns null.
    private String getCacheValue(String key, boolean clearCache) {
        if (cacheObject.containsKey(key)) {
            String s = cacheObject.getString(key);
            if (clearCache) {
                cacheObject.remove(key);
                saveCache();
            }
            return s;
        }
        return null;
    }

    private synchronized String getSessionValue(String key, boolean clearCache) {
        if (TextUtils.isEmpty(key) && !sessionMap.containsKey(key)) {
            return null;
        }
        // An unknown key returns null; with clearCache, the entry is removed after it is read.
        String s = sessionMap.get(key);
        if (clearCache) {
            sessionMap.remove(key);
        }
        return s;
    }

    // Writes the whole map each time, so each save grows with the number of cached keys.
    private synchronized void saveCache() {
        if (cacheObject != null) {
            SdkEnvironment.getInstance().getKeyValueStorage().put(CACHE_MAP_KEY, cacheObject.toJSONString());
        }
    }

    // Returns the string "true" after saving; an empty key returns null and stores nothing.
    private synchronized String setCache(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        loadCache();
        cacheObject.put(key, value);
        saveCache();
        return String.valueOf(true);
    }

    private synchronized String setSession(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        sessionMap.put(key, value);
        return String.valueOf(true);
    }

    private synchronized void reloadCache() {
        if (cacheObject != null) {
            String string = SdkEnvironment.getInstance().getKeyValueStorage().get(CACHE_MAP_KEY, null);
            if (!TextUtils.isEmpty(string)) {
                try {
                    JSONObject temp = JSON.parseObject(string);
                    if (temp != null) {
                        cacheObject = temp;
                    }
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        }
    }

    @Override
    public Object handleSync(BridgeHost host, String method, JSONObject params) {
        if (params == null) {
            return null;
        }
        String key = params.getString("key");
        String value = params.getString("value");
        // Missing flags read as false through getBooleanValue, so a plain read neither clears nor
        // reloads.
        boolean clearCache = params.getBooleanValue("clearCache");
        boolean force = params.getBooleanValue("force");
        if (METHOD_GET_CACHE.equals(method)) {
            return getCache(key, clearCache, force);
        } else if (METHOD_SET_CACHE.equals(method)) {
            return setCache(key, value);
        } else if (METHOD_GET_SESSION.equals(method)) {
            return getSessionValue(key, clearCache);
        } else if (METHOD_SET_SESSION.equals(method)) {
            return setSession(key, value);
        }
        return null;
    }
}
