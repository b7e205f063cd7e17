package com.calvitia.sdk.context;

/**
 * Directory layouts of a host package: under its data directory, or under its external (sdcard)
 * app directory. An empty name means this host package.
 */
public final class HostDirectories {

    private HostDirectories() {
    }

    public static HostDirectoryLayout get(String hostPackageName) {
        return new HostDirectoryLayout(AppDirs.getDataDir(hostPackageName));
    }

    public static HostDirectoryLayout getSdcard(String hostPackageName) {
        return new HostDirectoryLayout(AppDirs.getExternalAppDir(hostPackageName));
    }
}
