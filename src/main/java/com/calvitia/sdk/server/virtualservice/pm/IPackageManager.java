package com.calvitia.sdk.server.virtualservice.pm;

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

import com.calvitia.sdk.model.EnvironmentInfo;
import com.calvitia.sdk.model.InstallConfig;
import com.calvitia.sdk.model.PackageDetailInfo;
import com.calvitia.sdk.model.ResultParcel;
import com.calvitia.sdk.server.ReflectiveBinder;
import com.calvitia.sdk.server.virtualservice.am.LaunchActivityInfo;

import java.util.List;

/**
 * Binder interface of the virtual package manager: packages installed in the virtual space, their
 * components, permissions and intent resolution, and install / uninstall.
 */
public interface IPackageManager extends IInterface {

    boolean activitySupportsIntent(ComponentName componentName, Intent intent, String resolvedType) throws RemoteException;

    int checkPermission(String permName, String packageName, int userId) throws RemoteException;

    int checkSignatures(String packageName, String otherPackageName) throws RemoteException;

    int checkUidPermission(String permName, int uid, String packageName) throws RemoteException;

    int checkUidSignatures(int uid, int otherUid) throws RemoteException;

    void clearApplicationUserData(String packageName, IPackageDataObserver observer, int userId) throws RemoteException;

    ActivityInfo getActivityInfo(ComponentName componentName, int flags, int userId) throws RemoteException;

    ApplicationInfo getApplicationInfo(String packageName, int flags) throws RemoteException;

    ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId) throws RemoteException;

    int getComponentEnabledSetting(ComponentName componentName, int userId) throws RemoteException;

    String[] getDangerousPermissions(String packageName) throws RemoteException;

    String getHostPackageName(String packageName) throws RemoteException;

    ParceledListSlice<ApplicationInfo> getInstalledApplications(int flags) throws RemoteException;

    ParcelableList<PackageDetailInfo> getInstalledPackageDetails(int flags) throws RemoteException;

    List<String> getInstalledPackageNames() throws RemoteException;

    ParceledListSlice<PackageInfo> getInstalledPackages(int flags) throws RemoteException;

    String getInstallerPackageName(String packageName) throws RemoteException;

    InstrumentationInfo getInstrumentationInfo(ComponentName componentName, int flags) throws RemoteException;

    LaunchActivityInfo getLaunchActivityInfoForPackage(String packageName) throws RemoteException;

    Intent getLaunchIntentForPackage(String packageName) throws RemoteException;

    String getNameForUid(int uid) throws RemoteException;

    List<String> getNamesForReferrer(String referrer) throws RemoteException;

    PackageDetailInfo getPackageDetailInfo(String packageName, int flags) throws RemoteException;

    EnvironmentInfo getPackageEnvironmentInfo(String packageName) throws RemoteException;

    PackageInfo getPackageInfo(String packageName, int flags) throws RemoteException;

    ParcelableList<ActivityInfo> getPackageInfoActivities(String packageName, int flags) throws RemoteException;

    PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) throws RemoteException;

    ParcelableList<ProviderInfo> getPackageInfoProviders(String packageName, int flags) throws RemoteException;

    ParcelableList<ActivityInfo> getPackageInfoReceivers(String packageName, int flags) throws RemoteException;

    ParcelableList<ServiceInfo> getPackageInfoServices(String packageName, int flags) throws RemoteException;

    IPackageInstaller getPackageInstaller() throws RemoteException;

    int getPackageUid(String packageName, int flags, int userId) throws RemoteException;

    String[] getPackagesForUid(int uid) throws RemoteException;

    PermissionGroupInfo getPermissionGroupInfo(String name, int flags) throws RemoteException;

    PermissionInfo getPermissionInfo(String name, int flags) throws RemoteException;

    ProviderInfo getProviderInfo(ComponentName componentName, int flags, int userId) throws RemoteException;

    ActivityInfo getReceiverInfo(ComponentName componentName, int flags, int userId) throws RemoteException;

    ReceiverInfo getReceiverInfoFromComponent(ComponentName componentName, int flags, int userId) throws RemoteException;

    ParcelableList<ReceiverInfo> getReceiverInfos(String packageName, String processName, int userId, boolean allProcesses) throws RemoteException;

    String getReferrer(String packageName) throws RemoteException;

    String getServerPackageName() throws RemoteException;

    ServiceInfo getServiceInfo(ComponentName componentName, int flags, int userId) throws RemoteException;

    int getUidForSharedUser(String sharedUserName) throws RemoteException;

    ResultParcel installPackage(String path, InstallConfig installConfig, String referrer) throws RemoteException;

    ResultParcel installPackageFromConfig(String path, String configJson, String referrer) throws RemoteException;

    boolean isPackageInstallationInProgress(String packageName) throws RemoteException;

    boolean isPackageInstalled(String packageName) throws RemoteException;

    ParceledListSlice<ProviderInfo> queryContentProviders(String processName, int uid, int flags) throws RemoteException;

    ParceledListSlice<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    ParceledListSlice<ResolveInfo> queryIntentContentProviders(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    ParceledListSlice<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    ParceledListSlice<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    ResolveInfo resolveActivityAsUser(Intent intent, int flags, int userId) throws RemoteException;

    ProviderInfo resolveContentProvider(String authority, int flags, int userId) throws RemoteException;

    ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    void setComponentEnabledSetting(ComponentName componentName, int newState, int flags, int userId) throws RemoteException;

    ResultParcel uninstallPackageFromConfig(String packageName, String configJson) throws RemoteException;

    abstract class Stub extends ReflectiveBinder.Stub implements IPackageManager {
        public Stub() {
            super(IPackageManager.class);
        }

        public static IPackageManager asInterface(IBinder binder) {
            return ReflectiveBinder.asInterface(binder, IPackageManager.class);
        }
    }
}
