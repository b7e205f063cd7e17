/*
 * Keeps cached objects in an in-memory concurrent map, with typed getters that cast the stored
 * value and fall back to a default when the key is absent. Storing null removes the key, since the
 * map cannot hold null values.
 */
package app.cache3;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import log.Logger2;

public class MemoryCache {
    /**
     * ConcurrentHashMap rejects null keys and values; put avoids null values and logs the
     * exception a null key raises, while get throws on a null key.
     */
    private ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();

    public Object get(String key) {
        return map.get(key);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        // A stored value of another type throws ClassCastException here and in the other typed
        // getters; only getLong catches it.
        Boolean value = (Boolean) get(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Integer value = (Integer) get(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public Long getLong(String key, Long defaultValue) {
        Long value = defaultValue;
        try {
            // On a failed cast, value keeps defaultValue, so a mismatched type yields the default
            // after the exception is logged.
            value = (Long) get(key);
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        String value = (String) get(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public ArrayList<String> getStringList(String key, ArrayList<String> defaultValue) {
        // The cast is unchecked, so the list's elements are not checked to be strings here.
        ArrayList<String> value = (ArrayList<String>) get(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public void put(String key, Object value) {
        try {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    public void putBoolean(String key, Boolean value) {
        put(key, value);
    }

    public void putInt(String key, Integer value) {
        put(key, value);
    }

    public void putLong(String key, Long value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putStringList(String key, ArrayList<String> value) {
        put(key, value);
    }

}
