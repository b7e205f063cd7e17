package com.calvitia.sdk.server.virtualservice.pm;

import android.content.pm.PackageParser;
import android.os.Build;
import android.os.Bundle;

import com.calvitia.sdk.compat.NativeLibraryHelperCompat;
import com.calvitia.sdk.compat.PackageParserCompat;
import com.calvitia.sdk.context.HostEnvironment;
import com.calvitia.sdk.database.ProviderDatabase;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.EnvironmentInfo;
import com.calvitia.sdk.model.NewInstallConfig;
import com.calvitia.sdk.model.ResultParcel;
import com.calvitia.sdk.model.ResultParcelException;
import com.calvitia.sdk.model.UnInstallConfig;
import com.calvitia.sdk.utils.io.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs APK files into the virtual space and removes them again: parses the APK, copies it
 * and its native libraries to the package's data app directory, gives it an app id, stores the
 * package in ProviderDatabase and tells the package manager through the callback.
 */
public class PackageInstallHelper {
    /** SessionParams install flag that allows a lower version to replace a higher one. */
    private static final int INSTALL_ALLOW_DOWNGRADE = 128;

    public interface Callback {
        void onInstalled(PackageEntry entry, NewInstallConfig installConfig, boolean isOverride);

        void onInstallFailed(Throwable error, NewInstallConfig installConfig);

        void onEventBundle(Bundle bundle);

        void onRemoved(String packageName, int uid);
    }

    private final AppIdRegistry appIds = new AppIdRegistry();
    private final Set<String> installing = new HashSet<>();
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void initialize() {
        HostEnvironment.getDataAppDir().mkdirs();
    }

    /**
     * An entry read without its parsed package gets it from the package database; either way its
     * app id is claimed again.
     */
    public PackageEntry restoreEntry(PackageEntry entry) {
        if (entry == null) {
            return null;
        }
        if (entry.pkg == null) {
            PackageWrapper stored = ProviderDatabase.getInstance().queryPackage(entry.packageName);
            if (stored == null || stored.pkg == null) {
                AppLogger.w("restore package [" + entry.packageName + "] has no stored package");
                return entry;
            }
            stored.referrer = entry.referrer != null ? entry.referrer : stored.referrer;
            entry = stored;
        }
        PackageSettingEx setting = entry.getSetting();
        if (setting != null) {
            appIds.obtainPackage(setting);
        }
        return entry;
    }

    public void onPackagesScanned() {
        AppLogger.d("packages scanned, app ids in use = " + appIds.packages.size());
    }

    public boolean isInstalling(String packageName) {
        synchronized (installing) {
            return installing.contains(packageName);
        }
    }

    public ResultParcel install(String path, NewInstallConfig installConfig, String referrer) {
        String packageName = null;
        try {
            File source = new File(path);
            if (!source.exists()) {
                throw new FileNotFoundException("install file not exist: " + path);
            }
            PackageParser parser = PackageParserCompat.createParser(source);
            PackageParser.Package pkg = PackageParserCompat.parsePackage(parser, source, 0);
            PackageParserCompat.collectCertificates(parser, pkg, 0);
            packageName = pkg.packageName;
            synchronized (installing) {
                if (!installing.add(packageName)) {
                    return ResultParcel.failure(ResultParcel.CODE_REPEAT_REQUEST, "installing " + packageName, null);
                }
            }
            PackageEntry existing = VirtualPackageManagerService.getDefault().findEntry(packageName);
            boolean isOverride = existing != null && existing.pkg != null;
            boolean allowDowngrade = installConfig != null && installConfig.getSessionParams() != null
                    && (installConfig.getSessionParams().installFlags & INSTALL_ALLOW_DOWNGRADE) != 0;
            if (isOverride && !allowDowngrade && existing.pkg.getLongVersionCode() > pkg.getLongVersionCode()) {
                throw new ResultParcelException(ResultParcel.failure(ResultParcel.CODE_PACKAGE_CANT_DOWNGRADE,
                        packageName + " " + existing.pkg.getLongVersionCode() + " > " + pkg.getLongVersionCode(), null));
            }
            PackageEntry entry = copyAndRegister(source, pkg, installConfig, referrer,
                    isOverride ? existing.getSetting() : null);
            if (callback != null) {
                callback.onInstalled(entry, installConfig, isOverride);
            }
            Bundle data = new Bundle();
            data.putString("package_name", packageName);
            return ResultParcel.succeed(data);
        } catch (Throwable th) {
            AppLogger.e("install [" + path + "] failed", th);
            if (callback != null) {
                callback.onInstallFailed(th, installConfig);
            }
            return ResultParcel.failure(th);
        } finally {
            if (packageName != null) {
                synchronized (installing) {
                    installing.remove(packageName);
                }
            }
        }
    }

