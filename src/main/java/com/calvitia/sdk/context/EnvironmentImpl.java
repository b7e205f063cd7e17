package com.calvitia.sdk.context;

import java.io.File;

/**
 * The virtual space's directory layout under a package's data directory (the host's by default),
 * under the names the environment classes use; the layout itself is VirtualPaths'.
 */
public class EnvironmentImpl extends VirtualPaths {

    public EnvironmentImpl() {
        super();
    }

    public EnvironmentImpl(String basePath) {
        super(basePath);
    }

    public File getDataRootDir() {
        return getDataDir();
    }

    public File getDataAppDir() {
        return getInternalAppDir();
    }

    public File getDataAppPackageFile(File packageSource) {
        return getBaseApk(packageSource);
    }

    public File getDataAppPackageLibDir(File packageSource) {
        return getLibDir(packageSource);
    }

    public File getDataAppPackageLibAbiDir(File packageSource, String abi) {
        return new File(getLibDir(packageSource), AbiUtils.archFor(abi));
    }

    public File getDataAppPackageOatFile(File packageSource) {
        return getOdexFile(packageSource);
    }

    public File getDataAppSplitPackageFile(File packageSource, String splitName) {
        return new File(packageSource, getSplitFileName(splitName, false));
    }

    /**
     * split_<name>.apk; an encrypted split keeps the name with ".apk" replaced by ".dat", so the
     * system does not take it for a package.
     */
    public String getSplitFileName(String splitName, boolean encrypt) {
        String name = getApkName(splitName, true);
        return encrypt ? name.substring(0, name.length() - 4) + ".dat" : name;
    }

    public File getDataSelfAppDir() {
        return getSelfAppDir();
    }

    public File getDataSelfAppPackageDir(String packageName) {
        return new File(getSelfAppDir(), packageName);
    }

    public File getDataSystemDir() {
        return getSystemDir();
    }

    public File getDataSystemCeDir() {
        return getSystemCeDir();
    }

    public File getDataSystemDeDir() {
        return getSystemDeDir();
    }

    public File getDataSystemUsersDir() {
        return getUsersZeroDir().getParentFile();
    }

    public File getDataTempDir() {
        return getTmpDir();
    }

    public File getDataUserDir() {
        return getUserDir();
    }

    public File getDataUserDeDir() {
        return getUserDeDir();
    }

    public File getDataUserPackageDir(String packageName) {
        return getUserEntry(packageName);
    }

    public File getDataUserDePackageDir(String packageName) {
        return getUserDeEntry(packageName);
    }

    public File getDataUserPackageCacheDir(String packageName) {
        return getUserCacheDir(packageName);
    }

    public File getUserAppLibDir(String packageName) {
        return getUserLibDir(packageName);
    }

    public File getJobConfigFile() {
        return getJobConfFile();
    }

    public File getSyncDirectory() {
        return getSyncDir();
    }

    public File getPackageInstallerStageDir(int sessionId) {
        return getSessionDir(sessionId);
    }

    public File getSdcardAndroidDataPackageDir(String packageName) {
        return getSdcardAndroidDataEntry(packageName);
    }

    public File getSdcardAndroidObbDir() {
        return getObbDir();
    }

    public File getSdcardAndroidObbPackageDir(String packageName) {
        return new File(getObbDir(), packageName);
    }

    /**
     * The PID_SELF file under the base directory, which the native layer maps for the process.
     */
    public File getPidSelfFile() {
        return getPidSelfDir();
    }
}
