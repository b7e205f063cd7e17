package com.calvitia.sdk.utils;

import android.os.Build;

import com.calvitia.sdk.logger.AppLogger;

import java.lang.reflect.Method;

/**
 * Opens the hidden platform API to this process's reflection (Android P and later restrict it).
 */
public final class HideApiUtils {
    private static boolean bypassed;

    private HideApiUtils() {
    }

    /**
     * Exempts every class ("L" prefix) through VMRuntime.setHiddenApiExemptions. The VMRuntime
     * methods are reached through reflection on Class's own methods, which the platform treats
     * as a call from the system. Runs once; failures are only logged.
     */
    public static synchronized void bypassHiddenAPI() {
        if (bypassed || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions", new Object[]{new Class[]{String[].class}});
            Object runtime = getRuntime.invoke(null);
            setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            bypassed = true;
        } catch (Throwable e) {
            AppLogger.w("bypass hidden api error -> " + e);
        }
    }
}
