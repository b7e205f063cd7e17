package com.calvitia.sdk.context;

import java.io.File;

/**
 * The virtual space's directories under one host package, by kind: installed apps (server host
 * apps apart), data, external data and obb. Paths come from the layout of {@link EnvironmentImpl}.
 */
public class HostDirectoryLayout {
    private final EnvironmentImpl env;

    public HostDirectoryLayout(EnvironmentImpl env) {
        this.env = env;
    }

    public File getAppRootDir() {
        return env.getInternalAppDir();
    }

    public File getAppDir(String packageName) {
        return env.getInternalAppEntry(packageName);
    }

    public File getServerAppRootDir() {
        return env.getSelfAppDir();
    }

    public File getServerAppDir(String packageName) {
        return env.getSelfAppEntry(packageName);
    }

    public File getDataRootDir() {
        return new File(env.getUserDir(), "0");
    }

    public File getDataDir(String packageName) {
        return env.getUserEntry(packageName);
    }

    public File getExternalDataRootDir() {
        return env.getSdcardAndroidDataDir();
    }

    public File getExternalDataDir(String packageName) {
        return env.getSdcardAndroidDataEntry(packageName);
    }

    public File getExternalObbRootDir() {
        return env.getObbDir();
    }

    public File getExternalObbDir(String packageName) {
        return env.getSdcardAndroidObbPackageDir(packageName);
    }
}
