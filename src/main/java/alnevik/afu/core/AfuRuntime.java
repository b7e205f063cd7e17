/*
 * Captures the running application's original state at construction: a copy of its application
 * info, its class loader, its resources and a merged package info. tryLoadUpgrade then tries to
 * switch the process to an upgraded package listed under a "versions" directory. It walks the
 * fetched versions in order and validates each against the original package info with a package
 * checker. For a valid version it builds a class loader and runs a fixed list of injectors, and
 * the first version to pass every injector becomes mLoadedVersion. After a failure, the injectors
 * tried for that version are reverted before the next version is attempted; every stage appends an
 * event map to mStatList, and when nothing loads the saved version id is cleared.
 */
package alnevik.afu.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import alnevik.afu.core.hook.ActivityThreadHandlerInjector;
import alnevik.afu.core.hook.ApplicationInfoInjector;
import alnevik.afu.core.hook.ApplicationInjector;
import alnevik.afu.core.hook.IActivityManagerInjector;
import alnevik.afu.core.hook.INotificationManagerInjector;
import alnevik.afu.core.hook.IPackageManagerInjector;
import alnevik.afu.core.hook.Injector;
import alnevik.afu.core.hook.LoadedApkClassLoaderInjector;
import alnevik.afu.core.hook.LoadedApkDirsInjector;
import alnevik.afu.core.hook.ResourcesInjector;
import alnevik.afu.core.log.AfuLog;
import alnevik.afu.core.stat.AfuStatHelper;
import alnevik.afu.core.utils.ProcessUtil;
import alnevik.afu.core.version.AfuPackageChecker;
import alnevik.afu.core.version.AfuVersionFetcher;
import alnevik.afu.core.version.AfuVersionInfo;
import alnevik.afu.core.version.AfuVersionUtil;

public class AfuRuntime {
    private final Application mOriginApplication;
    private final Context mBaseContext;
    /**
     * Built with the copy constructor, so it is a separate object from the live one returned by
     * the base context; ApplicationInfoInjector receives both.
     */
    private final ApplicationInfo mOriginApplicationInfo;
    private final ClassLoader mBaseClassLoader;
    private final ClassLoader mOriginClassLoader;
    private final PackageInfo mOriginPackageInfo;
    private final Resources mOriginResources;
    /**
     * One map per recorded event, in recording order; getStatList hands out this same list.
     */
    private final List<Map<String, String>> mStatList = new ArrayList<>();

    /**
     * Set by the constructor when the package query fails, or by tryLoadUpgradeInner on each
     * failure. A value set before a load attempt makes that attempt fail at once.
     */
    private Throwable mError;
    /**
     * Non-null only after a version has passed its checker and every injector; the upgrade getters
     * return null until then.
     */
    private AfuVersionInfo mLoadedVersion;

