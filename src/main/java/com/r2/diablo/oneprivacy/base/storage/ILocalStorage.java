package com.r2.diablo.oneprivacy.base.storage;

import android.os.Parcelable;

/**
 * 隐私模块的键值存储（同意状态、隐私信息缓存等）
 */
public interface ILocalStorage {

    boolean getBool(String key);

    long getLong(String key);

    String getString(String key);

    <T extends Parcelable> T getParcelable(String key, Class<T> tClass);

    void put(String key, Boolean value);

    void put(String key, Long value);

    void put(String key, String value);

    void put(String key, Parcelable value);

    void remove(String key);
}
