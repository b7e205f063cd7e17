/*
 * Decides whether a package is a system app by looking up its ApplicationInfo through
 * PackageManagerProxy and testing the system and updated-system flag bits.
 */
package com.calvitia.sdk.utils;

import android.content.pm.ApplicationInfo;

import com.calvitia.sdk.manager.PackageManagerProxy;

public class PackageUtils {

    public static boolean isSystemApp(String packageName) {
        ApplicationInfo applicationInfo = PackageManagerProxy.get().getApplicationInfo(packageName, 0);
        // An unknown package gives false rather than an exception.
        if (applicationInfo == null) {
            return false;
        }
        return isSystemApp(applicationInfo);
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & 1) != 0 // FLAG_SYSTEM
                || (applicationInfo.flags & 128) != 0; // FLAG_UPDATED_SYSTEM_APP
    }
}
