// Stand-in for the money-shield SDK: string helpers.
package com.ali.money.shield.sdk.utils;

public class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
