package cn.brivovia.installed.pojo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages never sent for game identification: the system's and this app's own.
 */
public class PackageBlackList {
    private static final Set<String> PACKAGES = new HashSet<>(Arrays.asList(
            "android", "com.android.systemui", "com.android.settings", "com.android.vending",
            "com.google.android.gms", "com.google.android.gsf"));
    private static final String[] PREFIXES = {"com.android.", "com.google.android.", "android."};

    public static boolean isBlackPkg(String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return true;
        }
        if (PACKAGES.contains(pkgName)) {
            return true;
        }
        for (String prefix : PREFIXES) {
            if (pkgName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
