/*
 * Static facade over one lazily created EnvironmentImpl built with its no-argument constructor;
 * every method forwards its arguments unchanged to the same-named method of that shared instance
 * and returns its result. AppDirs.getDataDir also returns this instance for packages the package
 * manager does not find, so callers of both classes may end up sharing it.
 */
package com.calvitia.sdk.context;

import java.io.File;

/**
 * 主工作目录
 */
public final class HostEnvironment {
    /**
     * Created by getImpl on first use and handed back to later calls instead of a new one.
     */
    private static EnvironmentImpl instance;

    public static File getDataAppDir() {
        return getImpl().getDataAppDir();
    }

    public static File getDataAppPackageFile(File packageSource) {
        return getImpl().getDataAppPackageFile(packageSource);
    }

    public static File getDataAppPackageLibAbiDir(File packageSource, String abi) {
        return getImpl().getDataAppPackageLibAbiDir(packageSource, abi);
    }

    public static File getDataAppPackageLibDir(File packageSource) {
        return getImpl().getDataAppPackageLibDir(packageSource);
    }

    public static File getDataAppPackageOatFile(File packageSource) {
        return getImpl().getDataAppPackageOatFile(packageSource);
    }

    public static File getDataAppSplitPackageFile(File packageSource, String splitName) {
        return getImpl().getDataAppSplitPackageFile(packageSource, splitName);
    }

    public static File getDataDir() {
        return getImpl().getDataDir();
    }

    public static File getDataRootDir() {
        return getImpl().getDataRootDir();
    }

    public static File getDataSelfAppDir() {
        return getImpl().getDataSelfAppDir();
    }

    public static File getDataSelfAppPackageDir(String packageName) {
        return getImpl().getDataSelfAppPackageDir(packageName);
    }

    public static File getDataSystemCeDir() {
        return getImpl().getDataSystemCeDir();
    }

    public static File getDataSystemDeDir() {
        return getImpl().getDataSystemDeDir();
    }

    public static File getDataSystemDir() {
        return getImpl().getDataSystemDir();
    }

    public static File getDataSystemUsersDir() {
        return getImpl().getDataSystemUsersDir();
    }

    public static File getDataTempDir() {
        return getImpl().getDataTempDir();
    }

    public static File getDataUserDeDir() {
        return getImpl().getDataUserDeDir();
    }

    public static File getDataUserDePackageDir(String packageName) {
        return getImpl().getDataUserDePackageDir(packageName);
    }

    public static File getDataUserDir() {
        return getImpl().getDataUserDir();
    }

    public static File getDataUserPackageCacheDir(String packageName) {
        return getImpl().getDataUserPackageCacheDir(packageName);
    }

    public static File getDataUserPackageDir(String packageName) {
        return getImpl().getDataUserPackageDir(packageName);
    }

    /**
     * Public so callers can pass the shared instance wherever an EnvironmentImpl is needed, as
     * AppDirs does for its fallback.
     */
    public static EnvironmentImpl getImpl() {
        if (instance == null) instance = new EnvironmentImpl();
        return instance;
    }

    public static File getJobConfigFile() {
        return getImpl().getJobConfigFile();
    }

    public static File getPackageInstallerStageDir(int sessionId) {
        return getImpl().getPackageInstallerStageDir(sessionId);
    }

    public static File getRootDir() {
        return getImpl().getRootDir();
    }

    public static File getSdcardAndroidDataDir() {
        return getImpl().getSdcardAndroidDataDir();
    }

    public static File getSdcardAndroidDataPackageDir(String packageName) {
        return getImpl().getSdcardAndroidDataPackageDir(packageName);
    }

    public static File getSdcardAndroidDir() {
        return getImpl().getSdcardAndroidDir();
    }

    public static File getSdcardAndroidObbDir() {
        return getImpl().getSdcardAndroidObbDir();
    }

    public static File getSdcardAndroidObbPackageDir(String packageName) {
        return getImpl().getSdcardAndroidObbPackageDir(packageName);
    }

    public static String getSplitFileName(String splitName, boolean encrypt) {
        return getImpl().getSplitFileName(splitName, encrypt);
    }

    public static File getSyncDirectory() {
        return getImpl().getSyncDirectory();
    }

    public static File getTempDir() {
        return getImpl().getTempDir();
    }

    public static File getUserAppLibDir(String packageName) {
        return getImpl().getUserAppLibDir(packageName);
    }

    public static File getVmbDir() {
        return getImpl().getVmbDir();
    }
}
