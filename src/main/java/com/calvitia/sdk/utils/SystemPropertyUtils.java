package com.calvitia.sdk.utils;

import java.lang.reflect.Method;

/**
 * Reads system properties through the hidden android.os.SystemProperties. Where the class or its
 * method can't be reached, the default is returned.
 */
public final class SystemPropertyUtils {

    private SystemPropertyUtils() {
    }

    public static String get(String key) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) method.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }

    public static int getInt(String key, int def) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            return (Integer) method.invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
