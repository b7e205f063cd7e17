/*
 * Wraps the system package manager binder interface for package, application and component
 * lookups, intent resolution, permission checks and enabling or disabling apps and components.
 * get() lazily builds one shared instance, and getService() from ServiceHolder supplies the typed
 * interface. User ids come from UserIdProvider. Default paths for installed packages and activity
 * queries use the host user id from getUserId(), while other calls use UserIdProvider.getUserId().
 * Error handling differs by method: info lookups, uid lookup, installed packages, activity queries
 * and provider or intent resolution rethrow RemoteException wrapped in RuntimeException.
 * Permission checks, enabled-state reads, packages-for-uid and service resolution log the error
 * and return a fallback value.
 */
package com.calvitia.sdk.context.systemservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.reflect.RefHelper;

import java.util.Collections;
import java.util.List;

public class HostPackageManager extends ServiceHolder<IPackageManager> {

    public static final int PACKAGE_REMOVED = 0;
    public static final int PACKAGE_REPLACED = 3;
    private static HostPackageManager instance;

    public HostPackageManager() {
        super("package");
    }

    public static void init() {
        instance = new HostPackageManager();
    }

    /**
     * Returns flags unchanged; userId is not read.
     */
    private int filterFlags(int flags, int userId) {
        return flags;
    }

    // Intent.FLAG_DIRECT_BOOT_AUTO (0x100) maps to PackageManager.MATCH_DIRECT_BOOT_AUTO (0x10000000)
    private int applyFlags(int flags, int userId, Intent intent) {
        // Example: flags 0 with an intent carrying 0x100 become 0x10000000. A null intent, or one
        // without that bit, leaves flags as passed.
        if(intent != null) {
            if((intent.getFlags() & 0x100) != 0){
                flags |= 0x10000000;
            }
        }
        return flags;
    }

    public static HostPackageManager get() {
        if (instance == null) {
            init();
        }

        return instance;
    }

    @Override
    public IPackageManager newStubInterface(IBinder binder) {
        return IPackageManager.Stub.asInterface(binder);
    }

