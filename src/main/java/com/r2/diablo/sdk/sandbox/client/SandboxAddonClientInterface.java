/*
 * Declares the client API of the sandbox add-on: setup, package install and query, process and
 * activity control, permissions, accounts, broadcasts and configuration. The androidx @Keep
 * annotation tells shrinking tools to keep the interface and its member names. The interface fixes
 * no call order. attachBaseContext takes the base Context and initialize takes the Application.
 * Server connection changes reach callers through ServerProviderLifecycle, and incoming events
 * through OnReceivedEventListener. Each has its own register method, and the event listener also
 * has an unregister method. Many methods come in overload pairs, where one form adds a scope such
 * as a package name, or a flag such as persistence.
 */
package com.r2.diablo.sdk.sandbox.client;

import android.accounts.Account;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvitia.sdk.model.ConfigurationContext;
import com.calvitia.sdk.model.DeviceEnvInfo;
import com.calvitia.sdk.model.EnvironmentInfo;
import com.calvitia.sdk.model.PackageConfiguration;
import com.calvitia.sdk.model.ResultParcel;

import addon.InstallOptions;
import addon.SandboxPackageInfo;
import addon.ActivityStartOptions;

import java.io.File;
import java.util.List;

@Keep
public interface SandboxAddonClientInterface {

    void addAllowSystemProperty(@Nullable String... props);

    /**
     * Scoped form with a package name, an address and a start and end port. The overload below
     * packs address and port into one string.
     */
    void addBlockInetAddress(@Nullable String packageName, @Nullable String ipAddress, int startPort, int endPort);

    void addBlockInetAddress(@Nullable String ipPort);

    void addBlockSystemProperty(@Nullable String... props);

    /**
     * Takes a binder-logging flag alongside the base Context.
     */
    void attachBaseContext(@NonNull Context context, boolean enableBinderLogger);

    void broadcastLoggerEnabled(boolean enableLogger, boolean apply);

    /**
     * The parameters have the shape of the Activity onRequestPermissionsResult callback:
     * permission names and their grant results.
     */
    Intent buildRequestPermissionsResultIntent(String[] permissions, int[] grantResults);

    /**
     * The permission comes first and the package second, the reverse of checkPermissions below.
     */
    int checkPermission(@NonNull String permName, @NonNull String pkgName);

    int[] checkPermissions(@NonNull String pkgName, @NonNull String[] permissions);

    void clearApplicationUserData(@NonNull String packageName);

    void forceStopPackage(@NonNull String packageName);

    void frontActivity(@Nullable String packageName);

    Account[] getAccounts();

    /**
     * Narrows the no-argument form above to one package and one account type.
     */
    Account[] getAccounts(@NonNull String packageName, @NonNull String type);

    ApplicationInfo getApplicationInfo(@NonNull String packageName, int flags);

    ConfigurationContext getConfigurationContext();

    String[] getDangerousPermissions(@NonNull String packageName);

    DeviceEnvInfo getDeviceEnvInfo();

    /**
     * Here appUid is a nullable String, while getRunningAppProcessInfo and the query methods take
     * an int appUid.
     */
    File getHostDir(@NonNull String packageName, @Nullable String appUid);

    /**
     * Same as the two-argument form, plus a nullable subdirectory name.
     */
    File getHostDir(@NonNull String packageName, @Nullable String appUid, @Nullable String subDir);

    /**
     * Each SandboxPackageInfo carries one installed package's info, referrer, install and update times,
     * package name and both CPU ABI strings.
     */
    List<SandboxPackageInfo> getInstalledPackageDetails(int flags);

    List<String> getInstalledPackageNames();

    List<PackageInfo> getInstalledPackages(int flags);

    Instrumentation getInstrumentation();

    InstrumentationInfo getInstrumentationInfo(ComponentName componentName, int flags);

    ActivityInfo getLaunchActivityInfoForPackage(String packageName);

    Drawable getLaunchActivityWindowBackground(String packageName);

    Intent getLaunchIntentForPackage(String packName);

    PackageConfiguration getPackageConfiguration();

    SandboxPackageInfo getPackageDetailInfo(String packageName, int flags);

    EnvironmentInfo getPackageEnvironmentInfo(String packageName);

    PackageInfo getPackageInfo(@NonNull String packageName, int flags);

    String getPackageName();

    String getPackageNameForReferrer(@Nullable String referrer);

    String getPassword(@Nullable Account account);

