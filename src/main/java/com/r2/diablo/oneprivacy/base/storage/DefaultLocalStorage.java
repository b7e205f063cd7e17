/*
 * Provides key-value storage backed by MMKV, with one instance per storage id held in a static
 * cache. Factory methods look the id up in the cache and construct a new instance only on a miss.
 * The constructor's initialize call initializes the MMKV library once per process (when the
 * manager has a context), opens the MMKV store for the id and registers the instance in the cache.
 * Reads and writes go straight to that store with keys unchanged, and the overriding methods call
 * the superclass hook first.
 */
package com.r2.diablo.oneprivacy.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.util.L;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 本地存储工具
 */
public class DefaultLocalStorage extends NullLocalStorage {

    /**
     * Process-wide flag recording that MMKV.initialize has run. It stays false while the manager
     * has no context, so a later construction tries again.
     */
    public static boolean INITED;

    private static final String DEFAULT_SP_ID = "mmkv-default";
    /**
     * Cache from storage id to instance, filled only by initialize. The first creation for an id
     * fixes its process mode and defaultStorage flag; later calls with other flags get the cached
     * instance.
     */
    public static final Map<String, DefaultLocalStorage> STORAGE_HASH_MAP = new HashMap<>();
    private String spId;
    /**
     * When true, initialize also runs initDefaultKeyValueStorage.
     */
    private boolean defaultStorage = false;
    /**
     * Selects MULTI_PROCESS_MODE instead of SINGLE_PROCESS_MODE when the store is opened; it has
     * no effect for the default id, which uses defaultMMKV.
     */
    private boolean multiProcess;

    private DefaultLocalStorage(String spId, boolean defaultStorage, boolean multiProcess) {
        this.spId = spId;
        this.defaultStorage = defaultStorage;
        this.multiProcess = multiProcess;
        TAG = "DefaultLocalStorage";
        initialize();
    }

    private DefaultLocalStorage(String spId, boolean multiProcess) {
        this.spId = spId;
        this.multiProcess = multiProcess;
        TAG = "DefaultLocalStorage";
        initialize();
    }

    private DefaultLocalStorage() {
        this.spId = DEFAULT_SP_ID;
        this.multiProcess = false;
        TAG = "DefaultLocalStorage";
        initialize();
    }

    public static DefaultLocalStorage getDefaultInstance() {
        return makeLocalStorage();
    }

    @NonNull
    public static DefaultLocalStorage getInstance() {
        // Shared storage under id "oneprivacy", opened in multi-process mode and flagged as
        // default storage.
        return makeDefaultLocalStorage("oneprivacy", true);
    }

    /**
     * Returns the cached instance for spId if there is one; otherwise builds one with
     * defaultStorage set, and construction caches it as a side effect.
     */
    public static DefaultLocalStorage makeDefaultLocalStorage(String spId, boolean multiProcess) {
        if (STORAGE_HASH_MAP.containsKey(spId)) {
            return STORAGE_HASH_MAP.get(spId);
        }
        return new DefaultLocalStorage(spId, true, multiProcess);
    }

    /**
     * Same as makeDefaultLocalStorage but without the defaultStorage flag.
     */
    public static DefaultLocalStorage makeLocalStorage(String spId, boolean multiProcess) {
        if (STORAGE_HASH_MAP.containsKey(spId)) {
            return STORAGE_HASH_MAP.get(spId);
        }

        return new DefaultLocalStorage(spId, multiProcess);
    }


    /**
     * Multi-process unless already cached: getInstance("a") followed by getInstance("a", false)
     * returns the same multi-process instance.
     */
    public static DefaultLocalStorage getInstance(String spId) {
        return makeLocalStorage(spId, true);
    }

    /**
     * Instance for the reserved default id, backed by MMKV.defaultMMKV().
     */
    public static DefaultLocalStorage makeLocalStorage() {
        if (STORAGE_HASH_MAP.containsKey(DEFAULT_SP_ID)) {
            return STORAGE_HASH_MAP.get(DEFAULT_SP_ID);
        }

        return new DefaultLocalStorage();
    }

    /**
     * Stays null if initialize fails to open a store, in which case every accessor throws
     * NullPointerException.
     */
    private MMKV mmkvPreferences;

    public boolean containsKey(String key) {
        return mmkvPreferences.containsKey(key);
    }

    /**
     * MMKV implements SharedPreferences, so this editor writes to the same store.
     */
    public SharedPreferences.Editor edit() {
        return mmkvPreferences.edit();
    }

