package cn.brivovia.gamemanager.business.common.storage.simpledatastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import app.prefs2.SdkEnvironment;

/**
 * 键值表的存取(主进程): 每张表一份持久存储, 值按字符串存
 */
public class KeyValueExecutor {

    private static final KeyValueExecutor INSTANCE = new KeyValueExecutor();

    private final HashMap<String, SharedPreferences> mTables = new HashMap<>();

    public static KeyValueExecutor getInstanceByStatic() {
        return INSTANCE;
    }

    private synchronized SharedPreferences table(String tableName) {
        SharedPreferences table = mTables.get(tableName);
        if (table == null) {
            Context context = SdkEnvironment.getInstance().getApplication();
            table = context.getSharedPreferences("kv_" + tableName, Context.MODE_PRIVATE);
            mTables.put(tableName, table);
        }
        return table;
    }

    public void putValue(String tableName, String key, String value, String dataType) {
        if (key == null) {
            return;
        }
        table(tableName).edit().putString(key, value).apply();
    }

    /**
     * The stored text, null when the key is absent. dataType and extra do not change it.
     */
    public String getValue(String tableName, String key, String dataType, Bundle extra) {
        if (key == null) {
            return null;
        }
        return table(tableName).getString(key, null);
    }

    public void removeValue(String tableName, String key) {
        table(tableName).edit().remove(key).apply();
    }

    public HashMap<String, String> getAll(String tableName) {
        HashMap<String, String> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : table(tableName).getAll().entrySet()) {
            all.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return all;
    }

    /**
     * 丢掉内存里的表, 下次读时重新打开
     */
    public synchronized void refreshTable(String tableName) {
        mTables.remove(tableName);
    }
}
