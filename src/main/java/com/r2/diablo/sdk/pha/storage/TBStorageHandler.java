package com.r2.diablo.sdk.pha.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.pha.core.f_2;
import com.taobao.pha.core.storage.IStorageHandler;

/**
 * The key-value storage of PHA pages, in the shared preferences "pha_storage".
 */
public class TBStorageHandler implements IStorageHandler {

    private SharedPreferences prefs() {
        Context context = f_2.c();
        return context == null ? null : context.getSharedPreferences("pha_storage", Context.MODE_PRIVATE);
    }

    @Override
    public String getItem(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    @Override
    public void setItem(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    @Override
    public void removeItem(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    @Override
    public void clear() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }
}
