package com.calvitia.sdk.gms;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Google Mobile Services packages: the GMS core ones (services framework, Play services, Play
 * Store) and, more widely, any Google app or service.
 */
public final class GmsUtils {
    private static final Set<String> GMS_CORE_PACKAGES = new HashSet<>(Arrays.asList(
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.google.android.gsf.login",
            "com.android.vending"));

    private GmsUtils() {
    }

    public static boolean isGmsCoreApp(String packageName) {
        return packageName != null && GMS_CORE_PACKAGES.contains(packageName);
    }

    public static boolean isGoogleAppOrService(String packageName) {
        if (packageName == null) {
            return false;
        }
        return isGmsCoreApp(packageName)
                || packageName.startsWith("com.google.android.")
                || packageName.equals("com.google.android");
    }
}
