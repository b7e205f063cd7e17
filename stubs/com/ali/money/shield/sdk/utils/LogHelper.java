// Stand-in for the money-shield SDK: log tag helper.
package com.ali.money.shield.sdk.utils;

public class LogHelper {
    public static String makeLogTag(Class<?> cls) {
        return "MS_" + cls.getSimpleName();
    }
}
