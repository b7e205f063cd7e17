package util;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden from apps).
 */
public class SystemProperties {

    /**
     * The property's value, or "" when it is not set or cannot be read.
     */
    public static String get(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