    private PackageEntry copyAndRegister(File source, PackageParser.Package pkg, NewInstallConfig installConfig,
            String referrer, PackageSettingEx previous) throws Exception {
        String packageName = pkg.packageName;
        File appDir = HostEnvironment.getImpl().getInternalAppEntry(packageName);
        appDir.mkdirs();
        File apk = HostEnvironment.getDataAppPackageFile(appDir);
        if (!apk.getCanonicalPath().equals(source.getCanonicalPath())) {
            if (installConfig != null && installConfig.isEnableMoveFileMode() && source.renameTo(apk)) {
                AppLogger.d("install [" + packageName + "] moved " + source + " -> " + apk);
            } else {
                FileUtils.copyFile(source, apk);
            }
        }
        File libDir = HostEnvironment.getDataAppPackageLibDir(appDir);
        String abi = NativeLibraryHelperCompat.findSupportedAbi(Build.SUPPORTED_ABIS,
                NativeLibraryHelperCompat.collectApkAbis(apk.getAbsolutePath()));
        if (abi != null && (installConfig == null || !installConfig.isDisableExtractNativeLibs())) {
            FileUtils.deleteQuietly(libDir);
            extractNativeLibraries(apk, abi, libDir);
        }
        File dataDir = HostEnvironment.getDataUserPackageDir(packageName);
        dataDir.mkdirs();

        pkg.applicationInfo.sourceDir = apk.getAbsolutePath();
        pkg.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        pkg.applicationInfo.nativeLibraryDir = libDir.getAbsolutePath();
        pkg.applicationInfo.dataDir = dataDir.getAbsolutePath();

        PackageSettingEx setting = new PackageSettingEx();
        setting.name = packageName;
        long now = System.currentTimeMillis();
        setting.appId = previous != null ? previous.appId : 0;
        setting.firstInstallTime = previous != null ? previous.firstInstallTime : now;
        setting.lastUpdateTime = now;
        setting.timeStamp = now;
        setting.versionCode = pkg.mVersionCode;
        setting.primaryCpuAbiString = abi;
        setting.installerPackage = installConfig != null ? installConfig.getInstallerPackageName() : null;
        EnvironmentInfo environment = new EnvironmentInfo();
        environment.dataAppDir = appDir.getAbsolutePath();
        environment.dataDir = dataDir.getAbsolutePath();
        setting.setEnvironment(environment);
        if (previous != null) {
            appIds.removePackage(packageName);
        }
        appIds.assignAppId(setting);
        appIds.obtainPackage(setting);
        pkg.mExtras = setting;

        PackageWrapper wrapper = new PackageWrapper(packageName, setting.appId, PackageEntry.getSharedUserKey(pkg),
                referrer);
        wrapper.pkg = pkg;
        wrapper.setting = setting;
        ProviderDatabase.getInstance().savePackage(wrapper);
        return wrapper;
    }

    /**
     * Copies lib/<abi>/*.so of the APK flat into libDir.
     */
    private static void extractNativeLibraries(File apk, String abi, File libDir) throws Exception {
        String prefix = "lib/" + abi + "/";
        try (ZipFile zipFile = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || name.contains("../") || !name.startsWith(prefix) || !name.endsWith(".so")) {
                    continue;
                }
                String fileName = name.substring(prefix.length());
                if (fileName.contains("/")) {
                    continue;
                }
                try (InputStream in = zipFile.getInputStream(entry)) {
                    FileUtils.copyInputStreamToFile(in, new File(libDir, fileName));
                }
            }
        }
    }

    /**
     * Removes the package's files, its row in the package database and its app id; its data
     * directory goes too.
     */
    public ResultParcel uninstall(String packageName, UnInstallConfig unInstallConfig) {
        PackageEntry entry = VirtualPackageManagerService.getDefault().findEntry(packageName);
        if (entry == null) {
            return ResultParcel.failure(ResultParcel.CODE_PACKAGE_NOT_FOUND, "package not installed: " + packageName,
                    null);
        }
        PackageSettingEx setting = entry.getSetting();
        int uid = setting != null ? setting.appId : entry.appId;
        ProviderDatabase.getInstance().deletePackage(packageName);
        appIds.removePackage(packageName);
        EnvironmentInfo environment = setting != null ? setting.getEnvironment() : null;
        if (environment != null && environment.dataAppDir != null) {
            FileUtils.forceDeleteQuietly(new File(environment.dataAppDir));
        } else {
            FileUtils.forceDeleteQuietly(HostEnvironment.getImpl().getInternalAppEntry(packageName));
        }
        FileUtils.forceDeleteQuietly(HostEnvironment.getDataUserPackageDir(packageName));
        if (callback != null) {
            callback.onRemoved(packageName, uid);
        }
        return ResultParcel.succeed();
    }
}
