/*
 * Builds a fresh, uncached EnvironmentImpl rooted at an installed package's data directory,
 * returning null for a null name or a package the host package manager does not find.
 */
package com.calvitia.sdk.context;

import android.content.pm.PackageManager;

import com.calvitia.sdk.context.systemservice.HostPackageManager;

/**
 * 包数据目录
 */
public final class PackageDataDirs {

    public static EnvironmentImpl forPackage(String packageName) {
        if (packageName == null) return null;
        String dataDir = null;
        try {
            dataDir = HostPackageManager.get().getApplicationInfo(packageName, 0).dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return new EnvironmentImpl(dataDir);
    }

}
