/*
 * Stores typed key/value pairs for one named table, reading first from the local store in
 * mDiablobaseKeyValueStorage and falling back to the table behind KeyValueExecutor. The path a
 * table read, write or remove takes depends on the process. The main process calls
 * KeyValueExecutor directly. A sub process sends Bundles over IpcClient once connected, and until
 * then queues writes and removes in mCacheValue and mCacheDelete under mCacheLock. Any other
 * process only touches those two caches. Typed getters copy a value read from the table into the
 * local store, and the typed puts write only to that local store.
 */
package cn.brivovia.gamemanager.business.common.storage.simpledatastorage;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import account.ConnectionListener;
import account.FeatureSwitch;
import account.IpcClient;
import log.Logger2;

/**
 * 规则
 * 1，参数由两个 key，value 组成
 * 2，默认表名 key_value_pair
 * 3，默认表存储一些基本的对象，例如boolean型，int型，String型，float型这几种基本的类型
 */
public class KeyValueStorage implements IKeyValueStorage{

    private static final String TAG = "SimpleDataStorage";
    /**
     * Bundle key under which each typed getter passes its caller's default into getValue, and from
     * there into the IPC request or KeyValueExecutor.getValue.
     */
    public static final String DEFAULT_VALUE = "default_value";
    private String mTableName;
    private IpcClient mIPCManager;
    private IKeyValueStorage mDiablobaseKeyValueStorage;

    /**
     * Table writes made in a sub process before IpcClient connects, keyed by key so only the
     * latest value per key is kept; outside the main and sub processes this map is the only place
     * table reads and writes go.
     */
    private final HashMap<String, KeyValueDataPojo> mCacheValue = new HashMap<>();
    /**
     * Keys whose removal still has to be sent over IPC; remove can add the same key more than
     * once, which is why saveKeyValuePairToDb removes every copy rather than one.
     */
    private final List<String> mCacheDelete = new ArrayList<>();
    /**
     * Guards both caches, which are shared by the caller paths and the onConnected listener.
     */
    private final Object mCacheLock = new Object();

    public static final String BUNDLE_SIMPLE_DATA_KEY = "key";
    public static final String BUNDLE_SIMPLE_DATA_VALUE = "value";
    public static final String BUNDLE_SIMPLE_DATA_TYPE = "type";
    public static final String BUNDLE_SIMPLE_DATA_TABLE_NAME = "table_name";
    /**
     * Values of the "cmd" int in each Bundle sent to KeyValueExecutor: put and remove are sent
     * asynchronously, get synchronously.
     */
    public static final int CMD_PUT = 0;
    public static final int CMD_GET = 1;
    public static final int CMD_REMOVE = 2;
    public static final String ACTION_IPC_DISCONNECT_IN_SDS = "action_ipc_dis_sds";

    public KeyValueStorage() {
        this("key_value_pair");
    }

    public KeyValueStorage(String tableName) {
        mTableName = tableName;
        // One local store per table name, checked before the table by every typed getter.
        mDiablobaseKeyValueStorage = new DiablboaseKeyValueStorage(tableName);
        // Only a sub process gets an IpcClient; elsewhere mIPCManager stays null, and every use of
        // it sits behind this same isSubProcess check.
        if (FeatureSwitch.getInstance().isSubProcess()) {
            mIPCManager = IpcClient.getInstance();
            mIPCManager.addConnectionListener(new ConnectionListener() {
                @Override
                public void onConnected() {
                    // The listener unregisters itself, so this flush runs on the first connection
                    // only; entries queued after a later disconnect wait for the next connected
                    // saveKeyValuePairToDb.
                    mIPCManager.removeConnectionListener(this);
                    // flush everything cached while the IPC connection was not yet available
                    synchronized (mCacheLock) {
                        Set<String> keys = mCacheValue.keySet();
                        for (String key : keys) {
                            KeyValueDataPojo pojo = mCacheValue.get(key);
                            if (pojo != null) {
                                // In a sub process, remove and saveKeyValuePairToDb take a key out
                                // of one cache when adding it to the other, so sending all puts
                                // before all deletes cannot undo a later operation on the same
                                // key.
                                sendDataByIpc(pojo.getKey(), pojo.getValue(), pojo.getType());
                            }
                        }
                        mCacheValue.clear();

                        for (String key : mCacheDelete) {
                            sendRemoveByIpc(key);
                        }
                        mCacheDelete.clear();
                    }
                }
            });
        }

    }

