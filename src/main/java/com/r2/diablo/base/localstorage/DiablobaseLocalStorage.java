package com.r2.diablo.base.localstorage;

import android.content.SharedPreferences;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 本地存储组件：每个 spId 一个 MMKV 文件，同一 spId 只打开一次。
 */
public class DiablobaseLocalStorage {

    private static final String DEFAULT_SP_ID = "mmkv-default";
    private static final String COMPONENT_SP_ID = "diablobase";
    private static final Map<String, DiablobaseLocalStorage> STORAGE_HASH_MAP = new HashMap<>();
    private static boolean inited;

    private final MMKV mmkvPreferences;

    private DiablobaseLocalStorage(String spId, boolean multiProcess) {
        synchronized (STORAGE_HASH_MAP) {
            if (!inited) {
                MMKV.initialize(DiablobaseApp.getInstance().getApplicationContext());
                inited = true;
            }
        }
        if (DEFAULT_SP_ID.equals(spId)) {
            mmkvPreferences = MMKV.defaultMMKV();
        } else {
            mmkvPreferences = MMKV.mmkvWithID(spId, multiProcess ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE);
        }
    }

    /**
     * The component of the default app: the multi-process "diablobase" store.
     */
    @NonNull
    public static DiablobaseLocalStorage getInstance() {
        DiablobaseLocalStorage storage = DiablobaseApp.getInstance().get(DiablobaseLocalStorage.class);
        return storage != null ? storage : makeLocalStorage(COMPONENT_SP_ID, true);
    }

    /**
     * Opened in multi-process mode when new.
     */
    public static DiablobaseLocalStorage getInstance(String spId) {
        return makeLocalStorage(spId, true);
    }

    public static DiablobaseLocalStorage getInstance(String spId, boolean multiProcess) {
        return makeLocalStorage(spId, multiProcess);
    }

    /**
     * MMKV's default store.
     */
    public static DiablobaseLocalStorage getDefaultInstance() {
        return makeLocalStorage();
    }

    public static DiablobaseLocalStorage makeLocalStorage() {
        return makeLocalStorage(DEFAULT_SP_ID, false);
    }

    /**
     * An spId opened before keeps the mode of its first opening.
     */
    public static DiablobaseLocalStorage makeLocalStorage(String spId, boolean multiProcess) {
        synchronized (STORAGE_HASH_MAP) {
            DiablobaseLocalStorage storage = STORAGE_HASH_MAP.get(spId);
            if (storage == null) {
                storage = new DiablobaseLocalStorage(spId, multiProcess);
                STORAGE_HASH_MAP.put(spId, storage);
            }
            return storage;
        }
    }

    static DiablobaseLocalStorage makeComponentStorage() {
        return makeLocalStorage(COMPONENT_SP_ID, true);
    }

    public MMKV getPreferences() {
        return mmkvPreferences;
    }

    public SharedPreferences.Editor edit() {
        return mmkvPreferences.edit();
    }

    public boolean containsKey(String key) {
        return mmkvPreferences.containsKey(key);
    }

    public boolean getBool(String key) {
        return mmkvPreferences.decodeBool(key);
    }

    public boolean getBool(String key, boolean defaultValue) {
        return mmkvPreferences.decodeBool(key, defaultValue);
    }

    public int getInteger(String key) {
        return mmkvPreferences.decodeInt(key);
    }

    public int getInteger(String key, int defaultValue) {
        return mmkvPreferences.decodeInt(key, defaultValue);
    }

    public long getLong(String key) {
        return mmkvPreferences.decodeLong(key);
    }

    public long getLong(String key, long defaultValue) {
        return mmkvPreferences.decodeLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return mmkvPreferences.decodeFloat(key, defaultValue);
    }

    public double getDouble(String key, double defaultValue) {
        return mmkvPreferences.decodeDouble(key, defaultValue);
    }

    public String getString(String key) {
        return mmkvPreferences.decodeString(key);
    }

    public String getString(String key, String defaultValue) {
        return mmkvPreferences.decodeString(key, defaultValue);
    }

    public Set<String> getSetString(String key) {
        return mmkvPreferences.decodeStringSet(key);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        return mmkvPreferences.decodeParcelable(key, tClass);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass, T defaultValue) {
        return mmkvPreferences.decodeParcelable(key, tClass, defaultValue);
    }

    public void put(String key, Boolean value) {
        mmkvPreferences.encode(key, value);
    }

    public void put(String key, Integer value) {
        mmkvPreferences.encode(key, value);
    }

    public void put(String key, Long value) {
        mmkvPreferences.encode(key, value);
    }

    public void put(String key, Float value) {
        mmkvPreferences.encode(key, value);
    }

    public void put(String key, Double value) {
        mmkvPreferences.encode(key, value);
    }

    public void put(String key, String value) {
        mmkvPreferences.encode(key, value);
    }

    public void put(String key, Set<String> values) {
        mmkvPreferences.encode(key, values);
    }

    public void put(String key, Parcelable value) {
        mmkvPreferences.encode(key, value);
    }

    public void remove(String key) {
        mmkvPreferences.remove(key);
    }
}
