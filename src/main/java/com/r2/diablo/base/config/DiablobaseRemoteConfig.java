package com.r2.diablo.base.config;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The remote config component: the config of the app as key to raw string, kept in local storage
 * under the options' remote config name, and read as typed values.
 */
public class DiablobaseRemoteConfig {

    private static final String TAG = "DiablobaseRemoteConfig";
    private static final String KEY_CONFIGS = "configs";

    private final DiablobaseLocalStorage storage;
    private final Map<String, String> configs = new HashMap<>();

    DiablobaseRemoteConfig(DiablobaseApp app) {
        String name = app.getOptions().getRemoteConfig();
        storage = DiablobaseLocalStorage.makeLocalStorage(TextUtils.isEmpty(name) ? "diablo_remote_config" : name, true);
        load();
    }

    @NonNull
    public static DiablobaseRemoteConfig getInstance() {
        return getInstance(DiablobaseApp.getInstance());
    }

    @NonNull
    public static DiablobaseRemoteConfig getInstance(DiablobaseApp app) {
        DiablobaseRemoteConfig config = app.get(DiablobaseRemoteConfig.class);
        Objects.requireNonNull(config, "DiablobaseRemoteConfig component is not present.");
        return config;
    }

    private synchronized void load() {
        configs.clear();
        String json = storage.getString(KEY_CONFIGS, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = JSON.parseObject(json);
                for (String key : object.keySet()) {
                    configs.put(key, object.getString(key));
                }
            } catch (Exception e) {
                Log.w(TAG, "stored configs unreadable", e);
            }
        }
    }

    /**
     * Re-reads the stored configs. No config server is reachable from this build, so nothing new
     * arrives.
     */
    public void update() {
        load();
    }

    /**
     * Replaces the stored value of each key given; a null value removes its key.
     */
    public synchronized void putConfigs(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getValue() == null) {
                configs.remove(entry.getKey());
            } else {
                configs.put(entry.getKey(), entry.getValue());
            }
        }
        storage.put(KEY_CONFIGS, JSON.toJSONString(configs));
    }

    public synchronized Map<String, String> getAllConfigs() {
        return new HashMap<>(configs);
    }

    private synchronized String getRaw(String key) {
        return key == null ? null : configs.get(key);
    }

    /**
     * The value of the key in the type of the default: strings, numbers and booleans are read from
     * the text; other types through getValue(key, class, default). A missing or unreadable value
     * gives the default.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        if (defaultValue == null) {
            return null;
        }
        String raw = getRaw(key);
        if (TextUtils.isEmpty(raw)) {
            return defaultValue;
        }
        Class<?> type = defaultValue.getClass();
        try {
            if (type == String.class) {
                return (T) raw;
            } else if (type == Integer.class) {
                return (T) Integer.valueOf(raw.trim());
            } else if (type == Long.class) {
                return (T) Long.valueOf(raw.trim());
            } else if (type == Float.class) {
                return (T) Float.valueOf(raw.trim());
            } else if (type == Double.class) {
                return (T) Double.valueOf(raw.trim());
            } else if (type == Boolean.class) {
                return (T) Boolean.valueOf(raw.trim());
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return getValue(key, (Class<T>) type, defaultValue);
    }

    /**
     * The value of the key parsed as the class: an IConfigParser reads the JSON itself, another
     * class is mapped from it. A missing or unreadable value gives the default; with no default,
     * an IConfigParser reads an empty object, which gives it its built-in values.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, Class<T> cls, T defaultValue) {
        String raw = getRaw(key);
        if (TextUtils.isEmpty(raw)) {
            if (defaultValue != null || !com.r2.diablo.arch.library.base.config.IConfigParser.class.isAssignableFrom(cls)) {
                return defaultValue;
            }
            raw = "{}";
        }
        try {
            if (cls == String.class) {
                return (T) raw;
            }
            if (com.r2.diablo.arch.library.base.config.IConfigParser.class.isAssignableFrom(cls)) {
                com.r2.diablo.arch.library.base.config.IConfigParser<T> parser = defaultValue != null
                        ? (com.r2.diablo.arch.library.base.config.IConfigParser<T>) defaultValue
                        : (com.r2.diablo.arch.library.base.config.IConfigParser<T>) cls.newInstance();
                T value = parser.parse(JSON.parseObject(raw));
                return value != null ? value : defaultValue;
            }
            T value = JSON.parseObject(raw, cls);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            Log.w(TAG, "config " + key + " unreadable", e);
            return defaultValue;
        }
    }
}