    /**
     * Type tags sent with each value: the primitive classes give "int", "long", "float" and
     * "boolean", and String gives "String".
     */
    public static final String TYPE_INT = Integer.TYPE.getSimpleName();
    public static final String TYPE_LONG = Long.TYPE.getSimpleName();
    public static final String TYPE_FLOAT = Float.TYPE.getSimpleName();
    public static final String TYPE_BOOLEAN = Boolean.TYPE.getSimpleName();
    public static final String TYPE_STRING = String.class.getSimpleName();


    private boolean containerMMKVKey(String key) {
        return mDiablobaseKeyValueStorage.contains(key);
    }

    private boolean getMMKVBoolean(String key, boolean defaultValue) {
        return mDiablobaseKeyValueStorage.get(key, defaultValue);
    }

    private float getMMKVFloat(String key, float defaultValue) {
        return mDiablobaseKeyValueStorage.get(key, defaultValue);
    }

    private int getMMKVInt(String key, int defaultValue) {
        return mDiablobaseKeyValueStorage.get(key, defaultValue);

    }

    private long getMMKVLong(String key, long defaultValue) {
        return mDiablobaseKeyValueStorage.get(key, defaultValue);
    }

    /**
     * With an empty-string default, a stored empty string looks the same as an absent one, and
     * get(String, String) treats both as a miss.
     */
    private String getMMKVString(String key) {
        return mDiablobaseKeyValueStorage.get(key, "");
    }

    private void removeMMKVKey(String key) {
        mDiablobaseKeyValueStorage.remove(key);
    }


    private void putMMKVBoolean(String key, boolean value) {
        // TextUtils.isEmpty is true for null as well as "", so every putMMKV* method silently
        // drops a null or empty key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mDiablobaseKeyValueStorage.put(key, value);
    }

    private void putMMKVFloat(String key, float value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mDiablobaseKeyValueStorage.put(key, value);
    }

