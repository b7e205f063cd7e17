/*
 * Describes one locally stored upgrade package: a version directory holding the package archive, a
 * dex cache directory and a native library directory, plus state that is loaded later and then
 * kept. A caller first runs loadPackageInfo to parse the archive's PackageInfo and point its paths
 * at the version directory, then loadClassLoader to build a class loader over the same files. Both
 * keep their first result and return the milliseconds spent. Once the PackageInfo is loaded, the
 * copy methods push the archive's paths, theme, icons and labels onto ApplicationInfo and
 * ComponentInfo objects matched by component name. isFirstStartup compares the version id with the
 * one saved in preferences, read through the Application given to setApplication.
 */
package alnevik.afu.core.version;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

import alnevik.afu.core.dex.AfuClassLoaderFactory;
import alnevik.afu.core.log.AfuLog;
import alnevik.afu.core.utils.FileUtil;

public class AfuVersionInfo implements Comparable<AfuVersionInfo> {

    public static final String KEY_AFU_VERSION_ID = "afu:version.id";

    /**
     * Local sequence number of this version; compareTo orders instances by it.
     */
    public final int localVersion;

    public final File versionDir;

    public final File apkFile;

    public final File dexCacheDir;

    public final File soDir;

    private PackageInfo mPackageInfo;

    private ClassLoader mClassLoader;

    private Application mApplication;

    private Boolean mFirstStartup;

    /**
     * Derives every path from versionDir without touching the disk: the archive is the file
     * upgrade.so and native libraries are read from lib/arm beneath the version directory.
     */
    public AfuVersionInfo(final int localVersion, final File versionDir) {
        this.localVersion = localVersion;
        this.versionDir = versionDir;
        this.apkFile = new File(versionDir, "upgrade.so");
        this.dexCacheDir = new File(versionDir, "dex_cache");
        this.soDir = new File(versionDir, "lib/arm");
    }

    /**
     * Copies the icon, label and logo resource ids, plus the description id for components, from
     * src to dst; nothing happens if either is null or both are the same object, and meta-data is
     * only replaced when dst already has a bundle.
     */
    private void copyPackageItemInfo(final PackageItemInfo dst, final PackageItemInfo src) {
        if (dst != src && dst != null && src != null) {
            //logo,label and icon
            dst.icon = src.icon;
            dst.labelRes = src.labelRes;
            dst.logo = src.logo;

            if (dst.metaData != null) {
                dst.metaData = src.metaData;
            }

            if (dst instanceof ComponentInfo && src instanceof ComponentInfo) {
                ((ComponentInfo) dst).descriptionRes = ((ComponentInfo) src).descriptionRes;
            }
        }
    }

    /**
     * Throws FileNotFoundException when the archive path is missing or names a directory.
     */
    public void checkApkFileExist() throws Exception {
        if (!apkFile.exists() || !apkFile.isFile()) {
            throw new FileNotFoundException("cannot find file " + apkFile);
        }
    }

    /**
     * Compares by versionName only, e.g. a loaded name 2.1 against a package named 2.0.5 gives 1;
     * if nothing is loaded yet, the null side ranks lowest.
     */
    public int compareVersionName(PackageInfo packageInfo) {
        return AfuVersionUtil.comparePackageVersion(mPackageInfo, packageInfo);
    }

    /**
     * copy some necessary properties of the upgrade ApplicationInfo to the given one
     *
     * @param info
     */
    public void copyUpgradeApplicationInfo(final ApplicationInfo info) {
        // Without a loaded PackageInfo this does nothing, so it only has an effect after
        // loadPackageInfo.
        if (mPackageInfo != null && info != null) {
            final ApplicationInfo upgradeInfo = mPackageInfo.applicationInfo;
            // Redirects the source and native library paths to the files under versionDir that
            // loadPackageInfo set on the upgrade info.
            info.sourceDir = upgradeInfo.sourceDir;
            info.publicSourceDir = upgradeInfo.publicSourceDir;
            info.nativeLibraryDir = upgradeInfo.nativeLibraryDir;
            info.theme = upgradeInfo.theme;

            copyPackageItemInfo(info, upgradeInfo);
        }
    }

