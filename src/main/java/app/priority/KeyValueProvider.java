/*
 * Abstract key-value lookup: subclasses supply the strings, and getInt returns the given fallback
 * unless a subclass overrides it.
 */
package app.priority;

/**
 * 提供键值数据的抽象类，getInt 默认直接返回传入的值
 */
public abstract class KeyValueProvider {

    public abstract String getString(String key, String value);
    public abstract String getDefaultString(String key, String value);

    public int getInt(String key, int value) {
        return value;
    }
}
