package com.r2.diablo.arch.library.base.keyvaluestorage;

import android.os.Parcelable;

/**
 * 键值存储：基本类型与 Parcelable，按 key 读写。
 */
public interface IKeyValueStorage {

    boolean get(String key, boolean defaultValue);

    int get(String key, int defaultValue);

    long get(String key, long defaultValue);

    float get(String key, float defaultValue);

    String get(String key, String defaultValue);

    <T extends Parcelable> T get(String key, Class<T> cls, T defaultValue);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, float value);

    void put(String key, boolean value);

    void put(String key, String value);

    /**
     * @return whether the value was stored
     */
    boolean put(String key, Parcelable value);

    void remove(String key);

    boolean contains(String key);
}
