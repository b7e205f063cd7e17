/*
 * Turns entries of one JSON configuration object into typed values and keeps results in a map of
 * weak references keyed by config key. parseConfig tries a custom IConfigParser, then FastJSON
 * binding, then a default, while getConfigWithDefault converts raw strings to the boxed type of
 * the given default and hands other types to parseConfig. setConfig swaps the JSON and clears the
 * cache under the same monitor both readers hold, so every cached value was produced after the
 * latest setConfig.
 */
package app.config6;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.library.base.config.IConfigParser;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import log.Logger2;

public class ConfigManager2 {

    /**
     * Values can be collected once no caller holds them, after which the next lookup parses the
     * JSON again.
     */
    private Map<String, WeakReference<Object>> cache = new ConcurrentHashMap<>();

    private JSONObject config;

    /**
     * Returns defValue when no JSON has been set or the key is absent.
     */
    private String getRawString(String key, String defValue) {
        if (this.config != null && this.config.containsKey(key)) {
            return this.config.getString(key);
        }
        return defValue;
    }

    /**
     * The cast is unchecked, so reading one key with two different types surfaces as a
     * ClassCastException at the caller.
     */
    private <T> T getCached(String key) {
        WeakReference<Object> cachedRef = cache.get(key);
        if (cachedRef != null && cachedRef.get() != null) {
            return (T) cachedRef.get();
        }
        return null;
    }

    public static ConfigManager2 getInstance() {
        return InstanceHolder.getInstance();
    }

    private void putCached(String key, Object value) {
        if (value != null) {
            cache.put(key, new WeakReference<Object>(value));
        }
    }

    @Nullable
    public <T> T getConfig(String key, Class<T> clazz) {
        return parseConfig(key, clazz, null);
    }

    @Nullable
    public synchronized <T> T parseConfig(String key, Class<T> clazz, T defConfig) {
        T config = getCached(key);
        if (config != null) {
            return config;
        }
        String valueStr = getRawString(key, null);
        if (IConfigParser.class.isAssignableFrom(clazz)) {
            //如果实现了IConfigParser, 则使用IConfigParser进行自定义的解析
            try {
                //首先创建实例
                IConfigParser parser = defConfig == null ? (IConfigParser) clazz.newInstance() : (IConfigParser) defConfig;
                // A non-null defConfig serves as the parser instead of a new instance, and its
                // parse result, not defConfig itself, becomes the value; a null json skips
                // parsing.
                JSONObject json = JSON.parseObject(valueStr);
                if (json != null) {
                    config = (T) parser.parse(json);
                }
            } catch (Throwable e) {
                Logger2.error(e);
            }
        }
        if (config == null) {
            //使用FastJSON对JSON字串进行自动解析, 即简单的POJO对象
            try {
                config = JSON.parseObject(valueStr, clazz);
            } catch (Throwable t) {
                Logger2.error(t);
            }
        }
        // Only parsed values reach putCached; a default or newly constructed instance is returned
        // uncached, so without usable JSON each call supplies the default again.
        if (config == null) {
            //如果解析对象为空, 则使用默认值或默认构造函数来创建一个实例
            try {
                config = defConfig == null ? clazz.newInstance() : defConfig;
            } catch (Throwable t) {
                Logger2.error(t);
            }
        } else {
            putCached(key, config);
        }
        return config;
    }

    public synchronized <T> T getConfigWithDefault(String key, @NonNull T defValue) {
        T value = getCached(key);
        if (value != null) {
            return value;
        }
        String strValue = getRawString(key, null);
        try {
            if (!TextUtils.isEmpty(strValue)) {
                // The branch follows the default's runtime class: a default of 0 with raw text
                // "42" yields Integer 42, while "4x" throws NumberFormatException, which is
                // logged.
                Class valueClass = defValue.getClass();
                if (valueClass == String.class) {
                    value = (T) strValue;
                } else if (valueClass == int.class || valueClass == Integer.class) {
                    value = (T) Integer.valueOf(strValue);
                } else if (valueClass == short.class || valueClass == Short.class) {
                    value = (T) Short.valueOf(strValue);
                } else if (valueClass == long.class || valueClass == Long.class) {
                    value = (T) Long.valueOf(strValue);
                } else if (valueClass == float.class || valueClass == Float.class) {
                    value = (T) Float.valueOf(strValue);
                } else if (valueClass == double.class || valueClass == Double.class) {
                    value = (T) Double.valueOf(strValue);
                } else if (valueClass == boolean.class || valueClass == Boolean.class) {
                    // Boolean.valueOf gives true only for "true" in any letter case; other text
                    // such as "1" gives false, which is then cached.
                    value = (T) Boolean.valueOf(strValue);
                } else {
                    // Re-enters this object's monitor through parseConfig, which never sees
                    // defValue; whatever it returns, including a freshly constructed instance, is
                    // cached below.
                    value = (T) getConfig(key, valueClass);
                }
            }
        } catch (Throwable t) {
            Logger2.error(t);
        } finally {
            // Also runs after an exception, so a failed conversion falls back to defValue, which
            // is not cached.
            if (value == null) {
                value = defValue;
            }else {
                putCached(key, value);
            }
        }
        return value;

    }

    /**
     * 设置config配置
     *
     * @param config
     */
    public synchronized void setConfig(JSONObject config) {
        //设置配置时, 需要先清除掉缓存
        this.cache.clear();
        // Readers that parse and cache hold the same lock as this writer.
        this.config = config;
    }


    public static class InstanceHolder {

        private static ConfigManager2 instance = new ConfigManager2();

        private InstanceHolder() {
        }

        public static ConfigManager2 getInstance() {
            return instance;
        }

    }

}
