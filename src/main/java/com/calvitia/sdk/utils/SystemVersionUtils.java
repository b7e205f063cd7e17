package com.calvitia.sdk.utils;

import android.os.Build;

/**
 * Checks of the running system's API level.
 */
public class SystemVersionUtils {

    public static boolean isOreo26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Android 12 (API 31) or above.
     */
    public static boolean isAbove12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Android 14 (API 34) or above.
     */
    public static boolean isAbove14() {
        return Build.VERSION.SDK_INT >= 34;
    }
}