    /**
     * Copies theme (activities and receivers only) and resource ids from the same-named upgrade
     * component; the component's applicationInfo is updated even when no upgrade component
     * matches.
     */
    public <T extends ComponentInfo> void copyUpgradeComponentInfo(T componentInfo) {
        if (componentInfo != null) {
            final ComponentInfo upgradeInfo = getUpgradeComponentInfo(componentInfo);
            if (upgradeInfo != null) {
                if (componentInfo instanceof ActivityInfo && upgradeInfo instanceof ActivityInfo) {
                    ((ActivityInfo) componentInfo).theme = ((ActivityInfo) upgradeInfo).theme;
                }

                copyPackageItemInfo(componentInfo, upgradeInfo);
            }

            copyUpgradeApplicationInfo(componentInfo.applicationInfo);
        }
    }

    /**
     * Removes the whole version directory, archive, dex cache and libraries included; the
     * in-memory fields keep their values.
     */
    public boolean delete() {
        return FileUtil.delete(versionDir);
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Throws IllegalStateException when no PackageInfo is loaded or it has no non-empty
     * afu_baseline meta-data entry.
     */
    public String getBaseline() {
        return AfuVersionUtil.getPackageBaseline(mPackageInfo);
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    /**
     * Returns the upgrade component whose name equals componentInfo.name, or null if none matches
     * or nothing is loaded. ActivityInfo queries search activities and then receivers, since both
     * arrays hold ActivityInfo, so an activity wins over a receiver with the same name.
     */
    @SuppressWarnings("unchecked")
    public <T extends ComponentInfo> T getUpgradeComponentInfo(final T componentInfo) {
        if (mPackageInfo != null && componentInfo != null) {
            ComponentInfo[] componentInfoArray = null;
            if (componentInfo instanceof ActivityInfo) {
                final ActivityInfo[] aArray = mPackageInfo.activities;
                final ActivityInfo[] bArray = mPackageInfo.receivers;

                final int n1 = aArray == null ? 0 : aArray.length;
                final int n2 = bArray == null ? 0 : bArray.length;

                // Concatenates the two arrays, e.g. 3 activities and 2 receivers give 5 slots with
                // the receivers at indices 3 and 4; with none at all the array stays null and the
                // lookup returns null.
                if ((n1 + n2) > 0) {
                    componentInfoArray = new ComponentInfo[(n1 + n2)];

                    if (n1 > 0) {
                        System.arraycopy(aArray, 0, componentInfoArray, 0, n1);
                    }
                    if (n2 > 0) {
                        System.arraycopy(bArray, 0, componentInfoArray, n1, n2);
                    }
                }

            } else if (componentInfo instanceof ServiceInfo) {
                componentInfoArray = mPackageInfo.services;
            } else if (componentInfo instanceof ProviderInfo) {
                componentInfoArray = mPackageInfo.providers;
            }

            final String componentName = componentInfo.name;
            if (componentInfoArray != null) {
                for (ComponentInfo tmp : componentInfoArray) {
                    if (TextUtils.equals(componentName, tmp.name)) {
                        return (T) tmp;
                    }
                }
            }
        }

        return null; //not find
    }

    /**
     * 获取版本ID, 格式: versionName_localVersion
     *
     * @return
     */
    public String getVersionId() {
        if (mPackageInfo != null) {
            // E.g. versionName 3.2.0 with localVersion 7 yields 3.2.0_7, so the same versionName
            // under a new local number still counts as a new version.
            return mPackageInfo.versionName + "_" + localVersion;
        }
        return null;
    }

    /**
     * 获取当前版本名
     */
    public String getVersionName() {
        return mPackageInfo == null ? null : mPackageInfo.versionName;
    }

    public boolean isFirstStartup() {
        // Computed once per instance: the stored id is compared with the current one, and on a
        // mismatch the current id is saved so later checks against preferences report false.
        if (mFirstStartup == null) {
            // The lock with a second null check keeps two threads from both computing the result
            // and saving the id.
            synchronized (this) {
                if (mFirstStartup == null) {
                    final String oldId = AfuVersionUtil.getSavedVersionId(mApplication);
                    final String newId = getVersionId();
                    AfuLog.d("old_version=" + oldId + " current_version=" + newId);
                    mFirstStartup = !TextUtils.equals(oldId, newId);
                    if (mFirstStartup) {
                        AfuVersionUtil.saveVersionId(mApplication, newId);
                    }
                }
            }
        }
        return mFirstStartup;
    }

    /**
     * Builds the class loader from the archive, dex cache and library paths only on the first
     * call; later calls ignore parent and packageInfo and return about 0.
     */
    public long loadClassLoader(final ClassLoader parent, final PackageInfo packageInfo) throws Throwable {
        final long st = SystemClock.elapsedRealtime();
        if (mClassLoader == null) {
            mClassLoader = AfuClassLoaderFactory.newInstance(
                    parent,
                    apkFile.getAbsolutePath(),
                    dexCacheDir.getAbsolutePath(),
                    soDir.getAbsolutePath(),
                    packageInfo);
        }
        return (SystemClock.elapsedRealtime() - st);
    }

    /**
     * Uses flags 0, so component arrays in the parsed PackageInfo may be null.
     */
    public long loadPackageInfo(Context context) throws Throwable {
        return loadPackageInfo(context, 0);
    }

    public void setApplication(final Application application) {
        mApplication = application;
    }

    @Override
    public String toString() {
        return "VersionInfo{"
                + "localVersion=" + localVersion
                + ", versionDir=" + versionDir
                + ", apkFile=" + apkFile
                + ", dexCacheDir=" + dexCacheDir
                + ", soDir=" + soDir
                + ", mPackageInfo=" + mPackageInfo
                + '}';
    }

    @Override
    public int compareTo(AfuVersionInfo another) {
        // Puts higher localVersion first: this=5 and another=3 gives -2, so this sorts ahead.
        return another.localVersion - localVersion;
    }

    /**
     * Parses the archive once and keeps the result; a null parse raises IllegalArgumentException
     * and leaves mPackageInfo null, so a later call tries again.
     */
    public long loadPackageInfo(Context context, int flags) throws Throwable {
        final long st = SystemClock.elapsedRealtime();
        if (mPackageInfo == null) {
            //get package info from apk file
            mPackageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), flags);
            if (mPackageInfo == null) {
                throw new IllegalArgumentException("cannot get PackageInfo from " + apkFile);
            }

            //set the sourceDir
            mPackageInfo.applicationInfo.sourceDir = apkFile.getAbsolutePath();
            // These paths, with sourceDir above, are what copyUpgradeApplicationInfo later copies
            // onto other ApplicationInfo objects.
            mPackageInfo.applicationInfo.publicSourceDir = apkFile.getAbsolutePath();
            mPackageInfo.applicationInfo.nativeLibraryDir = soDir.getAbsolutePath();

            //copy application info
            if (mPackageInfo.activities != null) {
                // mPackageInfo is already assigned here, which copyUpgradeApplicationInfo needs,
                // so each component's own applicationInfo receives the upgrade paths and theme.
                for (ActivityInfo activity : mPackageInfo.activities) {
                    copyUpgradeApplicationInfo(activity.applicationInfo);
                }
            }
            if (mPackageInfo.services != null) {
                for (ServiceInfo service : mPackageInfo.services) {
                    copyUpgradeApplicationInfo(service.applicationInfo);
                }
            }
            if (mPackageInfo.receivers != null) {
                for (ActivityInfo receiver : mPackageInfo.receivers) {
                    copyUpgradeApplicationInfo(receiver.applicationInfo);
                }
            }
            if (mPackageInfo.providers != null) {
                for (ProviderInfo provider : mPackageInfo.providers) {
                    copyUpgradeApplicationInfo(provider.applicationInfo);
                }
            }
        }
        // Elapsed milliseconds; close to zero when the info was already loaded.
        return (SystemClock.elapsedRealtime() - st);
    }

}
