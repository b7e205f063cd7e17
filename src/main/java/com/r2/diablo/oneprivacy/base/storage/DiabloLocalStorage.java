package com.r2.diablo.oneprivacy.base.storage;

import android.os.Parcelable;

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;

/**
 * 隐私存储落在 Diablobase 的本地存储上
 */
public class DiabloLocalStorage implements ILocalStorage {

    private final DiablobaseLocalStorage storage;

    public DiabloLocalStorage(DiablobaseLocalStorage storage) {
        this.storage = storage;
    }

    @Override
    public boolean getBool(String key) {
        return storage.getBool(key);
    }

    @Override
    public long getLong(String key) {
        return storage.getLong(key);
    }

    @Override
    public String getString(String key) {
        return storage.getString(key);
    }

    @Override
    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        return storage.getParcelable(key, tClass);
    }

    @Override
    public void put(String key, Boolean value) {
        storage.put(key, value);
    }

    @Override
    public void put(String key, Long value) {
        storage.put(key, value);
    }

    @Override
    public void put(String key, String value) {
        storage.put(key, value);
    }

    @Override
    public void put(String key, Parcelable value) {
        storage.put(key, value);
    }

    @Override
    public void remove(String key) {
        storage.remove(key);
    }
}
