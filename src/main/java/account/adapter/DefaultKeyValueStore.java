package account.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.core.KeyValueStore;

/**
 * The account core's key-value store in the app's own preferences (file "account_store"), used
 * when the configuration brings no LocalStore.
 */
public class DefaultKeyValueStore implements KeyValueStore {

    private final SharedPreferences prefs;

    public DefaultKeyValueStore(Context context) {
        prefs = context.getSharedPreferences("account_store", Context.MODE_PRIVATE);
    }

    @Override
    public boolean update(String key, String value) {
        return putString(key, value);
    }

    @Override
    public boolean remove(String key) {
        return prefs.edit().remove(key).commit();
    }

    @Override
    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    @Override
    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }
}