    /**
     * Takes an array of process ids and returns an array of Debug.MemoryInfo.
     */
    Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids);

    String getProcessName();

    ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo(int appUid);

    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses();

    List<String> getRunningPackageNames();

    List<String> getRunningProcessNames();

    List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum);

    List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum);

    String getSDKIdentifier();

    int getSDKVersionCode();

    String getSDKVersionName();

    String getServerPackageName();

    String getUserData(@Nullable Account account, @Nullable String key);

    void initialize(@NonNull Application application);

    /**
     * Path-only form; the overload below also takes InstallOptions.
     */
    ResultParcel installPackage(@NonNull String path);

    /**
     * The InstallOptions must be non-null. It supplies the downgrade flag, extras, ignore list and
     * referrer for the install.
     */
    ResultParcel installPackage(@NonNull String path, InstallOptions options);

    boolean isActivityRunning(@NonNull String intentString);

    boolean isApplicationRunning(@NonNull String packageName);

    /**
     * The extra flag selects whether matching also uses the process name.
     */
    boolean isApplicationRunning(@NonNull String packageName, boolean matchProcessName);

    boolean isAttached();

    boolean isInitialized();

    boolean isMainProcess();

    boolean isPackageInstallationInProgress(@NonNull String packageName);

    boolean isPackageInstalled(@NonNull String packageName);

    boolean isServerAlive();

    @Deprecated
    void killApplication(@NonNull String packageName);

    void killProcess(@NonNull String packageName);

    void launchApplication(String packageName);

    List<ResolveInfo> queryIntentActivities(@NonNull Intent intent, int flags);

    /**
     * Unlike queryIntentActivities, this takes a resolved type and an int appUid as well as the
     * intent and flags.
     */
    List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags, int appUid);

    List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags, int appUid);

    void registerBinderBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter);

    /**
     * Counterpart of unregisterReceivedEventListener at the end of the interface.
     */
    void registerReceivedEventListener(@NonNull OnReceivedEventListener listener);

    /**
     * Takes the ServerProviderLifecycle whose callbacks cover server connect and disconnect.
     */
    void registerServerLifecycle(@NonNull ServerProviderLifecycle lifecycle);

    boolean removeAccount(@NonNull Account account);

    void requestSync(@Nullable Account account, @NonNull String authority, @Nullable Bundle extras);

    void resetInstrumentation();

    /**
     * The token and result Intent may be null; the package name may not.
     */
    void sendActivityResult(@Nullable IBinder token, @NonNull String packageName, int requestCode, int resultCode, @Nullable Intent intent);

    void sendBinderBroadcast(@NonNull Intent intent);

    /**
     * Adds the shouldAppUid flag to the one-argument form above.
     */
    void sendBinderBroadcast(@NonNull Intent intent, boolean shouldAppUid);

    void sendBinderEvent(int event, Bundle extra);

    void sendBroadcast(Intent intent);

    void setConfigurationContext(@NonNull ConfigurationContext context);

    /**
     * Adds the applyAll flag to the one-argument form above.
     */
    void setConfigurationContext(@NonNull ConfigurationContext context, boolean applyAll);

    void setDeviceEnvInfo(@NonNull DeviceEnvInfo info);

    /**
     * Adds the persistence flag to the one-argument form above.
     */
    void setDeviceEnvInfo(@NonNull DeviceEnvInfo info, boolean persistence);

    void setLoggerEnabled(boolean b, boolean onlyOnce);

    void setPackageConfiguration(@NonNull PackageConfiguration configuration);

    /**
     * Adds the persistence flag to the one-argument form above, as setDeviceEnvInfo does.
     */
    void setPackageConfiguration(@NonNull PackageConfiguration configuration, boolean persistence);

    void setPermissionResult(String packageName, @NonNull String permName, int res);

    void setPermissionResult(@NonNull String permName, int res);

    /**
     * Package-scoped batch form; the overload below takes only the two arrays.
     */
    void setPermissionResults(@NonNull String packageName, @NonNull String[] permissions, @NonNull int[] resArr);

    void setPermissionResults(String[] permissions, int[] results);

    void setSystemProperty(String key, String value);

    /**
     * Intent-only form; the overload below also takes ActivityStartOptions.
     */
    void startActivity(Intent intentToResolve);

    /**
     * The ActivityStartOptions must be non-null. Only its options are used to start the activity.
     */
    void startActivity(@NonNull Intent intentToResolve, ActivityStartOptions startOptions);

    void startService(@NonNull Intent intent);

    /**
     * Returns a boolean, unlike installPackage, which returns a ResultParcel.
     */
    boolean uninstallPackage(@NonNull String packageName);

    void unregisterBinderBroadcastReceiver(BroadcastReceiver receiver);

    void unregisterReceivedEventListener(@NonNull OnReceivedEventListener listener);

}
