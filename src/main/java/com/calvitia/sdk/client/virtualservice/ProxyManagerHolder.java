/*
 * Keeps two process-wide MethodProxyManager slots, set through the setters, and forwards handler
 * lookups to them, returning null while a slot is unset. prepareAll prepares the app slot and then
 * the system slot, so the setters must run before it for a manager to be filled; lookups before
 * preparation find an empty table.
 */
package com.calvitia.sdk.client.virtualservice;

import com.calvitia.sdk.application.MethodOverrideHandler;
import com.calvitia.sdk.logger.AppLogger;

public class ProxyManagerHolder {
    private static MethodProxyManager appActivity;
    private static MethodProxyManager systemActivity;

    public static MethodOverrideHandler findAppHandler(String authorityOrServiceName, String methodName) {
        if (appActivity == null) {
            return null;
        }
        return appActivity.findHandler(authorityOrServiceName, methodName);
    }

    public static void setAppActivity(MethodProxyManager appActivity) {
        ProxyManagerHolder.appActivity = appActivity;
    }

    public static void setSystemActivity(MethodProxyManager systemActivity) {
        ProxyManagerHolder.systemActivity = systemActivity;
    }

    public static MethodOverrideHandler findSystemHandler(String authorityOrServiceName, String methodName) {
        if (systemActivity == null) {
            return null;
        }
        return systemActivity.findHandler(authorityOrServiceName, methodName);
    }

    /**
     * Unset slots are skipped without logging.
     */
    public static void prepareAll() {
        if (appActivity != null) {
            AppLogger.d("----------- start prepare AppCompatProxyManager  -----------");
            appActivity.prepare();
        }
        if (systemActivity != null) {
            AppLogger.d("----------- start prepare LiteConfigProxyManager  -----------");
            systemActivity.prepare();
        }
    }
}
