package app.storage;

import cn.brivovia.gamemanager.business.common.storage.simpledatastorage.KeyValueStorage;

/**
 * Holds the app's default key-value storage (table "key_value_pair"), made on first use.
 */
public final class KeyValueStorageManager {

    private static volatile KeyValueStorage sDefaultStorage;

    private KeyValueStorageManager() {
    }

    public static KeyValueStorage getDefaultStorage() {
        if (sDefaultStorage == null) {
            synchronized (KeyValueStorageManager.class) {
                if (sDefaultStorage == null) {
                    sDefaultStorage = new KeyValueStorage();
                }
            }
        }
        return sDefaultStorage;
    }
}
