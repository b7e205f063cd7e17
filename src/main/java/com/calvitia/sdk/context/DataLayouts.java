package com.calvitia.sdk.context;

/**
 * The data layout of a host package (its referrer); an empty name means this host package.
 */
public final class DataLayouts {

    private DataLayouts() {
    }

    public static DataLayout get(String hostPackageName) {
        return new DataLayout(AppDirs.getDataDir(hostPackageName));
    }
}
