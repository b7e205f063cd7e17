/*
 * Forwards package queries, installs, uninstalls and component settings from the client side to a
 * remote IPackageManager service (a ServiceProxy named "package"), turning most remote failures
 * into a logged fallback value instead of an exception. Each remote call gets the service through
 * getService() and casts it; asInterface wraps the raw binder for the base class. Component,
 * provider and intent lookups fill in the user id from ProxyEnvironment when the caller gives
 * none. List results are unwrapped from their parcel containers into plain lists, which are empty
 * on a null reply or a failure. The single instance comes from getInstance() or get(), and
 * permission checks go on to PermissionManagerProxy.
 */
package com.calvitia.sdk.manager;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ParceledListSlice;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.virtualservice.ServiceProxy;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.IntentRules;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.EnvironmentInfo;
import com.calvitia.sdk.model.InstallConfig;
import com.calvitia.sdk.model.PackageDetailInfo;
import com.calvitia.sdk.model.ResultParcel;
import com.calvitia.sdk.model.UnInstallConfig;
import com.calvitia.sdk.proxy.ProxyEnvironment;
import com.calvitia.sdk.server.virtualservice.am.LaunchActivityInfo;
import com.calvitia.sdk.server.virtualservice.pm.IPackageInstaller;
import com.calvitia.sdk.server.virtualservice.pm.IPackageManager;
import com.calvitia.sdk.server.virtualservice.pm.ParcelableList;
import com.calvitia.sdk.server.virtualservice.pm.ReceiverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A singleton with a private constructor, so instances come only from getInstance() or get().
 */
public final class PackageManagerProxy extends ServiceProxy {
    /**
     * Created lazily on the first getInstance() call, under the class lock.
     */
    private static PackageManagerProxy instance;
    /**
     * A single holder is reused across calls, and getPackageManagerHolder() points it at the
     * current service each time before handing it out.
     */
    private final PackageManagerHolder packageManagerHolder;

    private PackageManagerProxy() {
        // The holder starts with no service and is bound only through getPackageManagerHolder().
        super("package");
        this.packageManagerHolder = new PackageManagerHolder();
    }

    public static PackageManagerProxy getInstance() {
        // Creation happens inside the class lock, so concurrent first calls build a single
        // instance; the field is read again for the return after the block.
        synchronized (PackageManagerProxy.class) {
            if (instance == null) {
                instance = new PackageManagerProxy();
            }
        }
        return instance;
    }

    public static PackageManagerProxy get() {
        // Alias for getInstance(); both return the same object.
        return getInstance();
    }

    public IPackageManager asPackageManager(IBinder iBinder) {
        // Wraps a raw binder in the IPackageManager stub interface; asInterface delegates here.
        return IPackageManager.Stub.asInterface(iBinder);
    }

    public PackageManagerHolder getPackageManagerHolder() {
        // Rebinding on every call means users of the holder, such as isKnownPackage, work against
        // whatever service getService() returns at that moment rather than a cached one.
        this.packageManagerHolder.setPackageManager((IPackageManager) getService());
        return this.packageManagerHolder;
    }

    public int getSharedUserUid(String sharedUserName) {
        try {
            return ((IPackageManager) getService()).getUidForSharedUser(sharedUserName);
        } catch (Exception e) {
            AppLogger.e(e);
            // -1 marks a failed lookup.
            return -1;
        }
    }

