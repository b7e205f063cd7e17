package com.r2.diablo.oneprivacy.base.storage;

import android.os.Parcelable;

import com.r2.diablo.oneprivacy.util.L;

/**
 * 没有可用存储时的存储：不保存任何值，读取都返回默认值（false、0、null），只记录日志。
 */
public class NullLocalStorage implements ILocalStorage {

    protected String TAG = "NullLocalStorage";

    @Override
    public boolean getBool(String key) {
        L.debug("%s#getBool: %s", TAG, key);
        return false;
    }

    @Override
    public long getLong(String key) {
        L.debug("%s#getLong: %s", TAG, key);
        return 0;
    }

    @Override
    public String getString(String key) {
        L.debug("%s#getString: %s", TAG, key);
        return null;
    }

    @Override
    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        L.debug("%s#getParcelable: %s", TAG, key);
        return null;
    }

    @Override
    public void put(String key, Boolean value) {
        L.debug("%s#put: %s", TAG, key);
    }

    @Override
    public void put(String key, Long value) {
        L.debug("%s#put: %s", TAG, key);
    }

    @Override
    public void put(String key, String value) {
        L.debug("%s#put: %s", TAG, key);
    }

    @Override
    public void put(String key, Parcelable value) {
        L.debug("%s#put: %s", TAG, key);
    }

    @Override
    public void remove(String key) {
        L.debug("%s#remove: %s", TAG, key);
    }
}
