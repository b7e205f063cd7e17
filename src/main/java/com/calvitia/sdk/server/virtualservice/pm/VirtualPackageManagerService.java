/*
 * Keeps a registry of the packages installed into the virtual environment and answers
 * package-manager binder calls from it, without asking the host for those packages. The
 * constructor registers an install callback and then restores the stored entries. Each entry that
 * passes putPackage is indexed: its activities, services, receivers and providers go into four
 * intent resolvers, providers are also keyed by authority, declared permissions and groups go into
 * maps, and uid, shared-user and dangerous-permission lookups go into side maps. On install and
 * uninstall the callback puts or removes the entry, then sends package broadcasts and dispatches
 * any subscribed events. Queries take the packageEntries monitor, which also guards the resolvers
 * and permission maps, and build new platform info objects on each call through
 * PackageInfoGenerator.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.ParceledListSlice;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.compat.ParceledListSliceCompat;
import com.calvitia.sdk.compat.PermissionCompat;
import com.calvitia.sdk.context.BroadcastActions;
import com.calvitia.sdk.context.DataLayout;
import com.calvitia.sdk.context.DataLayouts;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.HostEnvironment;
import com.calvitia.sdk.core.BackgroundExecutor;
import com.calvitia.sdk.core.ComponentFixer;
import com.calvitia.sdk.core.HostPackageResolver;
import com.calvitia.sdk.core.PackageStorage;
import com.calvitia.sdk.event.BinderEvent;
import com.calvitia.sdk.gms.GmsUtils;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.EnvironmentInfo;
import com.calvitia.sdk.model.InstallConfig;
import com.calvitia.sdk.model.NewInstallConfig;
import com.calvitia.sdk.model.PackageDetailInfo;
import com.calvitia.sdk.model.ResultParcel;
import com.calvitia.sdk.model.ResultParcelException;
import com.calvitia.sdk.model.UnInstallConfig;
import com.calvitia.sdk.proxy.VirtualUserHandle;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.content.pm.Ref_ApplicationInfo;
import com.calvitia.sdk.event.EventDispatcher;
import com.calvitia.sdk.server.customservice.config.ConfigurationManagerService;
import com.calvitia.sdk.server.virtualservice.am.LaunchActivityInfo;
import com.calvitia.sdk.server.virtualservice.job.LiteJobSchedulerService;
import com.calvitia.sdk.server.virtualservice.notification.VirtualNotificationManagerService;
import com.calvitia.sdk.server.virtualservice.permission.VirtualPermissionManagerService;
import com.calvitia.sdk.server.virtualservice.pm.installer.SessionParams;
import com.calvitia.sdk.server.virtualservice.pm.installer.VirtualPackageInstallerService;
import com.calvitia.sdk.server.virtualservice.security.LiteKeystoreService;
import com.calvitia.sdk.utils.BundleUtils;
import com.calvitia.sdk.utils.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class VirtualPackageManagerService extends IPackageManager.Stub {

    /**
     * Used as the log label and also passed as the log tag to IntentFilter.match in
     * activitySupportsIntent.
     */
    public final String TAG = "IPackageManager";

    /**
     * Lazily created by getDefault; the first creation runs the full package scan.
     */
    private static VirtualPackageManagerService sInstance;

    /**
     * Package name mapped to the requested permissions that PermissionCompat.filterDangerous
     * keeps. It is filled in addPackageComponents, dropped in removePackage, and guarded by its
     * own monitor rather than by packageEntries.
     */
    private final Map<String, String[]> permissionsByPackage = new HashMap<>();
    /**
     * Package name mapped to its entry. The LinkedHashMap keeps load and install order, which
     * fixes the order of every listing and of getPackagesForUid. Its monitor is the main lock of
     * the class. An entry is treated as installed only while isEntryValid holds for it.
     */
    private final Map<String, PackageEntry> packageEntries = new LinkedHashMap<>();
    /**
     * appId mapped to one package that uses it. When several packages share an appId, the last one
     * put wins, and removePackage passes the mapping to a package that still uses the appId.
     */
    private final Map<Integer, String> uidToPackage = new LinkedHashMap<>();

    /**
     * Key from PackageEntry.getSharedUserKey mapped to the appId. getUidForSharedUser reads it,
     * and removePackage deletes the key once no package still uses that appId.
     */
    private final Map<String, Integer> sharedUserIds = new LinkedHashMap<>();

    /**
     * Performs the actual install and uninstall work and reports back through the callback set in
     * the constructor.
     */
    private final PackageInstallHelper installer = new PackageInstallHelper();

    /**
     * Each resolver keeps its components keyed by ComponentName and is filled by
     * addPackageComponents. Receivers use an activity resolver because they are parsed as
     * PackageParser.Activity.
     */
    public final ActivityIntentResolver activityResolver = new ActivityIntentResolver();
    public final ActivityIntentResolver receiverResolver = new ActivityIntentResolver();
    public final ServiceIntentResolver serviceResolver = new ServiceIntentResolver();
    public final ProviderIntentResolver providerResolver = new ProviderIntentResolver();

    /**
     * Declared permissions and permission groups across all packages; a later package that
     * declares the same name replaces the earlier one in the map.
     */
    private final ArrayMap<String, PackageParser.Permission> permissions = new ArrayMap<>();
    private final ArrayMap<String, PackageParser.PermissionGroup> permissionGroups = new ArrayMap<>();
    /**
     * Each authority of a provider, split on ';', mapped to that provider. The first provider to
     * claim an authority keeps it. Guarded by its own monitor.
     */
    private final ArrayMap<String, PackageParser.Provider> providersByAuthority = new ArrayMap<>();

    private final Map<String, Resources> resourcesCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Host-side package lookups; getParams attaches it to this service before each use.
     */
    private final HostPackageResolver params = new HostPackageResolver();

    /**
     * Static libraries that are not installed yet, keyed by library name joined directly to its
     * version (library "lib" version 3 gives "lib3"), mapped to the ApplicationInfos waiting for
     * them. fixApplicationInfo fills it and removeSharedLibraryDependents drains it.
     */
    private final Map<String, List<ApplicationInfo>> pendingSharedLibraries = new HashMap<>();

    /**
     * The host's own PackageManager, used for the host gids and to load resources for virtual
     * packages.
     */
    private final PackageManager packageManager;
    /**
     * gids of the host package, passed into every generated PackageInfo; left null when the host
     * lookup fails.
     */
    private int[] gids;

    public VirtualPackageManagerService() {
        packageManager = HostContext.getContext().getPackageManager();
        try {
            // A failed lookup is only logged, so construction goes on and gids stays null.
            gids = packageManager.getPackageGids(HostContext.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.w(e);
        }
        installer.setCallback(new PackageInstallHelper.Callback() {
            @Override
            public void onInstalled(PackageEntry entry, NewInstallConfig installConfig, boolean isOverride) {
                // The entry is indexed before any broadcast is sent, so a receiver that queries
                // the package on PACKAGE_ADDED already finds it.
                putPackageEntry(VirtualPackageManagerService.this, entry);
                // Every action name is passed through BroadcastActions.fixAction and sent from the
                // host context, with the package as a package: data URI.
                Intent intent = new Intent(BroadcastActions.fixAction("android.intent.action.PACKAGE_ADDED"));
                intent.setData(Uri.parse("package:" + entry.packageName));
                HostContext.getContext().sendBroadcast(intent);
                // A replacing install sends PACKAGE_REPLACED after PACKAGE_ADDED.
                if (isOverride) {
                    Intent replacedIntent = new Intent(BroadcastActions.fixAction("android.intent.action.PACKAGE_REPLACED"));
                    replacedIntent.setData(Uri.parse("package:" + entry.packageName));
                    HostContext.getContext().sendBroadcast(replacedIntent);
                }
                // The event bundle is built only when a listener subscribed. Install-config extras
                // are merged last, so an extra named like package_name or referrer overwrites that
                // key.
                if (ConfigurationManagerService.getDefault().isEventSubscribed(BinderEvent.TYPE_PACKAGE_INSTALLED)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", entry.packageName);
                    bundle.putString("referrer", entry.referrer);
                    bundle.putBoolean("is_override", isOverride);
                    if (!TextUtils.isEmpty(installConfig.getInstallerPackageName())) {
                        bundle.putString("installer_package_name", installConfig.getInstallerPackageName());
                    }
                    Bundle extras = BundleUtils.stringMapToBundle(installConfig.getExtras());
                    if (extras != null) {
                        bundle.putAll(extras);
                    }
                    EventDispatcher.dispatchEvent(BinderEvent.TYPE_PACKAGE_INSTALLED, bundle);
                }
            }

            @Override
            public void onInstallFailed(Throwable error, NewInstallConfig installConfig) {
                // A null error dispatches nothing. Result data is merged after the code and the
                // install extras after that, so on a clash with the same key the later source
                // wins.
                if (error != null && ConfigurationManagerService.getDefault().isEventSubscribed(BinderEvent.TYPE_PACKAGE_INSTALL_FAILURE)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", error.getMessage());
                    if (error instanceof ResultParcelException) {
                        ResultParcel result = ((ResultParcelException) error).getResult();
                        if (result != null) {
                            bundle.putInt("code", result.getCode());
                            Bundle data = result.getData();
                            if (data != null) {
                                bundle.putAll(data);
                            }
                        }
                    }
                    if (installConfig != null) {
                        Bundle extras = BundleUtils.stringMapToBundle(installConfig.getExtras());
                        if (extras != null) {
                            bundle.putAll(extras);
                        }
                    }
                    EventDispatcher.dispatchEvent(BinderEvent.TYPE_PACKAGE_INSTALL_FAILURE, bundle);
                }
            }

            @Override
            public void onEventBundle(Bundle bundle) {
                if (ConfigurationManagerService.getDefault().isEventSubscribed(BinderEvent.TYPE_PACKAGE_INSTALLING)) {
                    EventDispatcher.dispatchEvent(BinderEvent.TYPE_PACKAGE_INSTALLING, bundle);
                }
            }

            @Override
            public void onRemoved(String packageName, int uid) {
                // The entry and its components are unregistered before the removal broadcasts go
                // out, so receivers no longer see the package.
                VirtualPackageManagerService.this.removePackage(packageName);
                Intent intent = new Intent(BroadcastActions.fixAction("android.intent.action.PACKAGE_REMOVED"));
                intent.setData(Uri.parse("package:" + packageName));
                HostContext.getContext().sendBroadcast(intent);
                Intent fullyRemovedIntent = new Intent(BroadcastActions.fixAction("android.intent.action.PACKAGE_FULLY_REMOVED"));
                fullyRemovedIntent.setData(Uri.parse("package:" + packageName));
                HostContext.getContext().sendBroadcast(fullyRemovedIntent);
                // Permission and notification state is per package and is cleared on every
                // removal, unlike the uid-bound state below.
                VirtualPermissionManagerService.getDefault().onPackageUninstalled(packageName);
                VirtualNotificationManagerService.getDefault().onPackageUninstalled(packageName);
                // uid-bound state is only dropped when no other package still uses the uid
                if (!PackageStorage.getDefault().isUidInUse(uid)) {
                    LiteJobSchedulerService.getDefault().cancelAll(uid);
                    LiteKeystoreService.getDefault().deleteKeystoreMappingWithUid(uid);
                }
                if (ConfigurationManagerService.getDefault().isEventSubscribed(BinderEvent.TYPE_PACKAGE_UNINSTALLED)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", packageName);
                    EventDispatcher.dispatchEvent(BinderEvent.TYPE_PACKAGE_UNINSTALLED, bundle);
                }
            }
        });
        scanPackages();
    }

    private void scanPackages() {
        // The installer is initialized before any entry is restored, because restoreEntry relies
        // on it.
        installer.initialize();
        long uptimeMillis = SystemClock.uptimeMillis();
        List<PackageEntry> entries = PackageStorage.getDefault().loadPackageEntries();
        // Every restored entry goes through putPackage, which skips entries whose package,
        // applicationInfo or source file is missing, so the final cache count can be lower than
        // the stored count in the log.
        for (PackageEntry entry : entries) {
            putPackage(installer.restoreEntry(entry));
        }
        // Runs after all entries are put, so onPackagesScanned sees the full registry.
        loadCachedPackages();
        AppLogger.d("scan packages count = " + entries.size() + ", cost "
                + (SystemClock.uptimeMillis() - uptimeMillis) + "ms, cache = " + packageEntries.size());
    }

    /**
     * Errors on single files are swallowed by deleteQuietly; this runs on the background executor
     * so startup does not wait on disk deletes.
     */
    private static void deleteTempFiles(File[] files) {
        for (File file : files) {
            FileUtils.deleteQuietly(file);
        }
    }

    /**
     * Static bridge used by the install callback to put a newly installed entry.
     */
    public static void putPackageEntry(VirtualPackageManagerService service, PackageEntry entry) {
        service.putPackage(entry);
    }

    // Finishes the scan and deletes leftover oat_tmp_ files in the background
    private void loadCachedPackages() {
        try {
            File[] files;
            try {
                // A failed listing is logged and treated as no files, and the scan-finished notice
                // below is still given.
                files = HostEnvironment.getDataTempDir().listFiles((file, name) -> isTempOat(file, name));
            } catch (Exception e) {
                AppLogger.w(e);
                files = null;
            }
            // Called whether or not any temp files were found.
            installer.onPackagesScanned();
            if (files == null || files.length <= 0) {
                return;
            }
            // Copied into a local that is never reassigned, so the lambda can capture it.
            File[] tempFiles = files;
            BackgroundExecutor.get().execute(() -> deleteTempFiles(tempFiles));
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    /**
     * Filters by name prefix only; the directory argument is not used.
     */
    private static boolean isTempOat(File file, String name) {
        return name.startsWith("oat_tmp_");
    }

    public static VirtualPackageManagerService getDefault() {
        // Creation is synchronized on the class so concurrent first callers build only one
        // instance; the constructor scans all packages on the calling thread.
        synchronized (VirtualPackageManagerService.class) {
            if (sInstance == null) {
                sInstance = new VirtualPackageManagerService();
            }
        }
        return sInstance;
    }

    @Override
    public boolean activitySupportsIntent(ComponentName componentName, Intent intent, String resolvedType) {
        // Looks the activity up in activityResolver and returns true on the first intent filter
        // whose match result is zero or more; IntentFilter.match returns negative codes on a
        // mismatch. An unknown component gives false.
        synchronized (packageEntries) {
            PackageParser.Activity activity = activityResolver.components.get(componentName);
            if (activity == null) {
                return false;
            }
            for (int i = 0; i < activity.intents.size(); i++) {
                if (activity.intents.get(i).match(intent.getAction(), resolvedType, intent.getScheme(), intent.getData(),
                        intent.getCategories(), TAG) >= 0) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public int checkPermission(String permName, String packageName, int userId) {
        // Delegates to VirtualPermissionManagerService with the package and permission names.
        return VirtualPermissionManagerService.getDefault().checkPermission(packageName, permName);
    }

    @Override
    public int checkSignatures(String packageName, String otherPackageName) {
        // Returns PackageManager's SIGNATURE_* codes. -4 is the unknown-package result, given when
        // either package is missing, fails isEntryValid, or has no settings extras.
        synchronized (packageEntries) {
            PackageParser.Package pkg = getPackage(packageName);
            PackageParser.Package otherPkg = getPackage(otherPackageName);
            if (pkg != null && pkg.mExtras != null && otherPkg != null && otherPkg.mExtras != null) {
                if (AndroidVersionCompat.isPie()) {
                    // On Pie and later the signatures come from mSigningDetails.
                    return compareSignatures(pkg.mSigningDetails.signatures, otherPkg.mSigningDetails.signatures);
                }
                // Before Pie the hidden mSignatures field holds them; it is read by reflection.
                return compareSignatures((Signature[]) RefHelper.getObjectField(pkg, "mSignatures"),
                        (Signature[]) RefHelper.getObjectField(otherPkg, "mSignatures"));
            }
            return -4;
        }
    }

    @Override
    public int checkUidPermission(String permName, int uid, String packageName) throws RemoteException {
        // Same delegation as checkPermission, keyed by the package name and not by the uid.
        return VirtualPermissionManagerService.getDefault().checkPermission(packageName, permName);
    }

    @Override
    public int checkUidSignatures(int uid, int otherUid) {
        // Identical uids always match (0). If exactly one of the two uids is 7800, the result is
        // -3, a mismatch. Otherwise the first package found for each uid is compared through
        // checkSignatures; for example uids 10050 and 10051 with packages a and b give
        // checkSignatures(a, b).
        if (uid == otherUid) {
            return 0;
        }
        if (uid == 7800 && otherUid == 7800) {
            return 0;
        }
        if (uid != 7800 && otherUid != 7800) {
            String[] packagesForUid = getPackagesForUid(uid);
            String[] otherPackagesForUid = getPackagesForUid(otherUid);
            // A uid with no packages gives -4, the unknown-package result.
            if (packagesForUid == null || packagesForUid.length == 0
                    || otherPackagesForUid == null || otherPackagesForUid.length == 0) {
                return -4;
            }
            // Only the first package per uid is compared; that order follows packageEntries
            // insertion order.
            return checkSignatures(packagesForUid[0], otherPackagesForUid[0]);
        }
        return -3;
    }

    public void clearApplicationUserData(String packageName) {
        // Convenience form with no observer, for the caller's own user.
        clearApplicationUserData(packageName, null, VirtualUserHandle.myUserId());
    }

    @Override
    public void clearApplicationUserData(String packageName, IPackageDataObserver observer, int userId) {
        try {
            // The data layout is chosen by the package's referrer, which falls back to the host
            // package name, and the internal, device-protected, external data and external media
            // directories are each deleted quietly.
            DataLayout layout = DataLayouts.get(getDefault().getReferrer(packageName));
            FileUtils.forceDeleteQuietly(layout.getDataDir(packageName));
            FileUtils.forceDeleteQuietly(layout.getDeviceProtectedDataDir(packageName));
            FileUtils.forceDeleteQuietly(layout.getExternalDataDir(packageName));
            FileUtils.forceDeleteQuietly(layout.getExternalMediaDir(packageName));
            // The observer is told of success only once every delete call has returned; an
            // exception before this point is logged and the observer is never called.
            if (observer != null) {
                try {
                    observer.onRemoveCompleted(packageName, true);
                } catch (RemoteException e) {
                    AppLogger.e(e);
                }
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void fixApplicationInfo(PackageParser.Package pkg) {
        // Mutates the parsed ApplicationInfo in place and is called by putPackage after the
        // components are registered and before the entry is stored. It expects pkg.mExtras to be a
        // PackageSettingEx; any other type throws on the cast.
        ApplicationInfo applicationInfo = pkg.applicationInfo;
        PackageSettingEx setting = (PackageSettingEx) pkg.mExtras;
        if (TextUtils.isEmpty(applicationInfo.processName)) {
            applicationInfo.processName = applicationInfo.packageName;
        }
        // The virtual uid is the package's appId from its setting, and the Application class name
        // is rewritten by ComponentFixer.
        applicationInfo.enabled = true;
        applicationInfo.uid = setting.appId;
        applicationInfo.name = ComponentFixer.fixClassName(applicationInfo.packageName, applicationInfo.name);
        FieldDef<String> primaryCpuAbi = Ref_ApplicationInfo.primaryCpuAbi;
        // The host app's primaryCpuAbi is copied in through reflection, so virtual packages report
        // the host's ABI.
        primaryCpuAbi.set(applicationInfo, primaryCpuAbi.get(HostContext.getContext().getApplicationInfo()));
        String[] sharedLibraryFiles = applicationInfo.sharedLibraryFiles;
        // A null list is treated as empty so the static-library paths can be appended to it.
        if (sharedLibraryFiles == null) {
            sharedLibraryFiles = new String[0];
        }
        List<String> libraryFiles = new ArrayList<>(Arrays.asList(sharedLibraryFiles));
        ArrayList<String> usesStaticLibraries = pkg.usesStaticLibraries;
        // Static libraries are added only when the names and versions lists have the same length;
        // otherwise sharedLibraryFiles keeps only what it had.
        if (usesStaticLibraries != null && pkg.usesStaticLibrariesVersions != null
                && usesStaticLibraries.size() == pkg.usesStaticLibrariesVersions.length) {
            for (int i = 0; i < pkg.usesStaticLibraries.size(); i++) {
                String libraryName = pkg.usesStaticLibraries.get(i);
                long version = pkg.usesStaticLibrariesVersions[i];
                // A library already installed with the exact version has its path appended now.
                String libraryPath = findStaticLibraryPath(libraryName, version);
                if (libraryPath != null) {
                    libraryFiles.add(libraryPath);
                } else {
                    // wait for the library to be installed, keyed by name and version
                    List<ApplicationInfo> dependents = pendingSharedLibraries.get(libraryName + version);
                    if (dependents == null) {
                        dependents = new ArrayList<>();
                        pendingSharedLibraries.put(libraryName + version, dependents);
                    }
                    dependents.add(applicationInfo);
                }
            }
        }
        // The merged list is written back even when nothing was added, which turns a null array
        // into an empty one.
        applicationInfo.sharedLibraryFiles = libraryFiles.toArray(new String[0]);
        // On Android S and later the generator also updates the shared-library data on the
        // ApplicationInfo from the new file list.
        if (AndroidVersionCompat.isS() && Build.VERSION.SDK_INT >= 26) {
            PackageInfoGenerator.updateSharedLibraries(applicationInfo, applicationInfo.sharedLibraryFiles);
        }
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName componentName, int flags, int userId) {
        // Flags are widened by adjustFlags, and the owning package must pass isEntryValid before
        // the resolver is asked for the component.
        int adjustedFlags = adjustFlags(flags);
        PackageParser.Package pkg = getPackage(componentName.getPackageName());
        if (pkg != null) {
            PackageSettingEx setting = (PackageSettingEx) pkg.mExtras;
            PackageParser.Activity activity = activityResolver.components.get(componentName);
            if (activity != null) {
                // Built for the given user's state in the package setting; ComponentFixer then
                // adjusts the info before it is returned.
                ActivityInfo info = PackageInfoGenerator.generateActivityInfo(activity, adjustedFlags,
                        setting.getUserState(userId), userId, null);
                ComponentFixer.fixComponentInfo(info);
                return info;
            }
        }
        return null;
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        // Resolves for the calling virtual user.
        return getApplicationInfoAsUser(packageName, flags, VirtualUserHandle.getCallingUserId());
    }

    @Override
    public ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId) {
        try {
            PackageParser.Package pkg = getPackage(packageName);
            if (pkg == null) {
                return null;
            }
            // Any exception while building is logged and gives null instead of reaching the binder
            // caller.
            ApplicationInfo info = PackageInfoGenerator.generateApplicationInfo(pkg, flags);
            // Packages that GmsUtils counts as GMS core report FLAG_SYSTEM.
            if (info != null && GmsUtils.isGmsCoreApp(packageName)) {
                info.flags |= ApplicationInfo.FLAG_SYSTEM;
            }
            return info;
        } catch (Exception e) {
            AppLogger.e("getApplicationInfoAsUser [" + packageName + "] error -> " + e.getMessage());
        }
        return null;
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName, int userId) throws RemoteException {
        // A null component gives 0, the default enabled state.
        if (componentName == null) {
            return 0;
        }
        synchronized (packageEntries) {
            // Enabled states are stored per user in ComponentEnabledSettings and read under the
            // packageEntries monitor.
            return ComponentEnabledSettings.forUser(userId).getComponentEnabledSetting(componentName);
        }
    }

    @Override
    public String[] getDangerousPermissions(String packageName) {
        synchronized (permissionsByPackage) {
            // Returns the stored array itself, or null for a package with no recorded permissions.
            return permissionsByPackage.get(packageName);
        }
    }

    @Override
    public String getHostPackageName(String packageName) {
        // Same as getReferrer, so a package with no referrer, or not installed, reports the host
        // package name.
        return getReferrer(packageName);
    }

    @Override
    public ParceledListSlice<ApplicationInfo> getInstalledApplications(int flags) {
        long uptimeMillis = SystemClock.uptimeMillis();
        List<ApplicationInfo> list = new ArrayList<>();
        List<PackageEntry> entries;
        // The entries are copied under the lock and the ApplicationInfos are built outside it, so
        // generation does not hold up other callers; entries that build to null are left out.
        synchronized (packageEntries) {
            entries = new ArrayList<>(packageEntries.values());
        }
        for (PackageEntry entry : entries) {
            ApplicationInfo info = PackageInfoGenerator.generateApplicationInfo(entry.pkg, flags);
            if (info != null) {
                list.add(info);
            }
        }
        AppLogger.d("getInstalledApplications count = " + list.size() + ", "
                + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
        return ParceledListSliceCompat.create(list);
    }

    @Override
    public ParcelableList<PackageDetailInfo> getInstalledPackageDetails(int flags) {
        // Wraps the internal list for the binder reply.
        return new ParcelableList<>(getInstalledPackageDetailsInternal(flags));
    }

    public List<PackageDetailInfo> getInstalledPackageDetailsInternal(int flags) {
        List<PackageDetailInfo> list = new ArrayList<>();
        List<PackageEntry> entries;
        // Same snapshot pattern as getInstalledApplications; entries whose PackageInfo fails to
        // build are skipped by buildPackageDetailInfo returning null.
        synchronized (packageEntries) {
            entries = new ArrayList<>(packageEntries.values());
        }
        for (PackageEntry entry : entries) {
            PackageDetailInfo info = buildPackageDetailInfo(entry, flags);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public List<String> getInstalledPackageNames() {
        List<String> list = new ArrayList<>();
        synchronized (packageEntries) {
            // Only names are collected, with no isEntryValid check and no PackageInfo build.
            for (PackageEntry entry : new ArrayList<>(packageEntries.values())) {
                list.add(entry.packageName);
            }
            return list;
        }
    }

    @Override
    public ParceledListSlice<PackageInfo> getInstalledPackages(int flags) {
        // Wraps the internal list in a ParceledListSlice.
        return ParceledListSliceCompat.create(getInstalledPackagesInternal(flags));
    }

    public List<PackageInfo> getInstalledPackagesInternal(int flags) {
        long uptimeMillis = SystemClock.uptimeMillis();
        List<PackageInfo> list = new ArrayList<>();
        List<PackageEntry> entries;
        synchronized (packageEntries) {
            entries = new ArrayList<>(packageEntries.values());
        }
        for (PackageEntry entry : entries) {
            // buildPackageInfo logs and returns null on failure, so one broken package is left out
            // instead of failing the whole list.
            PackageInfo info = buildPackageInfo(entry.pkg, flags);
            if (info != null) {
                list.add(info);
            }
        }
        AppLogger.d("getInstalledPackagesInternal count = " + list.size() + ", "
                + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
        return list;
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        // The recorded installer is returned only when it is also installed here and passes
        // isEntryValid; otherwise null, even if a name was stored.
        PackageSettingEx packageSetting = getPackageSetting(packageName);
        if (packageSetting != null) {
            String installerPackage = packageSetting.installerPackage;
            if (!TextUtils.isEmpty(installerPackage) && getPackage(installerPackage) != null) {
                return installerPackage;
            }
        }
        return null;
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName componentName, int flags) throws RemoteException {
        // The package comes from the component, and its instrumentation list is searched linearly
        // for the class name; null component or no match gives null.
        if (componentName != null) {
            PackageParser.Package pkg = getPackage(componentName.getPackageName());
            if (pkg != null) {
                ArrayList<PackageParser.Instrumentation> instrumentationList = pkg.instrumentation;
                if (instrumentationList != null) {
                    for (PackageParser.Instrumentation instrumentation : instrumentationList) {
                        if (componentName.getClassName().equals(instrumentation.className)) {
                            return PackageInfoGenerator.generateInstrumentationInfo(instrumentation, flags);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public LaunchActivityInfo getLaunchActivityInfoForPackage(String packageName) {
        // The query tries MAIN with INFO first and falls back to MAIN with LAUNCHER, following the
        // usual launch-intent lookup order.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.INFO");
        intent.setPackage(packageName);
        List<ResolveInfo> list = queryIntentActivities(intent, 0);
        if (list == null || list.size() <= 0) {
            intent.removeCategory("android.intent.category.INFO");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(packageName);
            list = queryIntentActivities(intent, 0);
        }
        if (list != null && list.size() > 0) {
            // The first match is taken. The launch intent copies the query intent, so it keeps the
            // action, the category that matched and the package, and it adds NEW_TASK and an
            // explicit class name.
            ActivityInfo activityInfo = list.get(0).activityInfo;
            Intent launchIntent = new Intent(intent);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setClassName(activityInfo.packageName, activityInfo.name);
            return new LaunchActivityInfo(activityInfo, launchIntent);
        }
        return null;
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        // Returns only the intent from getLaunchActivityInfoForPackage, or null when no launchable
        // activity exists.
        LaunchActivityInfo launchActivityInfo = getLaunchActivityInfoForPackage(packageName);
        if (launchActivityInfo != null) {
            return launchActivityInfo.intent;
        }
        return null;
    }

    @Override
    public String getNameForUid(int uid) {
        synchronized (uidToPackage) {
            // Returns the package last mapped to this appId, or null.
            return uidToPackage.get(uid);
        }
    }

    @Override
    public List<String> getNamesForReferrer(String referrer) {
        // Compares the referrer exactly. A null referrer argument throws inside the try, is
        // logged, and gives an empty list.
        List<String> list = new ArrayList<>();
        try {
            synchronized (packageEntries) {
                for (PackageEntry entry : packageEntries.values()) {
                    if (referrer.equals(entry.referrer)) {
                        list.add(entry.packageName);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return list;
    }

    public PackageParser.Package getPackage(String packageName) {
        // Unlike findEntry and findPackage, this checks on disk through isEntryValid, so a package
        // whose source file vanished is reported as absent.
        synchronized (packageEntries) {
            PackageEntry entry = packageEntries.get(packageName);
            if (isEntryValid(entry)) {
                return entry.pkg;
            }
            return null;
        }
    }

    @Override
    public PackageDetailInfo getPackageDetailInfo(String packageName, int flags) {
        // getEntry returns null for unknown or invalid packages, and buildPackageDetailInfo turns
        // that into null.
        return buildPackageDetailInfo(getEntry(packageName), flags);
    }

    @Override
    public EnvironmentInfo getPackageEnvironmentInfo(String packageName) {
        // null when the package is absent or its extras are not a PackageSettingEx.
        PackageSettingEx packageSetting = getPackageSetting(packageName);
        if (packageSetting != null) {
            return packageSetting.getEnvironment();
        }
        return null;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) {
        // Resolves for the calling virtual user.
        return getPackageInfoAsUser(packageName, flags, VirtualUserHandle.getCallingUserId());
    }

    @Override
    public ParcelableList<ActivityInfo> getPackageInfoActivities(String packageName, int flags) {
        // The package may be null here when it is not installed; it is passed straight to the
        // generator.
        return PackageInfoGenerator.generateActivities(getPackage(packageName), flags);
    }

    @Override
    public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) {
        SystemClock.uptimeMillis();
        // Builds through buildPackageInfo, so flags are widened and a failed build gives null.
        PackageParser.Package pkg = getPackage(packageName);
        if (pkg != null) {
            return buildPackageInfo(pkg, flags);
        }
        return null;
    }

    @Override
    public ParcelableList<ProviderInfo> getPackageInfoProviders(String packageName, int flags) {
        return PackageInfoGenerator.generateProviders(getPackage(packageName), flags);
    }

    @Override
    public ParcelableList<ActivityInfo> getPackageInfoReceivers(String packageName, int flags) {
        return PackageInfoGenerator.generateReceivers(getPackage(packageName), flags);
    }

    @Override
    public ParcelableList<ServiceInfo> getPackageInfoServices(String packageName, int flags) {
        return PackageInfoGenerator.generateServices(getPackage(packageName), flags);
    }

    @Override
    public IPackageInstaller getPackageInstaller() throws RemoteException {
        // The package installer is the singleton VirtualPackageInstallerService.
        return VirtualPackageInstallerService.getDefault();
    }

    /**
     * Resources are cached per package in a synchronized map. The cache entry is dropped whenever the
     * package is put again or removed, so a reinstall loads fresh resources.
     */
    public Resources getPackageResources(String packageName) {
        try {
            // A failed load returns null without caching it, so a later call tries again.
            Resources resources = resourcesCache.get(packageName);
            if (resources == null) {
                // Resources are loaded by the host PackageManager from the virtual
                // ApplicationInfo.
                ApplicationInfo applicationInfo = getApplicationInfo(packageName, 0);
                if (applicationInfo != null) {
                    resources = packageManager.getResourcesForApplication(applicationInfo);
                    if (resources != null) {
                        resourcesCache.put(packageName, resources);
                    }
                }
            }
            return resources;
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public PackageSettingEx getPackageSetting(String packageName) {
        // null when the package fails isEntryValid or its extras are not a PackageSettingEx.
        PackageParser.Package pkg = getPackage(packageName);
        if (pkg != null && pkg.mExtras instanceof PackageSettingEx) {
            return (PackageSettingEx) pkg.mExtras;
        }
        return null;
    }

    @Override
    public int getPackageUid(String packageName, int flags, int userId) {
        PackageParser.Package pkg = getPackage(packageName);
        if (pkg == null) {
            return -1;
        }
        return ((PackageSettingEx) pkg.mExtras).appId;
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        // Matches on appId, but uid 7801 matches every entry. The result is never null: it is an
        // empty array when nothing matches, and otherwise follows packageEntries order.
        synchronized (packageEntries) {
            List<String> list = new ArrayList<>();
            for (PackageEntry entry : packageEntries.values()) {
                if (entry.appId != uid && uid != 7801) {
                    continue;
                }
                list.add(entry.packageName);
            }
            if (list.isEmpty()) {
                return new String[0];
            }
            return list.toArray(new String[0]);
        }
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) {
        // Read under the packageEntries monitor, which putPackage holds while it fills the group
        // map.
        synchronized (packageEntries) {
            PackageParser.PermissionGroup permissionGroup = permissionGroups.get(name);
            if (permissionGroup != null) {
                return PackageInfoGenerator.generatePermissionGroupInfo(permissionGroup, flags);
            }
            return null;
        }
    }

    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) throws RemoteException {
        // Read under the same monitor as permission groups; unknown names give null.
        synchronized (packageEntries) {
            PackageParser.Permission permission = permissions.get(name);
            if (permission != null) {
                return PackageInfoGenerator.generatePermissionInfo(permission, flags);
            }
            return null;
        }
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName componentName, int flags, int userId) {
        // The provider must be registered, its package must pass isEntryValid, and AppIdRegistry
        // must allow it for these flags and user; otherwise null.
        int adjustedFlags = adjustFlags(flags);
        synchronized (packageEntries) {
            PackageParser.Provider provider = providerResolver.components.get(componentName);
            PackageParser.Package pkg = getPackage(componentName.getPackageName());
            if (pkg != null) {
                PackageSettingEx setting = (PackageSettingEx) pkg.mExtras;
                if (provider != null && AppIdRegistry.isAllowed(provider.info, adjustedFlags, userId)) {
                    return PackageInfoGenerator.generateProviderInfo(provider, adjustedFlags,
                            setting.getUserState(userId), userId, null);
                }
            }
            return null;
        }
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName componentName, int flags, int userId) {
        // Same path as getActivityInfo, but looked up in receiverResolver.
        int adjustedFlags = adjustFlags(flags);
        PackageParser.Package pkg = getPackage(componentName.getPackageName());
        if (pkg != null) {
            PackageSettingEx setting = (PackageSettingEx) pkg.mExtras;
            PackageParser.Activity activity = receiverResolver.components.get(componentName);
            if (activity != null) {
                ActivityInfo info = PackageInfoGenerator.generateActivityInfo(activity, adjustedFlags,
                        setting.getUserState(userId), userId, null);
                ComponentFixer.fixComponentInfo(info);
                return info;
            }
        }
        return null;
    }

    @Override
    public ReceiverInfo getReceiverInfoFromComponent(ComponentName componentName, int flags, int userId)
            throws RemoteException {
        // Searches pkg.receivers directly instead of the resolver, with flags 0 for the
        // AppIdRegistry check. The filters are copied into a new list, so the ReceiverInfo does
        // not share the receiver's own list. Errors are logged and give null.
        if (componentName != null) {
            try {
                PackageParser.Package pkg = getPackage(componentName.getPackageName());
                if (pkg != null) {
                    PackageSettingEx setting = (PackageSettingEx) pkg.mExtras;
                    for (PackageParser.Activity receiver : pkg.receivers) {
                        if (componentName.equals(receiver.getComponentName())
                                && AppIdRegistry.isAllowed(receiver.info, 0, userId)) {
                            List<IntentFilter> filters = new ArrayList<>(receiver.intents);
                            return new ReceiverInfo(receiver.info, filters);
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
        return null;
    }

    @Override
    public ParcelableList<ReceiverInfo> getReceiverInfos(String packageName, String processName, int userId,
            boolean allProcesses) {
        List<ReceiverInfo> list = new ArrayList<>();
        synchronized (packageEntries) {
            PackageParser.Package pkg = getPackage(packageName);
            if (pkg == null) {
                return new ParcelableList<>(Collections.emptyList());
            }
            PackageSettingEx setting = (PackageSettingEx) pkg.mExtras;
            for (PackageParser.Activity receiver : pkg.receivers) {
                if (!AppIdRegistry.isAllowed(receiver.info, 0, userId)
                        || !allProcesses && !receiver.info.processName.equals(processName)) {
                    continue;
                }
                List<IntentFilter> filters = new ArrayList<>();
                filters.addAll(receiver.intents);
                list.add(new ReceiverInfo(receiver.info, filters));
            }
        }
        return new ParcelableList<>(list);
    }

    @Override
    public String getReferrer(String packageName) {
        // Reads the raw entry without isEntryValid, so a stored referrer is returned even for an
        // entry whose source file is gone; otherwise the host package name is returned.
        synchronized (packageEntries) {
            PackageEntry entry = packageEntries.get(packageName);
            if (entry != null && entry.referrer != null) {
                return entry.referrer;
            }
            return HostContext.getPackageName();
        }
    }

    @Override
    public String getServerPackageName() throws RemoteException {
        // The server side runs in the host, so its package name is reported.
        return HostContext.getPackageName();
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName componentName, int flags, int userId) {
        // Same checks as getProviderInfo, with the service taken from serviceResolver.mServices.
        int adjustedFlags = adjustFlags(flags);
        synchronized (packageEntries) {
            PackageParser.Service service = serviceResolver.mServices.get(componentName);
            PackageParser.Package pkg = getPackage(componentName.getPackageName());
            if (pkg != null) {
                PackageSettingEx setting = (PackageSettingEx) pkg.mExtras;
                if (service != null && AppIdRegistry.isAllowed(service.info, adjustedFlags, userId)) {
                    return PackageInfoGenerator.generateServiceInfo(service, adjustedFlags,
                            setting.getUserState(userId), userId, null);
                }
            }
            return null;
        }
    }

    @Override
    public int getUidForSharedUser(String sharedUserName) {
        // The name is tried as given first, then in the PackageEntry.toSharedUserKey form; -1 when
        // the name is null or unknown.
        if (sharedUserName != null) {
            synchronized (sharedUserIds) {
                Integer uid = sharedUserIds.get(sharedUserName);
                if (uid == null) {
                    uid = sharedUserIds.get(PackageEntry.toSharedUserKey(sharedUserName));
                }
                if (uid != null) {
                    return uid;
                }
            }
        }
        return -1;
    }

    public List<String> getUsesStaticLibraries(String packageName) {
        // Returns the parsed package's own list, not a copy, or null when the package fails
        // isEntryValid.
        PackageParser.Package pkg = getPackage(packageName);
        if (pkg == null) {
            return null;
        }
        return pkg.usesStaticLibraries;
    }

    public boolean hasInternalPermission(String name) {
        // Checked without taking the packageEntries monitor.
        return permissions.containsKey(name);
    }

    @Override
    public ResultParcel installPackage(String path, InstallConfig installConfig, String referrer) {
        // Passes through the InstallConfig overload, which converts it to a NewInstallConfig.
        return installPackageFromConfig(path, installConfig, referrer);
    }

    @Override
    public ResultParcel installPackageFromConfig(String path, String configJson, String referrer) {
        // An empty or unparsable JSON string leaves the config null, and the install then runs
        // with the installer's defaults.
        InstallConfig installConfig = null;
        try {
            if (!TextUtils.isEmpty(configJson)) {
                JSONObject object = new JSONObject(configJson);
                installConfig = new InstallConfig.Builder().build();
                installConfig.readFromJSONObject(object);
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
        return installPackageFromConfig(path, installConfig, referrer);
    }

    public boolean isHostInstalled(String packageName) {
        // Asks the host-side resolver whether the host device has the package installed.
        return getParams().isInstalled(packageName);
    }

    @Override
    public boolean isPackageInstallationInProgress(String packageName) {
        // Reports only installs that are running in the helper right now.
        return installer.isInstalling(packageName);
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        // True only for an entry that passes isEntryValid.
        try {
            return getEntry(packageName) != null;
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent intent, int flags, int userId) {
        // The MIME type is resolved through the host ContentResolver, and a null result from the
        // query becomes an empty list.
        List<ResolveInfo> list = queryReceivers(intent,
                intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()), flags, userId, false);
        if (list == null) {
            return Collections.emptyList();
        }
        return list;
    }

    @Override
    public ParceledListSlice<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        // Each provider value with an authority is listed when processName is null, or when its
        // process name matches and VirtualUserHandle.isSameApp holds for its uid and the given
        // uid; AppIdRegistry must also allow it.
        int userId = VirtualUserHandle.getCallingUserId();
        int adjustedFlags = adjustFlags(flags);
        List<ProviderInfo> list = new ArrayList<>();
        synchronized (packageEntries) {
            Collection<PackageParser.Provider> providers = providersByAuthority.values();
            ApplicationInfo applicationInfo = null;
            for (PackageParser.Provider provider : providers) {
                PackageSettingEx setting = (PackageSettingEx) provider.owner.mExtras;
                if (setting != null) {
                    ProviderInfo info = provider.info;
                    if (info.authority != null && (processName == null || info.processName.equals(processName)
                            && VirtualUserHandle.isSameApp(provider.info.applicationInfo.uid, uid))
                            && AppIdRegistry.isAllowed(provider.info, adjustedFlags, userId)) {
                        if (applicationInfo == null) {
                            applicationInfo = PackageInfoGenerator.generateApplicationInfo(provider.owner, adjustedFlags);
                        }
                        list.add(PackageInfoGenerator.generateProviderInfo(provider, adjustedFlags,
                                setting.getUserState(userId), userId, applicationInfo));
                    }
                }
            }
        }
        if (!list.isEmpty()) {
            // Sorted by initOrder from high to low.
            Collections.sort(list, (providerInfo1, providerInfo2) -> compareProviderInitOrder(providerInfo1, providerInfo2));
        }
        return ParceledListSliceCompat.create(list);
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        // The MIME type is resolved through the host ContentResolver, for the calling virtual
        // user.
        return queryIntentActivitiesInternal(intent,
                intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()), flags,
                VirtualUserHandle.getCallingUserId());
    }

    public List<ResolveInfo> queryIntentActivitiesInternal(Intent intent, String resolvedType, int flags, int userId) {
        // The package restriction is read from the original intent, while the component may come
        // from the selector when the intent has none.
        String packageName = intent.getPackage();
        ComponentName component = intent.getComponent();
        Intent selector = intent;
        if (component == null && intent.getSelector() != null) {
            selector = intent.getSelector();
            component = selector.getComponent();
        }
        int adjustedFlags = adjustFlags(flags);
        // An explicit component bypasses filter matching and gives at most one result.
        if (component != null) {
            List<ResolveInfo> list = new ArrayList<>(1);
            ActivityInfo activityInfo = getActivityInfo(component, adjustedFlags, userId);
            if (activityInfo != null) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.activityInfo = activityInfo;
                list.add(resolveInfo);
            }
            return list;
        }
        if (packageName == null) {
            // With no package, all registered activities are matched; with an unknown package the
            // result is empty.
            return activityResolver.queryIntent(selector, resolvedType, adjustedFlags, userId);
        }
        PackageParser.Package pkg = getPackage(packageName);
        if (pkg == null) {
            return Collections.emptyList();
        }
        return activityResolver.queryIntentForPackage(selector, resolvedType, adjustedFlags, pkg.activities, userId);
    }

    @Override
    public ParceledListSlice<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags,
            int userId) {
        // A null list from the internal query becomes an empty slice.
        List<ResolveInfo> list = queryIntentActivitiesInternal(intent, resolvedType, flags, userId);
        if (list == null) {
            return ParceledListSliceCompat.create(Collections.emptyList());
        }
        return ParceledListSliceCompat.create(list);
    }

    @Override
    public ParceledListSlice<ResolveInfo> queryIntentContentProviders(Intent intent, String resolvedType, int flags,
            int userId) {
        // Same null-to-empty handling as activities.
        List<ResolveInfo> list = queryProviders(intent, resolvedType, flags, userId);
        if (list == null) {
            return ParceledListSliceCompat.create(Collections.emptyList());
        }
        return ParceledListSliceCompat.create(list);
    }

    @Override
    public ParceledListSlice<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags,
            int userId) {
        // The last argument of queryReceivers is false.
        return ParceledListSliceCompat.create(queryReceivers(intent, resolvedType, flags, userId, false));
    }

    @Override
    public ParceledListSlice<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags,
            int userId) {
        // Same null-to-empty handling as activities.
        List<ResolveInfo> list = queryIntentServicesInternal(intent, resolvedType, flags, userId);
        if (list != null) {
            return ParceledListSliceCompat.create(list);
        }
        return ParceledListSliceCompat.create(Collections.emptyList());
    }

    public List<ResolveInfo> queryIntentServicesAsUser(Intent intent, int flags, int userId) {
        // Resolves the MIME type through the host ContentResolver before querying.
        List<ResolveInfo> list = queryIntentServicesInternal(intent,
                intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()), flags, userId);
        if (list == null) {
            list = Collections.emptyList();
        }
        return list;
    }

    public List<ResolveInfo> queryIntentServicesInternal(Intent intent, String resolvedType, int flags, int userId) {
        int adjustedFlags = adjustFlags(flags);
        ComponentName component = intent.getComponent();
        // Unlike activities, both the component and the package are taken from the selector when
        // the intent has no component.
        if (component == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            component = intent.getComponent();
        }
        Intent selector = intent;
        if (component != null) {
            List<ResolveInfo> list = new ArrayList<>(1);
            ServiceInfo serviceInfo = getServiceInfo(component, adjustedFlags, userId);
            if (serviceInfo != null) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.serviceInfo = serviceInfo;
                list.add(resolveInfo);
            }
            return list;
        }
        synchronized (packageEntries) {
            String packageName = selector.getPackage();
            if (packageName == null) {
                // With no package all registered services are matched; with a package only that
                // package's services; an unknown package gives an empty list.
                return serviceResolver.queryIntentServicesWithFlags(selector, resolvedType, adjustedFlags, userId);
            }
            PackageParser.Package pkg = getPackage(packageName);
            if (pkg != null) {
                return serviceResolver.queryIntentServicesInternal(selector, resolvedType, adjustedFlags, pkg.services, userId);
            }
            return Collections.emptyList();
        }
    }

    public void removePackage(String packageName) {
        // Unregisters the package's components, then drops its entry and cached resources.
        // getPackagesForUid runs after the entry is removed, so remaining lists only the other
        // packages on the same appId. The nested monitors are taken in the same order as in
        // putPackage.
        synchronized (packageEntries) {
            PackageEntry entry = packageEntries.get(packageName);
            if (entry != null) {
                PackageParser.Package pkg = entry.pkg;
                if (pkg != null) {
                    removePackageComponents(pkg);
                    packageEntries.remove(packageName);
                    resourcesCache.remove(packageName);
                    if (pkg.mExtras instanceof PackageSettingEx) {
                        int appId = ((PackageSettingEx) pkg.mExtras).appId;
                        String[] remaining = getPackagesForUid(appId);
                        synchronized (uidToPackage) {
                            // The appId mapping is moved only when it pointed at this package. For
                            // example, with A, B and C put in that order on appId 10060 and the
                            // map pointing at C, removing C moves the mapping to B.
                            if (packageName.equals(uidToPackage.get(appId))) {
                                if (remaining.length > 0) {
                                    uidToPackage.put(appId, remaining[remaining.length - 1]);
                                } else {
                                    uidToPackage.remove(appId);
                                }
                            }
                        }
                        // The shared-user key is released only when no package uses the appId any
                        // more.
                        if (remaining.length == 0) {
                            synchronized (sharedUserIds) {
                                sharedUserIds.remove(PackageEntry.getSharedUserKey(pkg));
                            }
                        }
                    }
                    synchronized (permissionsByPackage) {
                        permissionsByPackage.remove(packageName);
                    }
                }
            }
        }
    }

    @Override
    public ResolveInfo resolveActivityAsUser(Intent intent, int flags, int userId) {
        // The MIME type is resolved through the host ContentResolver before resolving.
        return resolveIntent(intent, intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()),
                flags, userId);
    }

    @Override
    public ProviderInfo resolveContentProvider(String authority, int flags, int userId) {
        // The authority is looked up in providersByAuthority. The owning package must still pass
        // isEntryValid, and the AppIdRegistry check is applied after the info is generated;
        // failing either gives null.
        int adjustedFlags = adjustFlags(flags);
        PackageParser.Provider provider = findProvider(authority);
        if (provider != null) {
            PackageParser.Package pkg = getPackage(provider.owner.packageName);
            if (pkg != null) {
                ProviderInfo info = PackageInfoGenerator.generateProviderInfo(provider, adjustedFlags,
                        ((PackageSettingEx) pkg.mExtras).getUserState(userId), userId, null);
                if (info != null && AppIdRegistry.isAllowed(provider.info, adjustedFlags, userId)) {
                    ComponentFixer.fixComponentInfo(info);
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId) {
        // Flags are widened here and again inside the query; widening is an OR, so the second pass
        // changes nothing.
        int adjustedFlags = adjustFlags(flags);
        return chooseBestResolve(intent, resolvedType, adjustedFlags,
                queryIntentActivitiesInternal(intent, resolvedType, adjustedFlags, userId), userId);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) {
        // Returns the first matching service, or null when nothing matches.
        List<ResolveInfo> list = queryIntentServicesInternal(intent, resolvedType, adjustFlags(flags), userId);
        if (list != null && list.size() >= 1) {
            return list.get(0);
        }
        return null;
    }

    public ServiceInfo resolveServiceInfo(Intent intent) {
        // Resolves against the host device through HostPackageResolver, not against virtual
        // packages.
        return getParams().resolveServiceInfo(intent);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags, int userId)
            throws RemoteException {
        // A null component is ignored; otherwise the new state is stored per user under the
        // packageEntries monitor.
        if (componentName == null) {
            return;
        }
        synchronized (packageEntries) {
            ComponentEnabledSettings.forUser(userId).setComponentEnabledSetting(componentName, newState);
        }
    }

    @Deprecated
    public boolean uninstallPackage(String packageName, boolean keepData) {
        // A null config means static-library dependencies are also uninstalled, and only the
        // success flag is returned.
        return uninstallPackageFromConfig(packageName, (UnInstallConfig) null).isSucceed();
    }

    @Override
    public ResultParcel uninstallPackageFromConfig(String packageName, String configJson) throws RemoteException {
        UnInstallConfig unInstallConfig = null;
        try {
            if (!TextUtils.isEmpty(configJson)) {
                JSONObject object = new JSONObject(configJson);
                unInstallConfig = new UnInstallConfig.Builder().build();
                unInstallConfig.readFromJSONObject(object);
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
        return uninstallPackageFromConfig(packageName, unInstallConfig);
    }

    private HostPackageResolver getParams() {
        // Attached on every call before it is returned.
        params.attach(this);
        return params;
    }

    private String findStaticLibraryPath(String libraryName, long version) {
        // Uses the raw entry, so the library's own isEntryValid is not checked. The version must
        // equal exactly, and the path returned is the package file under the entry's dataAppDir,
        // only if that file exists.
        PackageEntry entry = findEntry(libraryName);
        if (entry != null) {
            PackageParser.Package pkg = entry.pkg;
            if (pkg != null && pkg.staticSharedLibVersion == version) {
                PackageSettingEx setting = entry.getSetting();
                if (setting != null && setting.getEnvironment() != null) {
                    File dataAppPackageFile = HostEnvironment.getDataAppPackageFile(
                            new File(setting.getEnvironment().dataAppDir));
                    if (dataAppPackageFile.exists()) {
                        return dataAppPackageFile.getAbsolutePath();
                    }
                }
            }
        }
        return null;
    }

    public ResultParcel installPackage(String path, NewInstallConfig installConfig, String referrer) {
        // Passes the NewInstallConfig and referrer straight to the helper.
        return installer.install(path, installConfig, referrer);
    }

    public ResultParcel uninstallPackageFromConfig(String packageName, UnInstallConfig unInstallConfig) {
        // The library list is read before uninstalling because getPackage returns null once the
        // package is removed.
        List<String> usesStaticLibraries = getUsesStaticLibraries(packageName);
        ResultParcel result = installer.uninstall(packageName, unInstallConfig);
        boolean removeDependencies = unInstallConfig == null || !unInstallConfig.isKeepDependencies();
        if (result.isSucceed() && removeDependencies && usesStaticLibraries != null) {
            // Each library is uninstalled with a null config and its result ignored; only the main
            // package's result is returned.
            for (String library : usesStaticLibraries) {
                installer.uninstall(library, null);
            }
        }
        return result;
    }

    private PackageInfo buildPackageInfo(PackageParser.Package pkg, int flags) {
        // Builds with widened flags and the host gids; any exception is logged and gives null.
        try {
            return PackageInfoGenerator.generatePackageInfo(pkg, adjustFlags(flags), gids);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public ResultParcel installPackageFromConfig(String path, InstallConfig installConfig, String referrer) {
        NewInstallConfig newInstallConfig = null;
        // A null config stays null, so the installer uses its defaults.
        if (installConfig != null) {
            try {
                NewInstallConfig.Builder builder = new NewInstallConfig.Builder();
                builder.setIgnorePackageList(installConfig.isIgnorePackageList());
                // installFlags is set to 128 only when downgrade is allowed.
                SessionParams sessionParams = new SessionParams(1);
                if (installConfig.isAllowDowngrade()) {
                    sessionParams.installFlags = 128;
                }
                builder.setSessionParams(sessionParams);
                builder.setMutableDataAppDir(installConfig.isMutableDataAppDir());
                builder.setExtras(installConfig.getExtras());
                builder.setDisableDex2Oat(installConfig.isDisableDex2Oat());
                builder.setEnableMoveFileMode(installConfig.isEnableMoveFileMode());
                builder.setDisableExtractNativeLibs(installConfig.isDisableExtractNativeLibs());
                builder.setLazyDex2Oat(installConfig.isLazyDex2Oat());
                newInstallConfig = builder.build();
            } catch (Exception e) {
                AppLogger.w(e);
            }
        }
        return installer.install(path, newInstallConfig, referrer);
    }

    public PackageEntry getEntry(String packageName) {
        PackageEntry entry;
        // The entry is read under the monitor, but the isEntryValid disk check runs after the
        // monitor is released.
        synchronized (packageEntries) {
            entry = packageEntries.get(packageName);
        }
        if (isEntryValid(entry)) {
            return entry;
        }
        return null;
    }

    private void removePackageComponents(PackageParser.Package pkg) {
        // Reverses addPackageComponents for a package; a null package does nothing.
        if (pkg == null) {
            return;
        }
        int activityCount = pkg.activities.size();
        for (int i = 0; i < activityCount; i++) {
            activityResolver.removeActivity(pkg.activities.get(i), "activity");
        }
        int serviceCount = pkg.services.size();
        for (int i = 0; i < serviceCount; i++) {
            serviceResolver.removeService(pkg.services.get(i));
        }
        int receiverCount = pkg.receivers.size();
        for (int i = 0; i < receiverCount; i++) {
            receiverResolver.removeActivity(pkg.receivers.get(i), "receiver");
        }
        int providerCount = pkg.providers.size();
        for (int i = 0; i < providerCount; i++) {
            PackageParser.Provider provider = pkg.providers.get(i);
            providerResolver.removeProvider(provider);
            // Authorities are split on ';' the same way as when they were added, so each
            // registered key is removed.
            String[] authorities = provider.info.authority.split(";");
            synchronized (providersByAuthority) {
                for (String authority : authorities) {
                    providersByAuthority.remove(authority);
                }
            }
        }
        int permissionCount = pkg.permissions.size();
        for (int i = 0; i < permissionCount; i++) {
            permissions.remove(pkg.permissions.get(i).className);
        }
        int permissionGroupCount = pkg.permissionGroups.size();
        for (int i = 0; i < permissionGroupCount; i++) {
            permissionGroups.remove(pkg.permissionGroups.get(i).className);
        }
    }

    private void putPackage(PackageEntry entry) {
        // A null entry is ignored. Components of any earlier version with the same name are
        // removed first, so a reinstall does not leave stale components in the resolvers.
        if (entry == null) {
            return;
        }
        removePackageComponents(findPackage(entry.packageName));
        synchronized (packageEntries) {
            try {
                PackageParser.Package pkg = entry.pkg;
                ApplicationInfo applicationInfo;
                if (pkg != null && (applicationInfo = pkg.applicationInfo) != null) {
                    String sourceDir = applicationInfo.sourceDir;
                    // An entry whose source file is missing is skipped without a log and is not
                    // indexed.
                    if (!TextUtils.isEmpty(sourceDir) && new File(sourceDir).exists()) {
                        // Components are registered before fixApplicationInfo runs, and
                        // addPackageComponents itself fills in missing process names.
                        addPackageComponents(pkg);
                        fixApplicationInfo(pkg);
                        packageEntries.put(pkg.packageName, entry);
                        PackageSettingEx setting = (PackageSettingEx) pkg.mExtras;
                        uidToPackage.put(setting.appId, pkg.packageName);
                        sharedUserIds.put(PackageEntry.getSharedUserKey(pkg), setting.appId);
                        resourcesCache.remove(pkg.packageName);
                        // Runs after the entry is stored, because findStaticLibraryPath finds this
                        // library through packageEntries.
                        removeSharedLibraryDependents(entry.pkg);
                        AppLogger.d("put package [" + entry.packageName + "] ");
                    }
                } else {
                    // Logged only when the package or its applicationInfo is null; a missing
                    // source file is not logged.
                    AppLogger.e("put package [" + entry.packageName + "], package or applicationInfo is null");
                }
            } catch (Exception e) {
                // An exception part-way is logged; steps done before it are not undone.
                AppLogger.w("put package [" + entry.packageName + "]", e);
            }
        }
    }

    private ResolveInfo chooseBestResolve(Intent intent, String resolvedType, int flags, List<ResolveInfo> list,
            int userId) {
        if (list != null) {
            int size = list.size();
            if (size == 1) {
                return list.get(0);
            }
            if (size > 1) {
                // Resolution details are logged only when the caller set FLAG_DEBUG_LOG_RESOLUTION
                // on the intent.
                boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
                ResolveInfo first = list.get(0);
                ResolveInfo second = list.get(1);
                if (debug) {
                    AppLogger.dt("IPackageManager", first.activityInfo.name + "=" + first.priority + " vs "
                            + second.activityInfo.name + "=" + second.priority);
                }
                if (first.priority == second.priority && first.preferredOrder == second.preferredOrder
                        && first.isDefault == second.isDefault) {
                    ResolveInfo preferred = resolvePriority(intent, resolvedType, flags, list, first.priority, true,
                            false, debug, userId);
                    if (preferred != null) {
                        return preferred;
                    }
                    return list.get(0);
                }
                return list.get(0);
            }
        }
        return null;
    }

    public PackageParser.Package findPackage(String packageName) {
        // Needs only a parsed package with applicationInfo and no source-file check, so putPackage
        // can unregister an old version whose file is already gone.
        synchronized (packageEntries) {
            PackageEntry entry = packageEntries.get(packageName);
            if (entry != null) {
                PackageParser.Package pkg = entry.pkg;
                if (pkg != null && pkg.applicationInfo != null) {
                    return pkg;
                }
            }
            return null;
        }
    }

    public PackageEntry findEntry(String packageName) {
        // Returns the raw entry with no validity check.
        synchronized (packageEntries) {
            return packageEntries.get(packageName);
        }
    }

    private boolean isEntryValid(PackageEntry entry) {
        // Valid means a parsed package with applicationInfo whose sourceDir is non-empty and names
        // a file that exists on disk.
        if (entry != null) {
            PackageParser.Package pkg = entry.pkg;
            if (pkg != null) {
                ApplicationInfo applicationInfo = pkg.applicationInfo;
                if (applicationInfo == null) {
                    return false;
                }
                String sourceDir = applicationInfo.sourceDir;
                if (!TextUtils.isEmpty(sourceDir) && new File(sourceDir).exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    private int adjustFlags(int flags) {
        // Flags pass through unchanged below API 24.
        if (Build.VERSION.SDK_INT < 24) {
            return flags;
        }
        // match both direct-boot aware and unaware components when neither is requested
        if ((flags & 0xc0000) == 0) {
            flags |= 0xc0000;
        }
        return flags;
    }

    private List<ResolveInfo> queryReceivers(Intent intent, String resolvedType, int flags, int userId,
            boolean includeAllReceivers) {
        int adjustedFlags = adjustFlags(flags);
        ComponentName component = intent.getComponent();
        if (component == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            component = intent.getComponent();
        }
        Intent selector = intent;
        if (component != null) {
            List<ResolveInfo> list = new ArrayList<>(1);
            ActivityInfo receiverInfo = getReceiverInfo(component, adjustedFlags, userId);
            if (receiverInfo != null) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.activityInfo = receiverInfo;
                list.add(resolveInfo);
            }
            return list;
        }
        synchronized (packageEntries) {
            String packageName = selector.getPackage();
            if (packageName == null) {
                return receiverResolver.queryIntent(selector, resolvedType, adjustedFlags, userId);
            }
            PackageParser.Package pkg = getPackage(packageName);
            if (pkg != null) {
                return receiverResolver.queryIntentForPackage(selector, resolvedType, adjustedFlags, pkg.receivers,
                        userId);
            }
            return Collections.emptyList();
        }
    }

    private List<ResolveInfo> queryProviders(Intent intent, String resolvedType, int flags, int userId) {
        // Same flow again for providers, using providerResolver and the package's provider list.
        int adjustedFlags = adjustFlags(flags);
        ComponentName component = intent.getComponent();
        if (component == null && intent.getSelector() != null) {
            intent = intent.getSelector();
            component = intent.getComponent();
        }
        Intent selector = intent;
        if (component != null) {
            List<ResolveInfo> list = new ArrayList<>(1);
            ProviderInfo providerInfo = getProviderInfo(component, adjustedFlags, userId);
            if (providerInfo != null) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.providerInfo = providerInfo;
                list.add(resolveInfo);
            }
            return list;
        }
        synchronized (packageEntries) {
            String packageName = selector.getPackage();
            if (packageName == null) {
                return providerResolver.queryIntent(selector, resolvedType, adjustedFlags, userId);
            }
            PackageParser.Package pkg = getPackage(packageName);
            if (pkg != null) {
                return providerResolver.queryIntentForPackage(selector, resolvedType, adjustedFlags, pkg.providers,
                        userId);
            }
            return Collections.emptyList();
        }
    }

    private static int compareProviderInitOrder(ProviderInfo providerInfo1, ProviderInfo providerInfo2) {
        // Arguments are swapped so higher initOrder sorts first; for initOrders 3 and 7,
        // compare(7, 3) is positive, so 7 comes before 3.
        return Integer.compare(providerInfo2.initOrder, providerInfo1.initOrder);
    }

    private PackageParser.Provider findProvider(String authority) {
        // Guarded by its own monitor, so callers need not hold packageEntries.
        synchronized (providersByAuthority) {
            return providersByAuthority.get(authority);
        }
    }

    private ResolveInfo resolvePriority(Intent intent, String resolvedType, int flags, List<ResolveInfo> list,
            int priority, boolean always, boolean removeMatches, boolean debug, int userId) {
        return null;
    }

    private void removeSharedLibraryDependents(PackageParser.Package pkg) {
        // Runs when a static library is put. Its name-plus-version key is removed from the pending
        // map, and each waiting ApplicationInfo has the library path appended. If no path is found
        // the dependent is still removed from the map and keeps its old list.
        if (pkg == null) {
            return;
        }
        String staticSharedLibName = pkg.staticSharedLibName;
        // Only packages that are static shared libraries have waiting dependents.
        if (staticSharedLibName == null) {
            return;
        }
        long staticSharedLibVersion = pkg.staticSharedLibVersion;
        List<ApplicationInfo> dependents = pendingSharedLibraries.remove(staticSharedLibName + staticSharedLibVersion);
        if (dependents == null || dependents.size() == 0) {
            return;
        }
        for (ApplicationInfo info : dependents) {
            String[] sharedLibraryFiles = info.sharedLibraryFiles;
            if (sharedLibraryFiles == null) {
                sharedLibraryFiles = new String[0];
            }
            List<String> libraryFiles = new ArrayList<>(Arrays.asList(sharedLibraryFiles));
            String libraryPath = findStaticLibraryPath(staticSharedLibName, staticSharedLibVersion);
            if (libraryPath != null) {
                libraryFiles.add(libraryPath);
            }
            info.sharedLibraryFiles = libraryFiles.toArray(new String[0]);
            if (AndroidVersionCompat.isS() && Build.VERSION.SDK_INT >= 26) {
                // On Android S and later the generator also updates each dependent's
                // shared-library data.
                PackageInfoGenerator.updateSharedLibraries(info, info.sharedLibraryFiles);
            }
        }
    }

    private void addPackageComponents(PackageParser.Package pkg) {
        // Gives each component the package name as its process when none was set, then registers
        // it with the matching resolver.
        int activityCount = pkg.activities.size();
        for (int i = 0; i < activityCount; i++) {
            PackageParser.Activity activity = pkg.activities.get(i);
            ActivityInfo info = activity.info;
            if (info.processName == null) {
                info.processName = info.packageName;
            }
            activityResolver.addActivity(activity, "activity");
        }
        int serviceCount = pkg.services.size();
        for (int i = 0; i < serviceCount; i++) {
            PackageParser.Service service = pkg.services.get(i);
            ServiceInfo info = service.info;
            if (info.processName == null) {
                info.processName = info.packageName;
            }
            serviceResolver.addService(service);
        }
        int receiverCount = pkg.receivers.size();
        for (int i = 0; i < receiverCount; i++) {
            PackageParser.Activity receiver = pkg.receivers.get(i);
            ActivityInfo info = receiver.info;
            if (info.processName == null) {
                info.processName = info.packageName;
            }
            receiverResolver.addActivity(receiver, "receiver");
        }
        int providerCount = pkg.providers.size();
        for (int i = 0; i < providerCount; i++) {
            PackageParser.Provider provider = pkg.providers.get(i);
            ProviderInfo info = provider.info;
            if (info.processName == null) {
                info.processName = info.packageName;
            }
            providerResolver.addProvider(provider);
            String[] authorities = provider.info.authority.split(";");
            synchronized (providersByAuthority) {
                for (String authority : authorities) {
                    // A later package that claims an authority already in the map does not replace
                    // its owner.
                    if (!providersByAuthority.containsKey(authority)) {
                        providersByAuthority.put(authority, provider);
                    }
                }
            }
            providerResolver.addProvider(provider);
        }
        int permissionCount = pkg.permissions.size();
        for (int i = 0; i < permissionCount; i++) {
            PackageParser.Permission permission = pkg.permissions.get(i);
            // Permissions are keyed by info.name, and groups by className below.
            permissions.put(permission.info.name, permission);
        }
        int permissionGroupCount = pkg.permissionGroups.size();
        for (int i = 0; i < permissionGroupCount; i++) {
            PackageParser.PermissionGroup permissionGroup = pkg.permissionGroups.get(i);
            permissionGroups.put(permissionGroup.className, permissionGroup);
        }
        synchronized (permissionsByPackage) {
            // Stores only the requested permissions that PermissionCompat treats as dangerous.
            permissionsByPackage.put(pkg.packageName, PermissionCompat.filterDangerous(pkg.requestedPermissions));
        }
    }

    public static int compareSignatures(Signature[] signatures, Signature[] otherSignatures) {
        // Returns PackageManager's SIGNATURE_* codes: both null gives 1 (neither signed), only the
        // first null gives -1, only the second null gives -2, and a mismatch gives -3.
        if (signatures == null) {
            return otherSignatures != null ? -1 : 1;
        }
        if (otherSignatures == null) {
            return -2;
        }
        if (signatures.length != otherSignatures.length) {
            return -3;
        }
        // A single signature on each side is compared directly.
        if (signatures.length == 1) {
            return signatures[0].equals(otherSignatures[0]) ? 0 : -3;
        }
        // Longer arrays are compared as sets, so order does not matter: [A,B] against [B,A] gives
        // 0, while [A,A] against [A,B] has equal lengths but sets {A} and {A,B}, giving -3.
        Set<Signature> set = new LinkedHashSet<>();
        for (Signature signature : signatures) {
            set.add(signature);
        }
        Set<Signature> otherSet = new LinkedHashSet<>();
        for (Signature signature : otherSignatures) {
            otherSet.add(signature);
        }
        if (!set.equals(otherSet)) {
            return -3;
        }
        return 0;
    }

    private PackageDetailInfo buildPackageDetailInfo(PackageEntry entry, int flags) {
        // null when the entry or its package is null or the PackageInfo fails to build. ABI
        // strings and install times are filled only when the entry's setting is present.
        if (entry != null) {
            PackageParser.Package pkg = entry.pkg;
            if (pkg != null) {
                PackageInfo packageInfo = buildPackageInfo(pkg, flags);
                if (packageInfo != null) {
                    PackageDetailInfo info = new PackageDetailInfo();
                    info.packageName = entry.packageName;
                    info.packageInfo = packageInfo;
                    info.referrer = entry.referrer;
                    PackageSettingEx setting = entry.setting;
                    if (setting != null) {
                        info.primaryCpuAbiString = setting.primaryCpuAbiString;
                        info.secondaryCpuAbiString = setting.secondaryCpuAbiString;
                        info.firstInstallTime = setting.firstInstallTime;
                        info.lastUpdateTime = setting.lastUpdateTime;
                    }
                    return info;
                }
            }
        }
        return null;
    }
}
