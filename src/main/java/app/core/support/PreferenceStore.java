/*
 * Stores strings and string lists in the default SharedPreferences of the context held by
 * MagaManager, and separately in an in-memory KeyValueCache for the Cached variants, which are not
 * persisted. Lists are saved as string sets, so duplicates and order are lost across a save and
 * load. getInstance returns a shared instance, but the public constructor also allows other
 * instances, each with its own cache.
 */
package app.core.support;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.r2.diablo.arch.component.maso.core.base.MagaManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import log.Logger2;

public class PreferenceStore {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile PreferenceStore sInstance;
    private KeyValueCache cache;

    public static PreferenceStore getInstance() {
        if (sInstance == null) {
            synchronized (PreferenceStore.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceStore();
                }
            }
        }
        return sInstance;
    }

    public PreferenceStore() {
        cache = new KeyValueCache();
    }

    public String getString(String key, String defaultValue) {
        // Preferences are looked up on each call from MagaManager.INSTANCE.mContext, which must be
        // set before any persistent read or write.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        return preferences.getString(key, defaultValue);
    }

    public ArrayList<String> getStringList(String key, ArrayList<String> defaultList) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        // Always a new list, so a null defaultList with no stored set yields an empty list.
        ArrayList<String> result = new ArrayList<>();
        Set<String> set = preferences.getStringSet(key, new HashSet<String>());
        // An empty stored set is treated like a missing key. Example: a stored set {a, b} returns
        // both in set order; nothing stored with default [x] returns [x].
        if (set.size() > 0) {
            for (String s : set) {
                result.add(s);
            }
        } else if (defaultList != null) {
            for (String s : defaultList) {
                result.add(s);
            }
        }
        return result;
    }

    public ArrayList<String> getCachedStringList(String key, ArrayList<String> defaultList) {
        return cache.getStringList(key, defaultList);
    }

    public String getCachedString(String key, String defaultString) {
        return cache.getString(key, defaultString);
    }

    public void putString(String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously, but later reads in the same process see the value
        // at once.
        editor.apply();
    }

    public void putStringList(String key, ArrayList<String> value) {
        Set<String> set = new HashSet<>();
        // A null list throws NullPointerException here before anything is written. Duplicates
        // collapse, so [a, a] is saved as a single entry.
        for (String val : value) {
            Logger2.log("MasoWaLog", ",save gateway:" + val);
            set.add(val);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MagaManager.INSTANCE.mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, set);
        editor.apply();
    }

    /**
     * Memory only: these values are separate from the persisted keys and are gone when the process
     * ends.
     */
    public void putCachedStringList(String key, ArrayList<String> value) {
        cache.putStringList(key, value);
    }

    public void putCachedString(String key, String value) {
        cache.putString(key, value);
    }
}
