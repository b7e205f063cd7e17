package com.r2.diablo.arch.component.maso.adat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按 appKey 分开保存服务端公钥及其版本
 */
class KeyStorage {

    private final String name;

    KeyStorage(String appKey) {
        this.name = "adat_keys_" + appKey;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