    public EnvironmentInfo getEnvironmentInfo(String packageName) {
        try {
            // A null or empty name returns null without a remote call; a remote failure also
            // returns null.
            if (!TextUtils.isEmpty(packageName)) {
                return ((IPackageManager) getService()).getPackageEnvironmentInfo(packageName);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public String getInstallerPackageName(String packageName) {
        try {
            return ((IPackageManager) getService()).getInstallerPackageName(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public LaunchActivityInfo getLaunchActivityInfo(String packageName) {
        try {
            return ((IPackageManager) getService()).getLaunchActivityInfoForPackage(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public boolean isHostPackage(String packageName) {
        // Purely local, with no remote call: null or empty names count as the host, and anything
        // else must match the server host package name exactly. For example, "" gives true, while
        // a name that differs only in case gives false.
        return TextUtils.isEmpty(packageName) || MainPackageEnvironment.getServerHostPkgName().equals(packageName);
    }

    public String getHostPackage(String packageName) {
        try {
            return ((IPackageManager) getService()).getHostPackageName(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
            // On failure this falls back to the host's own package name instead of null, so
            // callers still get a name.
            return HostContext.getPackageName();
        }
    }

    public Intent getLaunchIntent(String packageName) {
        try {
            return ((IPackageManager) getService()).getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public boolean isKnownPackage(String packageName) {
        return getPackageManagerHolder().isKnownPackage(packageName);
    }

    public int getPackageUid(String packageName) {
        try {
            // Flags are 0 and the user is the current proxy user; -1 on failure.
            return ((IPackageManager) getService()).getPackageUid(packageName, 0, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            return -1;
        }
    }

    public void installPackageFromHost(String path) {
        // The result is discarded, and the referrer is ProxyEnvironment's package name, unlike
        // installPackage(String), which uses HostContext's.
        installPackage(path, (InstallConfig) null, ProxyEnvironment.getPackageName());
    }

    @Override
    public IInterface asInterface(IBinder iBinder) {
        return asPackageManager(iBinder);
    }

    public boolean isPackageInstalled(String packageName) {
        try {
            return ((IPackageManager) getService()).isPackageInstalled(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public String getFirstNameForReferrer(String referrer) {
        String firstName;
        try {
            List<String> namesForReferrer = ((IPackageManager) getService()).getNamesForReferrer(referrer);
            // Only the first reported name is kept, so ["a", "b"] gives "a"; a null list, an empty
            // list and a failure all give null.
            if (namesForReferrer == null || namesForReferrer.isEmpty()) {
                firstName = null;
            } else {
                firstName = namesForReferrer.get(0);
            }
            return firstName;
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public String[] getDangerousPermissions(String packageName) {
        try {
            return ((IPackageManager) getService()).getDangerousPermissions(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
            // An empty array rather than null on failure; a null reply from the service itself is
            // passed through as is.
            return new String[0];
        }
    }

    public boolean uninstallPackage(String packageName) {
        // Uses the default uninstall config; the two-argument overload reports failures as a
        // failure ResultParcel rather than an exception, so isSucceed() is read directly.
        return uninstallPackage(packageName, (UnInstallConfig) null).isSucceed();
    }

    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) {
        try {
            return ((IPackageManager) getService()).getPermissionGroupInfo(name, flags);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public ResultParcel installPackage(String path) {
        // Installs with the default config and the host context's package name as referrer.
        return installPackage(path, (InstallConfig) null, HostContext.getPackageName());
    }

    public ResultParcel uninstallPackage(String packageName, UnInstallConfig unInstallConfig) {
        if (unInstallConfig == null) {
            // A null config is replaced with the builder default so a JSON form can still be sent.
            unInstallConfig = new UnInstallConfig.Builder().build();
        }
        String configJson = null;
        // If serialisation throws, configJson stays null and the uninstall still goes ahead with a
        // null config string.
        try {
            configJson = unInstallConfig.toJSONObject().toString();
        } catch (Throwable th) {
            // the config is then passed on as null
        }
        try {
            ResultParcel resultParcel = ((IPackageManager) getService()).uninstallPackageFromConfig(packageName, configJson);
            // A null reply is turned into an exception here so the catch below reports it as a
            // failure ResultParcel; callers therefore never receive null.
            if (resultParcel == null) {
                throw new NullPointerException("unknown");
            }
            return resultParcel;
        } catch (Throwable th) {
            AppLogger.e(th);
            // Throwable is caught rather than just Exception, so errors also end up as a failure
            // result.
            return ResultParcel.failure(th);
        }
    }

    public boolean isPackageInstallationInProgress(String packageName) {
        try {
            return ((IPackageManager) getService()).isPackageInstallationInProgress(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
            // A failed call also gives false, which looks the same as "not in progress".
            return false;
        }
    }

    public ResultParcel installPackage(String path, InstallConfig installConfig, String referrer) {
        // Same config handling as uninstall: the default if null, and a null JSON string if
        // serialisation fails.
        if (installConfig == null) {
            installConfig = new InstallConfig.Builder().build();
        }
        String configJson = null;
        try {
            configJson = installConfig.toJSONObject().toString();
        } catch (Throwable th) {
            // the config is then passed on as null
        }
        try {
            // Unlike uninstall, a null reply passes through unchanged, and only Exception is
            // caught.
            return ((IPackageManager) getService()).installPackageFromConfig(path, configJson, referrer);
        } catch (Exception e) {
            AppLogger.e(e);
            return ResultParcel.failure(e);
        }
    }

    public String getServerPackageName() {
        try {
            return ((IPackageManager) getService()).getServerPackageName();
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public ResolveInfo resolveActivity(Intent intent, int flags) {
        // Resolves for the current proxy user.
        return resolveActivityAsUser(intent, flags, ProxyEnvironment.getUserId());
    }

    public ResolveInfo resolveActivityAsUser(Intent intent, int flags, int userId) {
        try {
            return ((IPackageManager) getService()).resolveActivityAsUser(intent, flags, userId);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public PermissionInfo getPermissionInfo(String name, int flags) {
        try {
            return ((IPackageManager) getService()).getPermissionInfo(name, flags);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public String getReferrer(String packageName) {
        try {
            return ((IPackageManager) getService()).getReferrer(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public PackageInfo getPackageInfo(String packageName, int flags) {
        try {
            return ((IPackageManager) getService()).getPackageInfo(packageName, flags);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public ProviderInfo getProviderInfo(ComponentName componentName, int flags) {
        try {
            return ((IPackageManager) getService()).getProviderInfo(componentName, flags, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    /**
     * The service an intent resolves to among the virtual packages of the user, or null.
     */
    public ServiceInfo resolveServiceInfo(Intent intent, int userId) {
        try {
            // Uses the intent's own type rather than a resolved one, with flags 0. It skips the
            // IntentRules check that resolveService(Intent, int) applies and calls the service
            // directly.
            ResolveInfo info = ((IPackageManager) getService()).resolveService(intent, intent.getType(), 0, userId);
            return info != null ? info.serviceInfo : null;
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        try {
            return ((IPackageManager) getService()).getApplicationInfo(packageName, flags);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public List<PackageDetailInfo> getInstalledPackageDetails(int flags) {
        try {
            // Taken before the remote call, so the logged time covers the call and the unwrapping.
            long uptimeMillis = SystemClock.uptimeMillis();
            ParcelableList<PackageDetailInfo> installedPackageDetails = ((IPackageManager) getService()).getInstalledPackageDetails(flags);
            if (installedPackageDetails != null) {
                List<PackageDetailInfo> list = installedPackageDetails.getItems();
                // For example, 12 items fetched in 30 ms log "count = 12, 30ms".
                AppLogger.d("getInstalledPackageDetails count = " + list.size() + ", " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms");
                return list;
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        // A null reply or a failure gives a new empty list, never null.
        return new ArrayList();
    }

    public PackageDetailInfo getPackageDetailInfo(String packageName, int flags) {
        try {
            return ((IPackageManager) getService()).getPackageDetailInfo(packageName, flags);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public int checkPermission(String permName, String packageName) {
        // The two arguments are passed on in swapped order. The permission manager takes them as
        // (packageName, permName), so keep this order if either signature changes.
        return PermissionManagerProxy.getInstance().checkPermission(packageName, permName);
    }

    public int checkUidSignatures(int uid, int otherUid) {
        try {
            // Only RemoteException is caught here, unlike the neighbouring methods, so other
            // runtime exceptions reach the caller; -3 is the failure value, the same one
            // checkSignatures uses.
            return ((IPackageManager) getService()).checkUidSignatures(uid, otherUid);
        } catch (RemoteException e) {
            AppLogger.e(e);
            return -3;
        }
    }

    public List<PackageInfo> getInstalledPackages(int flags) {
        try {
            // The slice is unwrapped into a list; a null slice and a failure both give a fresh
            // empty list, so callers need no null check. The other query methods below follow the
            // same pattern.
            ParceledListSlice<PackageInfo> installedPackages = ((IPackageManager) getService()).getInstalledPackages(flags);
            if (installedPackages != null) {
                return installedPackages.getList();
            }
            return new ArrayList();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public String getNameForUid(int uid) {
        try {
            return ((IPackageManager) getService()).getNameForUid(uid);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) {
        try {
            ParceledListSlice<ResolveInfo> queryIntentActivities = ((IPackageManager) getService()).queryIntentActivities(intent, resolvedType, flags, userId);
            if (queryIntentActivities != null) {
                return queryIntentActivities.getList();
            }
            return new ArrayList();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public String[] getPackagesForUid(int uid) {
        try {
            // An empty array on failure.
            return ((IPackageManager) getService()).getPackagesForUid(uid);
        } catch (Exception e) {
            AppLogger.e(e);
            return new String[0];
        }
    }

    public List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags, int userId) {
        try {
            ParceledListSlice<ResolveInfo> queryIntentReceivers = ((IPackageManager) getService()).queryIntentReceivers(intent, resolvedType, flags, userId);
            if (queryIntentReceivers != null) {
                return queryIntentReceivers.getList();
            }
            return new ArrayList();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public List<ResolveInfo> queryIntentContentProviders(Intent intent, String resolvedType, int flags, int userId) {
        try {
            ParceledListSlice<ResolveInfo> queryIntentContentProviders = ((IPackageManager) getService()).queryIntentContentProviders(intent, resolvedType, flags, userId);
            if (queryIntentContentProviders != null) {
                return queryIntentContentProviders.getList();
            }
            return new ArrayList();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public ActivityInfo getActivityInfo(ComponentName componentName, int flags) {
        try {
            // This lookup, like getServiceInfo, getReceiverInfo and getProviderInfo, takes the
            // user id from ProxyEnvironment; getInstrumentationInfo passes no user.
            return ((IPackageManager) getService()).getActivityInfo(componentName, flags, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public List<String> getInstalledPackageNames() {
        try {
            return ((IPackageManager) getService()).getInstalledPackageNames();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public ServiceInfo getServiceInfo(ComponentName componentName, int flags) {
        try {
            return ((IPackageManager) getService()).getServiceInfo(componentName, flags, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        // The MIME type is resolved through the host context's content resolver, so an intent with
        // a content URI gets its type before the query runs for the current proxy user.
        return queryIntentActivities(intent, intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()), flags, ProxyEnvironment.getUserId());
    }

    public InstrumentationInfo getInstrumentationInfo(ComponentName componentName, int flags) {
        try {
            return ((IPackageManager) getService()).getInstrumentationInfo(componentName, flags);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags) {
        try {
            ResolveInfo resolveIntent = ((IPackageManager) getService()).resolveIntent(intent, resolvedType, flags, ProxyEnvironment.getUserId());
            // When nothing resolves, a debug line is written for one specific action and
            // client-package pair; the result returned is the same either way.
            if (resolveIntent == null) {
                String action = intent.getAction();
                String virtualClientPkgName = VirtualClient.getInst().getVirtualClientPkgName();
                if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(virtualClientPkgName) && action.equals("android.speech.action.RECOGNIZE_SPEECH") && virtualClientPkgName.equals("com.google.android.apps.maps")) {
                    AppLogger.d("resolveIntent request speech " + virtualClientPkgName);
                }
            }
            return resolveIntent;
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public ActivityInfo getReceiverInfo(ComponentName componentName, int flags) {
        try {
            return ((IPackageManager) getService()).getReceiverInfo(componentName, flags, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        try {
            // Filters by process name and uid; an empty list on a null reply or a failure.
            ParceledListSlice<ProviderInfo> queryContentProviders = ((IPackageManager) getService()).queryContentProviders(processName, uid, flags);
            if (queryContentProviders != null) {
                return queryContentProviders.getList();
            }
            return new ArrayList();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public ProviderInfo resolveContentProvider(String authority, int flags) {
        try {
            // Authority lookup for the current proxy user; null when nothing matches or the call
            // fails.
            return ((IPackageManager) getService()).resolveContentProvider(authority, flags, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public ServiceInfo resolveService(Intent intent, int userId) {
        ServiceInfo serviceInfo;
        try {
            // intents matched by the rules are not resolved at all
            if (IntentRules.shouldIgnore(intent)) {
                return null;
            }
            // Delegates to the four-argument overload with the intent's own type and flags 0. That
            // overload already returns null on failure, so the catch here mainly guards
            // shouldIgnore and getType, for example a null intent.
            ResolveInfo resolveService = resolveService(intent, intent.getType(), 0, userId);
            if (resolveService != null) {
                serviceInfo = resolveService.serviceInfo;
            } else {
                serviceInfo = null;
            }
            return serviceInfo;
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public int checkSignatures(String packageName, String otherPackageName) {
        try {
            return ((IPackageManager) getService()).checkSignatures(packageName, otherPackageName);
        } catch (Exception e) {
            AppLogger.e(e);
            // -3 on failure.
            return -3;
        }
    }

    public IPackageInstaller getPackageInstaller() {
        try {
            // Null when the call fails.
            return ((IPackageManager) getService()).getPackageInstaller();
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        try {
            ((IPackageManager) getService()).setComponentEnabledSetting(componentName, newState, flags, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            // A failure is only logged, and the caller gets no sign that the setting was not
            // applied.
            AppLogger.e(e);
        }
    }

    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags, int userId) {
        try {
            ParceledListSlice<ResolveInfo> queryIntentServices = ((IPackageManager) getService()).queryIntentServices(intent, resolvedType, flags, userId);
            if (queryIntentServices != null) {
                return queryIntentServices.getList();
            }
            return new ArrayList();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) {
        try {
            // All arguments are passed through unchanged; null on failure.
            return ((IPackageManager) getService()).resolveService(intent, resolvedType, flags, userId);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public int getComponentEnabledSetting(ComponentName componentName) {
        try {
            return ((IPackageManager) getService()).getComponentEnabledSetting(componentName, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            // 0 on failure, so a failed read looks the same as a reply of 0.
            return 0;
        }
    }

    public List<ReceiverInfo> getReceiverInfos(String packageName, String processName, int userId, boolean allProcesses) {
        try {
            // Items are unwrapped from ParcelableList, and allProcesses is passed through as
            // given.
            ParcelableList<ReceiverInfo> receiverInfos = ((IPackageManager) getService()).getReceiverInfos(packageName, processName, userId, allProcesses);
            if (receiverInfos != null) {
                return receiverInfos.getItems();
            }
            return new ArrayList();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public List<ApplicationInfo> getInstalledApplications(int flags) {
        try {
            ParceledListSlice<ApplicationInfo> installedApplications = ((IPackageManager) getService()).getInstalledApplications(flags);
            if (installedApplications != null) {
                return installedApplications.getList();
            }
            return new ArrayList();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public boolean activitySupportsIntent(ComponentName componentName, Intent intent, String resolvedType) {
        try {
            return ((IPackageManager) getService()).activitySupportsIntent(componentName, intent, resolvedType);
        } catch (Exception e) {
            AppLogger.e(e);
            // False on failure.
            return false;
        }
    }

    public ReceiverInfo getReceiverInfoFromComponent(ComponentName componentName, int flags, int userId) {
        try {
            return ((IPackageManager) getService()).getReceiverInfoFromComponent(componentName, flags, userId);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public void clearApplicationUserData(String packageName, IPackageDataObserver observer, int userId) {
        try {
            ((IPackageManager) getService()).clearApplicationUserData(packageName, observer, userId);
        } catch (Exception e) {
            // A failure is only logged; nothing here notifies the observer in that case.
            AppLogger.e(e);
        }
    }
}