    /**
     * Checks against the UserIdProvider user id. Any failure is logged and reported as
     * PERMISSION_DENIED, so a failed call looks the same as a denial.
     */
    public int checkPermission(String permissionName, String permissionPkg) {
        try {
            return getService().checkPermission(permissionName, permissionPkg,
                    UserIdProvider.getUserId());
        } catch (Throwable e) {
            AppLogger.e(e);
        }

        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * Any exception is logged and reported as COMPONENT_ENABLED_STATE_DEFAULT.
     */
    public int getApplicationEnabledSetting(String pkg, int callingUid) {
        try {
            return getService().getApplicationEnabledSetting(pkg, callingUid);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
    }

    public ApplicationInfo getApplicationInfo(String pkg, int flag) throws PackageManager.NameNotFoundException{
        ApplicationInfo info;
        int flags = flag;
        try {
            if (AndroidVersionCompat.isT()) {
                info = getService().getApplicationInfo(pkg, flags, UserIdProvider.getUserId());
            } else {
                info = getService().getApplicationInfo(pkg, flags, UserIdProvider.getUserId());
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        // A null reply from the service means the package is unknown, so it becomes
        // NameNotFoundException. A RemoteException has already been rethrown unchecked above.
        if(info == null) {
            throw new PackageManager.NameNotFoundException(pkg);
        }
        return info;
    }

    /**
     * Swallows every Throwable without logging, including the RuntimeException that wraps a
     * RemoteException, so null means either a missing package or a failed call.
     */
    public ApplicationInfo getApplicationInfoOrNull(String pkg, int flag) {
        try {
            return getApplicationInfo(pkg, flag);
        } catch (Throwable e) {
        }
        return null;
    }

    public int getComponentEnabledSetting(ComponentName name) {
        try {
            return getService().getComponentEnabledSetting(name, UserIdProvider.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
    }

    public List<PackageInfo> getInstalledPackages(int flags) {
        // Uses the host user id from getUserId(), not UserIdProvider.getUserId().
        return getInstalledPackagesAsUser(flags, getUserId());
    }

    public List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        try {
            ParceledListSlice slice;
            if (AndroidVersionCompat.isT()) {
                slice = getService().getInstalledPackages(filterFlags(flags, userId), userId);
            } else {
                slice = getService().getInstalledPackages(filterFlags(flags, userId), userId);
            }
            // A null slice becomes an empty list, so this method never returns null; a
            // RemoteException is still rethrown unchecked.
            if(slice == null){
                return Collections.emptyList();
            }
            return slice.getList();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public Intent getLaunchIntentForPackage(String packageName) {
        // First looks for a MAIN activity in the info category. If there is none, it tries the
        // launcher category, and the first match wins. Example: a package with only a launcher
        // activity gets an intent carrying CATEGORY_LAUNCHER.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_INFO);
        resolveIntent.setPackage(packageName);
        List<ResolveInfo> ris = queryIntentActivities(resolveIntent, 0);

       if (ris == null || ris.size() <= 0) {
            // Otherwise, try to find a main launcher activity.
            resolveIntent.removeCategory(Intent.CATEGORY_INFO);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageName);
            ris = queryIntentActivities(resolveIntent, 0);
        }
        // Reached with no match in either category; the caller receives null rather than an
        // intent.
        if (ris == null || ris.size() <= 0) {
            return null;
        }
        // Copies the resolving intent so the result keeps ACTION_MAIN, the matched category and
        // the package. setFlags then replaces any flags with NEW_TASK, and setClassName pins the
        // first match's component.
        Intent intent = new Intent(resolveIntent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(ris.get(0).activityInfo.packageName, ris.get(0).activityInfo.name);
        return intent;
    }

    public PackageInfo getPackageInfo(String pkg, int flag) throws PackageManager.NameNotFoundException{
        PackageInfo info;
        int flags = flag;
        try {
            if (AndroidVersionCompat.isT()) {
                info = getService().getPackageInfo(pkg, flags, UserIdProvider.getUserId());
            } else {
                info = getService().getPackageInfo(pkg, flags, UserIdProvider.getUserId());
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        if(info == null) {
            throw new PackageManager.NameNotFoundException(pkg);
        }
        return info;
    }

    public PackageInfo getPackageInfoOrNull(String pkg, int flag) {
        try {
            return getPackageInfo(pkg, flag);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Forwards packageName, the caller's userId, then the UserIdProvider user id, in that order; a
     * RemoteException is rethrown unchecked.
     */
    public int getPackageUid(String packageName, int userId) {
        try {
            if (AndroidVersionCompat.isT()) {
                return getService().getPackageUid(packageName, userId, UserIdProvider.getUserId());
            } else {
                return getService().getPackageUid(packageName, userId, UserIdProvider.getUserId());
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public String[] getPackagesForUid(int uid) {
        try {
            String[] packages = getService().getPackagesForUid(uid);
            // Never returns null: an empty array stands for both "no packages" and a failed call.
            if(packages != null) {
                return packages;
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }

        return new String[0];
    }

    public int getUserId() {
        // Host user id, used by the default paths of getInstalledPackages and
        // queryIntentActivities.
        return UserIdProvider.getHostUserId();
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return queryIntentActivitiesAsUser(intent, flags, getUserId());
    }

    public List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int flags, int userId) {
        try {
            ParceledListSlice listSlice;
            if (AndroidVersionCompat.isT()) {
                // The MIME type is resolved through the host content resolver. The flags go
                // through applyFlags, so FLAG_DIRECT_BOOT_AUTO on the intent adds the direct-boot
                // match flag.
                listSlice = getService().queryIntentActivities(intent,
                        intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()),
                        applyFlags(flags, userId, intent), userId);
            }else {
                listSlice = getService().queryIntentActivities(intent,
                        intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()),
                        applyFlags(flags, userId, intent), userId);
            }
            // A null slice becomes an empty list; getLaunchIntentForPackage relies on this result
            // when it checks for matches.
            if(listSlice == null){
                return Collections.emptyList();
            }

            return listSlice.getList();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike resolveServiceAsUser, the flags here are sent without applyFlags, and a
     * RemoteException is rethrown rather than logged.
     */
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        try {
            if (AndroidVersionCompat.isT()) {
                return getService().resolveIntent(intent,
                        intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()), flags,
                        UserIdProvider.getUserId());
            } else {
                return getService().resolveIntent(intent,
                        intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()), flags,
                        UserIdProvider.getUserId());
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public ProviderInfo resolveContentProvider(String name, int flags) {
        try {
            if (AndroidVersionCompat.isT()) {
                return getService().resolveContentProvider(name, flags,
                        UserIdProvider.getUserId());
            } else {
                return getService().resolveContentProvider(name, flags,
                        UserIdProvider.getUserId());
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public ResolveInfo resolveService(Intent intent, int flags) {
        // Uses UserIdProvider.getUserId() rather than the host user id from getUserId().
        return resolveServiceAsUser(intent, flags, UserIdProvider.getUserId());
    }

    public ResolveInfo resolveServiceAsUser(Intent intent, int flags, int userId) {
        try {
            if (AndroidVersionCompat.isT()) {
                return getService().resolveService(intent,
                        intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()),
                        applyFlags(flags, userId, intent), userId);
            } else {
                return getService().resolveService(intent,
                        intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()),
                        applyFlags(flags, userId, intent), userId);
            }
        } catch (Throwable e) {
            // Any Throwable, including a failure while resolving the MIME type, is logged and
            // turned into a null result.
            AppLogger.e(e);
        }
        return null;
    }

    public void setApplicationEnabledSetting(String pkg, int newState, int flags,
            int userId, String callingPackage) {
        try {
            // All arguments, including userId and callingPackage, are forwarded as given; failures
            // are logged only.
            getService().setApplicationEnabledSetting(pkg, newState, flags, userId, callingPackage);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void setComponentEnabledSetting(ComponentName name, int newState, int flags) {
        try {
            // Logs and swallows failures from the throwing variant.
            setComponentEnabledSettingOrThrow(name, newState, flags);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    public void setComponentEnabledSettingOrThrow(ComponentName componentName, int newState, int flags) throws Throwable{
        // From T the stub takes a calling package as its fifth argument, filled with the host
        // package. Earlier releases call the four-argument form by name through RefHelper. Errors
        // reach the caller.
        if (AndroidVersionCompat.isT()) {
            getService().setComponentEnabledSetting(componentName, newState, flags, UserIdProvider.getUserId(),
                    HostContext.getPackageName());
        } else {
            RefHelper.callMethod(getService(), "setComponentEnabledSetting", componentName, newState, flags,
                    UserIdProvider.getUserId());
        }
    }

}
