/*
 * In-memory typed key-value store backed by a ConcurrentHashMap, with getters that cast the stored
 * value and fall back to a default when the key is absent. Putting null removes the key, because
 * ConcurrentHashMap rejects null values.
 */
package app.core.support;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class KeyValueCache {

    private ConcurrentHashMap<String, Object> map;

    public KeyValueCache() {
        map = new ConcurrentHashMap<>();
    }

    public Object getRaw(String key) {
        return map.get(key);
    }

    /**
     * A value stored under this key with another type makes the cast throw ClassCastException;
     * only getLong catches that case.
     */
    public Boolean getBoolean(String key, Boolean defValue) {
        Boolean result = (Boolean) getRaw(key);
        return result != null ? result : defValue;
    }

    /**
     * Unboxes the stored Integer, so an absent key yields defValue rather than a
     * NullPointerException.
     */
    public int getInt(String key, int defValue) {
        Integer result = (Integer) getRaw(key);
        return result != null ? result : defValue;
    }

    /**
     * A value of another type, for example an Integer stored through putInt, is logged and
     * replaced by defValue instead of throwing.
     */
    public Long getLong(String key, Long defValue) {
        Long result;
        try {
            result = (Long) getRaw(key);
        } catch (ClassCastException e) {
            Log.w("KVCache", e);
            result = defValue;
        }
        return result != null ? result : defValue;
    }

    public String getString(String key, String defValue) {
        String result = (String) getRaw(key);
        return result != null ? result : defValue;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringList(String key, ArrayList<String> defValue) {
        // The cast does not check the element types, and the stored list itself is returned, so
        // changes the caller makes show up in the cache.
        ArrayList<String> result = (ArrayList<String>) getRaw(key);
        return result != null ? result : defValue;
    }

    /**
     * Exceptions, such as the NullPointerException that a null key raises, are logged and
     * swallowed, so a failed put leaves the map unchanged.
     */
    public void put(String key, Object value) {
        try {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        } catch (Exception e) {
            Log.w("KVCache", e);
        }
    }

    /**
     * The typed putters only narrow the argument type; all delegate to put, so passing null
     * removes the key.
     */
    public void putBoolean(String key, Boolean value) {
        put(key, (Object) value);
    }

    public void putInt(String key, Integer value) {
        put(key, (Object) value);
    }

    public void putLong(String key, Long value) {
        put(key, (Object) value);
    }

    public void putString(String key, String value) {
        put(key, (Object) value);
    }

    public void putStringList(String key, ArrayList<String> value) {
        put(key, (Object) value);
    }

}
