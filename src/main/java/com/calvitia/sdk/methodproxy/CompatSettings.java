package com.calvitia.sdk.methodproxy;

import android.content.pm.ApplicationInfo;

import com.calvitia.sdk.manager.PackageManagerProxy;

/**
 * Per-package compatibility switches of the package-manager hooks.
 */
public final class CompatSettings {
    private static final CompatSettings INSTANCE = new CompatSettings();

    private CompatSettings() {
    }

    public static CompatSettings get() {
        return INSTANCE;
    }

    /**
     * Whether package queries of the package must also match static shared libraries: so when
     * the virtual package links any shared library files.
     */
    public boolean shouldMatchStaticLibraries(String packageName) {
        if (packageName == null) {
            return false;
        }
        ApplicationInfo info = PackageManagerProxy.getInstance().getApplicationInfo(packageName, 0);
        return info != null && info.sharedLibraryFiles != null && info.sharedLibraryFiles.length > 0;
    }
}