    private void putMMKVInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mDiablobaseKeyValueStorage.put(key, value);
    }

    private void putMMKVLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mDiablobaseKeyValueStorage.put(key, value);
    }


    private void putMMKVString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mDiablobaseKeyValueStorage.put(key, value);
    }

    public void refreshData() {
        // Only asks KeyValueExecutor to refresh this table; neither cache nor the local store is
        // touched.
        KeyValueExecutor.getInstanceByStatic().refreshTable(mTableName);
    }

    /**
     * Returns the table value as a string, or null when none was found. extra arrives holding the
     * caller's default and is reused as the request Bundle.
     */
    private String getValue(String key, String dataType, Bundle extra) {
        String value = null;
        if (FeatureSwitch.getInstance().isSubProcess()) {
            if (mIPCManager.isConnected()) {
                extra.putString(BUNDLE_SIMPLE_DATA_TABLE_NAME, mTableName);
                extra.putString(BUNDLE_SIMPLE_DATA_KEY, key);
                extra.putString(BUNDLE_SIMPLE_DATA_TYPE, dataType);
                extra.putInt("cmd", CMD_GET);
                // Blocks until the other side answers.
                Bundle result = mIPCManager.sendSync(KeyValueExecutor.class, extra);
                if (result != null) {
                    value = result.getString(BUNDLE_SIMPLE_DATA_VALUE);
                }

                // Falls back only when there is no value and the result carries ipc_error. A null
                // result, or one without the flag, leaves value null so the caller's default wins.
                if (value == null && result != null && result.getBoolean("ipc_error", false)) {
                    value = getValueFromCache(key);
                    if (value == null) {
                        value = KeyValueExecutor.getInstanceByStatic().getValue(mTableName, key, dataType, extra);
                    }
                }

            } else {
                // Not connected yet: the cache holds writes not yet sent, so it is read before the
                // table.
                value = getValueFromCache(key);
                if (value == null) {
                    value = KeyValueExecutor.getInstanceByStatic().getValue(mTableName, key, dataType, extra);
                }
            }
        } else if (FeatureSwitch.getInstance().isMainProcess()) {
            value = KeyValueExecutor.getInstanceByStatic().getValue(mTableName, key, dataType, extra);
        } else {
            // Outside the main and sub processes a read sees only this process's cached writes.
            value = getValueFromCache(key);
        }
        return value;
    }

    private String getValueFromCache(String key) {
        synchronized (mCacheLock) {
            KeyValueDataPojo pojo = mCacheValue.get(key);
            return pojo == null ? null : pojo.getValue();
        }
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        // A key in the local store is answered from there without touching the table.
        if (containerMMKVKey(key)) {
            return getMMKVBoolean(key, defaultValue);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(DEFAULT_VALUE, defaultValue);
        String value = getValue(key, TYPE_BOOLEAN, bundle);
        boolean booleanValue = defaultValue;
        if (value != null) {
            try {
                // Boolean.valueOf never throws; any text other than "true", in any case, yields
                // false, so "1" is read and cached as false.
                Boolean aBoolean = Boolean.valueOf(value);
                putMMKVBoolean(key, aBoolean);
                booleanValue = aBoolean;
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        return booleanValue;
    }

    /**
     * Writes to the table and drops any MMKV copy of the key, so the typed getters read the new
     * value from the table. A null value is ignored.
     */
    public void put(String key, String value, String dataType) {
        if (value == null) {
            return;
        }
        if (containerMMKVKey(key)) {
            removeMMKVKey(key);
        }
        saveKeyValuePairToDb(key, value, dataType);
    }

    @Override
    public int get(String key, int defaultValue) {
        if (containerMMKVKey(key)) {
            return getMMKVInt(key, defaultValue);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(DEFAULT_VALUE, defaultValue);
        String value = getValue(key, TYPE_INT, bundle);
        int intValue = defaultValue;
        if (value != null) {
            try {
                // A non-integer string such as "1.5" throws NumberFormatException, which is
                // logged; the default is returned and nothing is cached.
                Integer integer = Integer.valueOf(value);
                putMMKVInt(key, integer);
                intValue = integer;
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        return intValue;
    }

    @Override
    public long get(String key, long defaultValue) {
        if (containerMMKVKey(key)) {
            return getMMKVLong(key, defaultValue);
        }
        Bundle bundle = new Bundle();
        bundle.putLong(DEFAULT_VALUE, defaultValue);
        String value = getValue(key, TYPE_LONG, bundle);
        long longValue = defaultValue;
        if (value != null) {
            try {
                // Accepts values beyond int range, e.g. "12345678901", which the int getter would
                // reject.
                Long aLong = Long.valueOf(value);
                putMMKVLong(key, aLong);
                longValue = aLong;
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        return longValue;
    }

    @Override
    public float get(String key, float defaultValue) {
        if (containerMMKVKey(key)) {
            return getMMKVFloat(key, defaultValue);
        }
        Bundle bundle = new Bundle();
        bundle.putFloat(DEFAULT_VALUE, defaultValue);
        String value = getValue(key, TYPE_FLOAT, bundle);
        float floatValue = defaultValue;
        if (value != null) {
            try {
                // Float.valueOf also accepts integer text, so "1" is read as 1.0f.
                Float aFloat = Float.valueOf(value);
                putMMKVFloat(key, aFloat);
                floatValue = aFloat;
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        return floatValue;
    }

    @Override
    public String get(String key, String defaultValue) {
        if (containerMMKVKey(key)) {
            String mmkvString = getMMKVString(key);
            // An empty local string is treated as a miss and the table is asked again.
            if (!TextUtils.isEmpty(mmkvString)) {
                return mmkvString;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString(DEFAULT_VALUE, defaultValue);
        String value = getValue(key, TYPE_STRING, bundle);
        // The default is stored locally when the table has no value. Example: with the key absent,
        // get(key, "a") stores "a", and a later get(key, "b") returns "a" from the local store.
        if (value != null) {
            putMMKVString(key, value);
        } else {
            putMMKVString(key, defaultValue);
        }
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

    @Override
    public <T extends Parcelable> T get(String key, Class<T> cls, T defaultValue) {
        return null;
    }

    @Override
    public void put(String key, int value) {
        // The typed puts write only to the local store, with no table write or IPC; since the
        // getters check the local store first, later reads still see these values.
        putMMKVInt(key, value);
    }

    @Override
    public void put(String key, long value) {
        putMMKVLong(key, value);
    }

    @Override
    public void put(String key, float value) {
        putMMKVFloat(key, value);
    }

    @Override
    public void put(String key, boolean value) {
        putMMKVBoolean(key, value);
    }

    @Override
    public void put(String key, String value) {
        putMMKVString(key, value);
    }

    @Override
    public boolean put(String key, Parcelable value) {
        return false;
    }

    @Override
    public void remove(String key) {
        // The local copy is dropped first, so a later typed read goes back to the table.
        if (containerMMKVKey(key)) {
            removeMMKVKey(key);
        }
        if (FeatureSwitch.getInstance().isSubProcess()) {
            if (mIPCManager.isConnected()) {
                sendRemoveByIpc(key);
            } else {
                // Queued until connected. Any cached put for the same key is dropped, so it is
                // not sent later.
                synchronized (mCacheLock) {
                    mCacheValue.remove(key);
                    mCacheDelete.add(key);
                }
            }

        } else if (FeatureSwitch.getInstance().isMainProcess()) {
            // In the main process the removal reaches the table directly.
            KeyValueExecutor.getInstanceByStatic().removeValue(mTableName, key);
        } else {
            // Outside the main and sub processes a removal only touches the caches;
            // mCacheDelete.remove drops just one occurrence of the key.
            synchronized (mCacheLock) {
                mCacheValue.remove(key);
                mCacheDelete.remove(key);
            }
        }

    }

    @Override
    public boolean contains(String key) {
        return false;
    }

    private void sendRemoveByIpc(String key) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_SIMPLE_DATA_TABLE_NAME, mTableName);
        bundle.putString(BUNDLE_SIMPLE_DATA_KEY, key);
        bundle.putInt("cmd", CMD_REMOVE);
        // Sent asynchronously with no callback, so the caller never learns whether the removal
        // succeeded.
        mIPCManager.sendAsync(KeyValueExecutor.class, null, bundle);
    }

    private void sendDataByIpc(String key, String value, String dataType) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_SIMPLE_DATA_TABLE_NAME, mTableName);
        bundle.putString(BUNDLE_SIMPLE_DATA_KEY, key);
        bundle.putString(BUNDLE_SIMPLE_DATA_VALUE, value);
        bundle.putString(BUNDLE_SIMPLE_DATA_TYPE, dataType);
        bundle.putInt("cmd", CMD_PUT);
        mIPCManager.sendAsync(KeyValueExecutor.class, null, bundle);
    }

    private void saveKeyValuePairToDb(String key, String value, String dataType) {
        if (FeatureSwitch.getInstance().isSubProcess()) {
            if (mIPCManager.isConnected()) {
                // Older cached entries are flushed before the new value is sent.
                HashMap<String, KeyValueDataPojo> data = null;
                ArrayList<String> remove = null;
                synchronized (mCacheLock) {
                    if (mCacheValue.size() > 0) {
                        // The snapshot is taken under the lock, and the sends below run after it
                        // is released, so IPC calls never hold mCacheLock.
                        data = (HashMap<String, KeyValueDataPojo>) mCacheValue.clone();
                        mCacheValue.clear();
                    }

                    if (!mCacheDelete.isEmpty()) {
                        remove = new ArrayList<>(mCacheDelete.size());
                        for (int i = 0; i < mCacheDelete.size(); i++) {
                            remove.add(mCacheDelete.get(i));
                        }
                        mCacheDelete.clear();
                    }
                }

                if (data != null) {
                    for (Map.Entry<String, KeyValueDataPojo> entry : data.entrySet()) {
                        sendDataByIpc(entry.getKey(), entry.getValue().getValue(), entry.getValue().getType());
                    }
                }

                if (remove != null) {
                    for (String s : remove) {
                        sendRemoveByIpc(s);
                    }
                }
                // Sent last, after the queued puts and removes.
                sendDataByIpc(key, value, dataType);

            } else {
                // Replaces any earlier unsent value for the same key and drops its queued deletes.
                synchronized (mCacheLock) {
                    mCacheDelete.removeAll(Collections.singleton(key));
                    mCacheValue.put(key, new KeyValueDataPojo(key, value, dataType));
                }
            }
        } else if (FeatureSwitch.getInstance().isMainProcess()) {
            // In the main process the write reaches the table directly.
            KeyValueExecutor.getInstanceByStatic().putValue(mTableName, key, value, dataType);
        } else {
            // Outside the main and sub processes the write stays in mCacheValue, where only
            // getValue in the same process reads it.
            synchronized (mCacheLock) {
                mCacheValue.put(key, new KeyValueDataPojo(key, value, dataType));
            }
        }
    }

    public HashMap<String, String> getAllData() {
        // Reads the table through KeyValueExecutor only; values held in the caches or the local
        // store are not merged in.
        return KeyValueExecutor.getInstanceByStatic().getAll(mTableName);
    }
}