    public double getDouble(String key, double defaultValue) {
        return mmkvPreferences.decodeDouble(getSpKey(key), defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return mmkvPreferences.decodeFloat(getSpKey(key), defaultValue);
    }

    public int getInteger(String key, int defaultValue) {
        return mmkvPreferences.decodeInt(getSpKey(key), defaultValue);
    }

    public static DefaultLocalStorage getInstance(String spId, boolean multiProcess) {
        return makeLocalStorage(spId, multiProcess);
    }

    public boolean getBool(String key, boolean defaultValue) {
        return mmkvPreferences.decodeBool(getSpKey(key), defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mmkvPreferences.decodeLong(getSpKey(key), defaultValue);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass, T defaultValue) {
        return mmkvPreferences.decodeParcelable(getSpKey(key), tClass, defaultValue);
    }

    /**
     * Raw MMKV handle; writes made through it skip the superclass hooks that the put overrides
     * call.
     */
    public MMKV getPreferences() {
        return mmkvPreferences;
    }

    public Set<String> getSetString(String key) {
        return mmkvPreferences.decodeStringSet(getSpKey(key));
    }

    public String getString(String key, String defaultValue) {
        return mmkvPreferences.decodeString(getSpKey(key), defaultValue);
    }

    /**
     * Copies every entry of the given SharedPreferences into this MMKV store.
     */
    public void importFromSharedPreferences(SharedPreferences sharedPreferences) {
        mmkvPreferences.importFromSharedPreferences(sharedPreferences);
    }

    /**
     * Identity mapping, so stored keys are exactly the caller's keys, which is why containsKey can
     * skip it.
     */
    private String getSpKey(String key) {
        return key;
    }

    /**
     * Runs from every constructor. The library must be initialized before defaultMMKV or
     * mmkvWithID opens a store. If spId is already cached, this instance gets no store; the
     * factories avoid that by checking the cache first. Exceptions are logged at debug level and
     * swallowed, so a failed open leaves the instance uncached and the next factory call
     * constructs afresh.
     */
    public void initialize() {
        long begin = System.currentTimeMillis();
        try {
            if (!INITED) {
                Context ctx = OnePrivacyManager.get()
                        .getContext();
                if (ctx != null) {
                    MMKV.initialize(ctx);
                    INITED = true;
                }
            }
            if (!STORAGE_HASH_MAP.containsKey(spId)) {
                if (spId.equals(DEFAULT_SP_ID)) {
                    mmkvPreferences = MMKV.defaultMMKV();
                } else {
                    mmkvPreferences = MMKV.mmkvWithID(spId, multiProcess ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE);
                }
                STORAGE_HASH_MAP.put(spId, this);
            }

            if (defaultStorage) {
                initDefaultKeyValueStorage();
            }
        } catch (Exception e) {
            L.debug(Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean getBool(String key) {
        // The superclass hook runs first and its result is discarded; the value returned comes
        // from MMKV.
        super.getBool(key);
        return mmkvPreferences.decodeBool(getSpKey(key));
    }

    /**
     * Getters without a default return MMKV's own default for a missing key.
     */
    public double getDouble(String key) {
        return mmkvPreferences.decodeDouble(getSpKey(key));
    }

    public double getFloat(String key) {
        return mmkvPreferences.decodeFloat(getSpKey(key));
    }

    public int getInteger(String key) {
        return mmkvPreferences.decodeInt(getSpKey(key));
    }

    @Override
    public long getLong(String key) {
        super.getLong(key);
        return mmkvPreferences.decodeLong(getSpKey(key));
    }

    @Override
    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        super.getParcelable(key, tClass);
        return mmkvPreferences.decodeParcelable(getSpKey(key), tClass);
    }

    @Override
    public String getString(String key) {
        super.getString(key);
        return mmkvPreferences.decodeString(getSpKey(key));
    }

    @Override
    public void put(String key, Boolean value) {
        // Boxed values go to the primitive encode overloads and are unboxed, so a null Boolean,
        // Double, Float, Integer or Long throws NullPointerException.
        super.put(key, value);
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public void put(String key, Double value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public void put(String key, Float value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    public void put(String key, Integer value) {
        mmkvPreferences.encode(getSpKey(key), value);
    }

    @Override
    public void put(String key, Long value) {
        super.put(key, value);
        mmkvPreferences.encode(getSpKey(key), value);
    }

    @Override
    public void put(String key, Parcelable value) {
        super.put(key, value);
        mmkvPreferences.encode(getSpKey(key), value);
    }

    /**
     * Stores the whole set as one value, read back with getSetString.
     */
    public void put(String key, Set<String> values) {
        mmkvPreferences.encode(getSpKey(key), values);
    }

    @Override
    public void put(String key, String value) {
        super.put(key, value);
        mmkvPreferences.encode(getSpKey(key), value);
    }

    @Override
    public void remove(String key) {
        super.remove(key);
        // Deletes the key from MMKV after the superclass hook has run.
        mmkvPreferences.remove(getSpKey(key));
    }

    private void initDefaultKeyValueStorage() {

    }

}
