package cn.brivovia.gamemanager.business.common.storage.simpledatastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import account.BusinessHandler;
import app.prefs2.SdkEnvironment;
import cn.brivovia.library.ipc.IIPCCallback;

/**
 * 键值表的存取(主进程): 每张表一份持久存储, 值按字符串存; 子进程经 IPC 发来 cmd 由这里执行
 */
public class KeyValueExecutor implements BusinessHandler {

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

    /**
     * IPC 入口: CMD_GET 的结果放在 BUNDLE_SIMPLE_DATA_VALUE 下返回, 其余命令返回 null.
     */
    @Override
    public Bundle handleBusiness(Bundle data, IIPCCallback callback) {
        String tableName = data.getString(KeyValueStorage.BUNDLE_SIMPLE_DATA_TABLE_NAME);
        String key = data.getString(KeyValueStorage.BUNDLE_SIMPLE_DATA_KEY);
        String dataType = data.getString(KeyValueStorage.BUNDLE_SIMPLE_DATA_TYPE);
        switch (data.getInt("cmd", -1)) {
            case KeyValueStorage.CMD_PUT:
                putValue(tableName, key, data.getString(KeyValueStorage.BUNDLE_SIMPLE_DATA_VALUE), dataType);
                return null;
            case KeyValueStorage.CMD_GET:
                Bundle result = new Bundle();
                result.putString(KeyValueStorage.BUNDLE_SIMPLE_DATA_VALUE, getValue(tableName, key, dataType, data));
                return result;
            case KeyValueStorage.CMD_REMOVE:
                removeValue(tableName, key);
                return null;
            default:
                return null;
        }
    }

    /**
     * IPC 进程内共用同一个实例.
     */
    @Override
    public BusinessHandler getBusiness() {
        return INSTANCE;
    }
}