    public AfuRuntime(Application application) {
        long start = SystemClock.elapsedRealtime();
        mOriginApplication = application;
        mBaseContext = application.getBaseContext();
        mOriginApplicationInfo = new ApplicationInfo(application.getApplicationInfo());
        mOriginClassLoader = application.getClassLoader();
        mOriginResources = application.getResources();
        mBaseClassLoader = mOriginClassLoader.getParent();

        PackageInfo originPackageInfo = null;
        try {
            // Whichever branch runs, the result carries meta-data, activities, receivers, services
            // and providers.
            if (Build.VERSION.SDK_INT < 27) {
                // below API 27 the package info is queried in separate parts and merged
                originPackageInfo = application.getPackageManager().getPackageInfo(application.getPackageName()
                        , PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
                AfuLog.d("AfuRuntime init, originPackageInfo successful");
                PackageInfo originMetaPackageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                AfuLog.d("AfuRuntime init, originMetaPackageInfo successful");
                // The meta-data result is fetched by a second query and grafted onto the first
                // result's applicationInfo, so one PackageInfo holds every part.
                originPackageInfo.applicationInfo.metaData = originMetaPackageInfo.applicationInfo.metaData;

                PackageInfo originActivityPackageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
                AfuLog.d("AfuRuntime init, originActivityPackageInfo successful");
                originPackageInfo.activities = originActivityPackageInfo.activities;

                PackageInfo originServicePackageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SERVICES);
                AfuLog.d("AfuRuntime init, originServicePackageInfo successful");
                originPackageInfo.services = originServicePackageInfo.services;
            } else {
                originPackageInfo = application.getPackageManager().getPackageInfo(application.getPackageName()
                        , PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
                                | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
            }
            // Signatures are dropped here and on each upgrade package, so neither side carries
            // them into the package checker.
            originPackageInfo.signatures = null;
            AfuLog.d("AfuRuntime init, originVersion=" + originPackageInfo.versionName);
        } catch (Throwable e) {
            AfuLog.e(e);
            mError = e;
        }
        mOriginPackageInfo = originPackageInfo;
        AfuLog.d("AfuRuntime init, time=" + (SystemClock.elapsedRealtime() - start));
    }

    /**
     * kvs alternate keys and values, as at every call here, for example ("time", "12",
     * "upgrade_version", "2.0"). The process name and the origin version name are added to every
     * event, and the version is null if the constructor's query failed.
     */
    private void addStat(String event, String... kvs) {
        Map<String, String> stat = AfuStatHelper.statToMap(event, kvs);
        stat.put("process_name", ProcessUtil.getMyProcessName(mBaseContext));
        stat.put("origin_version", mOriginPackageInfo == null ? null : mOriginPackageInfo.versionName);
        mStatList.add(stat);
    }

    /**
     * getDeclaredField looks only at the base context's own class, so a context class that does
     * not itself declare mPackageInfo or mMainThread throws here. The outer catch records that
     * throw as a failure.
     */
    private List<Injector> generateInjectorList() throws Throwable {
        Class<? extends Context> contextClass = mBaseContext.getClass();

        Field mPackageInfoField = contextClass.getDeclaredField("mPackageInfo");
        mPackageInfoField.setAccessible(true);
        Object mPackageInfo = mPackageInfoField.get(mBaseContext);

        Field mMainThreadField = contextClass.getDeclaredField("mMainThread");
        mMainThreadField.setAccessible(true);
        Object mMainThread = mMainThreadField.get(mBaseContext);

        // List order is the order of injection, and the revert loop walks the attempted injectors
        // in this same order.
        List<Injector> injectorList = new ArrayList<>();
        injectorList.add(new ApplicationInfoInjector(mOriginApplicationInfo, mBaseContext.getApplicationInfo()));
        injectorList.add(new LoadedApkClassLoaderInjector(mPackageInfo, mOriginClassLoader));
        injectorList.add(new LoadedApkDirsInjector(mPackageInfo, mOriginApplicationInfo));
        injectorList.add(new ResourcesInjector(mPackageInfo, mMainThread, mBaseContext, mOriginResources));
        injectorList.add(new IPackageManagerInjector(mBaseContext, mMainThread));
        injectorList.add(new IActivityManagerInjector(mBaseContext, mOriginResources, mOriginApplicationInfo));
        injectorList.add(new INotificationManagerInjector(mBaseContext, mOriginResources, mOriginApplicationInfo));
        injectorList.add(new ActivityThreadHandlerInjector(mMainThread));
        injectorList.add(new ApplicationInjector(mPackageInfo, mOriginApplication));

        return injectorList;
    }

    /**
     * Returns true without retrying once a version is loaded, so repeated calls are harmless to
     * the stats and the error.
     */
    private boolean tryLoadUpgradeInner() {
        if (mLoadedVersion != null) {
            AfuLog.w("AfuRuntime tryLoadUpgrade already loaded");
            return true;
        }

        long start = SystemClock.elapsedRealtime();
        try {
            if (mError != null) {
                AfuLog.w("AfuRuntime tryLoadUpgrade already error: " + mError);
                // A stored error is rethrown into the outer catch, which stores it again, records
                // afu_load_fail and returns false.
                throw mError;
            }

            File versionsDir = new File(AfuPathConstants.getBaseDir(mBaseContext), "versions");
            List<AfuVersionInfo> versionList = AfuVersionFetcher.fetchVersions(versionsDir);
            // An empty list returns false without any stat and leaves mError as it is.
            if (versionList.isEmpty()) {
                AfuLog.w("AfuRuntime tryLoadUpgrade local version list is empty");
                return false;
            }
            AfuLog.d("AfuRuntime tryLoadUpgrade start, local version count=" + versionList.size());
            addStat("afu_load_start");

            // The injectors are built once and shared by all versions; each inject and revert call
            // is given the version being tried.
            List<Injector> injectorList = generateInjectorList();
            List<Injector> injectedList = new ArrayList<>();

            // check package checker
            AfuPackageChecker packageChecker =
                    (AfuPackageChecker) AfuMetaDataKeys.newInstanceOfKey(mBaseContext, "afu_package_checker");
            AfuLog.d("PreLoad check package, meta data package checker=" + packageChecker);
            if (null == packageChecker) {
                AfuLog.d("PreLoad check package, meta data package checker is null, use default.");
                packageChecker = new AfuPackageChecker.DefaultAfuPackageChecker();
            }

            // Example with versions [A, B]: the checker rejects A, so A is skipped. B loads and
            // its first three injectors succeed, but the fourth throws, so all four are reverted
            // and mError is set. The loop then ends and false is returned without the no-match
            // stat.
            for (AfuVersionInfo version : versionList) {
                String upgradeVersion = null;
                Injector failInjector = null;
                try {
                    version.checkApkFileExist();
                    long loadPackageTime = version.loadPackageInfo(mBaseContext, PackageManager.GET_META_DATA
                            | PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS
                            | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
                    upgradeVersion = version.getVersionName();
                    AfuLog.d("AfuRuntime loadPackage, time=" + loadPackageTime + ", upgradeVersion=" + upgradeVersion);
                    addStat("afu_load_package", "time", String.valueOf(loadPackageTime), "upgrade_version", upgradeVersion);

                    PackageInfo upgradePackageInfo = version.getPackageInfo();
                    upgradePackageInfo.signatures = null;
                    boolean isValidPackage = true;
                    // The checker rejects by throwing. A rejected version is skipped without
                    // setting mError, and the finally block still runs on continue.
                    try {
                        packageChecker.check(mBaseContext, mOriginPackageInfo, upgradePackageInfo);
                    } catch (Exception e) {
                        AfuLog.w("AfuRuntime tryLoadUpgrade invalid package, just continue, upgradeVersion=" + version.getVersionName() + ", " + e);
                        isValidPackage = false;
                    }
                    if (!isValidPackage) {
                        continue;
                    }
                    AfuLog.d("AfuRuntime check package ok.");

                    long loadClassLoaderTime = version.loadClassLoader(mOriginClassLoader, mOriginPackageInfo);
                    AfuLog.d("AfuRuntime load classLoader, upgradeVersion=" + upgradeVersion + ", time=" + loadClassLoaderTime);
                    addStat("afu_load_class_loader", "time", String.valueOf(loadClassLoaderTime), "upgrade_version", upgradeVersion);

                    for (Injector injector : injectorList) {
                        // The injector is added before inject runs, so one that throws partway is
                        // also reverted.
                        injectedList.add(injector);

                        // failInjector names the injector that threw in the failure stat; it is
                        // reset after each success and stays null when an earlier step failed.
                        failInjector = injector;
                        long injectTime = injector.inject(version);

                        AfuLog.d("AfuRuntime inject, upgradeVersion=" + upgradeVersion + ", injector=" + injector.name() + ", time=" + injectTime);
                        addStat("afu_load_inject", "time", String.valueOf(injectTime), "upgrade_version", upgradeVersion, "injector", injector.name());
                        failInjector = null;
                    }

                    mLoadedVersion = version;
                    break;
                } catch (Throwable e) {
                    AfuLog.e(e);
                    // Reflective calls wrap the real cause, so it is unwrapped to give a useful
                    // class and message in mError and the stat.
                    if (e instanceof InvocationTargetException) {
                        Throwable targetException = ((InvocationTargetException) e).getTargetException();
                        if (null != targetException) {
                            e = targetException;
                        }
                    }
                    // mError keeps the failure of the latest failing version and is not reset when
                    // a later version loads.
                    mError = e;
                    addStat("afu_load_fail", "load_version", "true",
                            "cls", e.getClass().getName(), "msg", e.getMessage(), "upgrade_version", upgradeVersion,
                            "injector", failInjector == null ? null : failInjector.name());
                    //load next version
                    //revert injector
                    for (Injector injector : injectedList) {
                        AfuLog.w("AfuRuntime revert " + injector);
                        // If a revert itself throws, the exception leaves the loop for the outer
                        // catch, and no further version is tried.
                        injector.revert(version);
                    }
                } finally {
                    // The finally block runs after the success break, after a checker continue and
                    // after the catch. Returning here reports success only when mLoadedVersion was
                    // set in this pass.
                    if (mLoadedVersion != null) {
                        long time = SystemClock.elapsedRealtime() - start;
                        AfuLog.d("AfuRuntime tryLoadUpgrade success, time=" + time + ", version=" + version);
                        addStat("afu_load_success", "time", String.valueOf(time), "upgrade_version", upgradeVersion);
                        return true;
                    } else {
                        // Cleared so the next version's revert covers only the injectors it
                        // attempted itself.
                        injectedList.clear();
                    }
                }
            }
        } catch (Throwable e) {
            AfuLog.e(e);
            if (e instanceof InvocationTargetException) {
                Throwable targetException = ((InvocationTargetException) e).getTargetException();
                if (null != targetException) {
                    e = targetException;
                }
            }
            mError = e;
            addStat("afu_load_fail", "cls", e.getClass().getName(), "msg", e.getMessage());
        }

        // Reached with no error only when every version was rejected by the checker, since any
        // thrown failure sets mError.
        if (mError == null) {
            AfuLog.d("AfuRuntime tryLoadUpgrade, no match version");
            addStat("afu_load_no_match_version");
        }
        return false;
    }

    public Throwable getError() {
        return mError;
    }

    public ApplicationInfo getOriginApplicationInfo() {
        return mOriginApplicationInfo;
    }

    public ClassLoader getOriginClassLoader() {
        return mOriginClassLoader;
    }

    public PackageInfo getOriginPackageInfo() {
        return mOriginPackageInfo;
    }

    public Resources getOriginResources() {
        return mOriginResources;
    }

    public List<Map<String, String>> getStatList() {
        return mStatList;
    }

    public Application getUpgradeApplication() {
        return mLoadedVersion == null ? null : mLoadedVersion.getApplication();
    }

    public ClassLoader getUpgradeClassLoader() {
        return mLoadedVersion == null ? null : mLoadedVersion.getClassLoader();
    }

    /**
     * Any false result, whether from an empty list, rejection or failure, saves a null version id
     * through AfuVersionUtil.
     */
    public boolean tryLoadUpgrade() {
        boolean result = tryLoadUpgradeInner();
        if (!result) {
            AfuVersionUtil.saveVersionId(mBaseContext, null);
        }
        return result;
    }
}
