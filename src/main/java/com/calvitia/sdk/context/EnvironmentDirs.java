package com.calvitia.sdk.context;

import java.io.File;

/**
 * Directories of a package in the layout of the host package it was installed for (its referrer).
 */
public final class EnvironmentDirs {
    private final String hostPackageName;
    private final HostDirectoryLayout layout;

    private EnvironmentDirs(String hostPackageName) {
        this.hostPackageName = hostPackageName;
        this.layout = HostDirectories.get(hostPackageName);
    }

    public static EnvironmentDirs of(String hostPackageName) {
        return new EnvironmentDirs(hostPackageName);
    }

    /** Where the package's apk lies: server apps under the server host have their own root. */
    public File getDataAppDir(String packageName) {
        if (MainPackageEnvironment.getServerHostPkgName().equals(hostPackageName)) {
            return layout.getServerAppDir(packageName);
        }
        return layout.getAppDir(packageName);
    }
}
