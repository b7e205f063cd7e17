package com.calvitia.sdk.context;

import java.io.File;

/**
 * Per-package data directories of the virtual space under one host package: credential and
 * device protected data, external data and media.
 */
public class DataLayout {
    private final EnvironmentImpl env;

    public DataLayout(EnvironmentImpl env) {
        this.env = env;
    }

    public File getDataDir(String packageName) {
        return env.getUserEntry(packageName);
    }

    public File getDeviceProtectedDataDir(String packageName) {
        return env.getUserDeEntry(packageName);
    }

    public File getExternalDataDir(String packageName) {
        return env.getSdcardAndroidDataEntry(packageName);
    }

    public File getExternalMediaDir(String packageName) {
        return env.getMediaEntry(packageName);
    }
}
