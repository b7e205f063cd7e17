/*
 * String key-value storage contract; each write and remove reports success as a boolean.
 */
package sdk.core;

/**
 * 键值对存储
 */
public interface KeyValueStore {
    boolean update(String bundle, String option);
    boolean remove(String bundle);
    String getString(String key, String def);
    boolean putString(String key, String value);
}
