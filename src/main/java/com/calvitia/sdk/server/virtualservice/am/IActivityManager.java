package com.calvitia.sdk.server.virtualservice.am;

import android.app.ActivityManager;
import android.app.IInstrumentationWatcher;
import android.app.IUiAutomationConnection;
import android.content.ComponentName;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.calvitia.sdk.server.ReflectiveBinder;

import java.util.List;

/**
 * Binder interface of the virtual activity manager: the processes, activities, services,
 * broadcasts, tasks and pending intents of the apps in the virtual space.
 */
public interface IActivityManager extends IInterface {

    IBinder acquireProviderClient(int userId, ProviderInfo info) throws RemoteException;

    void activityCreated(IBinder token, IBinder activityToken, int taskId) throws RemoteException;

    void activityDestroyed(IBinder token) throws RemoteException;

    void activityFinish(IBinder token) throws RemoteException;

    void activityResumed(IBinder token) throws RemoteException;

    void addOrUpdateIntentSender(IntentSenderData data, int userId) throws RemoteException;

    boolean bindProcess(String hostProcessName, String packageName, String processName) throws RemoteException;

    boolean broadcastFinish(IBinder token) throws RemoteException;

    int checkPermission(String permission, int pid, int uid, String packageName) throws RemoteException;

    boolean clearApplicationUserData(String packageName, boolean keepState, IPackageDataObserver observer, int userId) throws RemoteException;

    boolean finishActivityAffinity(IBinder token) throws RemoteException;

    void forceStopPackage(String packageName, int userId) throws RemoteException;

    void frontActivity(String packageName) throws RemoteException;

    ComponentName getActivityClassForToken(IBinder token) throws RemoteException;

    ActivityInfo getActivityInfoForToken(IBinder token) throws RemoteException;

    int getAppPid(String packageName, int userId, String processName) throws RemoteException;

    String getAppProcessName(int pid) throws RemoteException;

    ComponentName getCallingActivity(IBinder token, String s) throws RemoteException;

    String getCallingPackage(IBinder token) throws RemoteException;

    IntentSenderData getIntentSender(IBinder token) throws RemoteException;

    String getPackageForToken(IBinder token) throws RemoteException;

    List<String> getProcessPkgList(int pid) throws RemoteException;

    ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo(int pid) throws RemoteException;

    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() throws RemoteException;

    List<String> getRunningPackageNames() throws RemoteException;

    List<String> getRunningProcessNames() throws RemoteException;

    List<RunningServiceInfoEx> getRunningServices(int maxNum) throws RemoteException;

    List<RunningServiceInfoEx> getServices(String packageName, int maxNum, int flags) throws RemoteException;

    AppTaskInfo getTaskInfo(int taskId) throws RemoteException;

    List<AppTaskInfo> getTaskInfoList(String packageName) throws RemoteException;

    List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) throws RemoteException;

    int getUidByPid(int pid) throws RemoteException;

    int initProcess(String packageName, String processName) throws RemoteException;

    boolean isActivityRunning(String packageName) throws RemoteException;

    boolean isAppInactive(String packageName, int userId) throws RemoteException;

    boolean isAppPid(int pid) throws RemoteException;

    boolean isApplicationRunning(String packageName, boolean matchProcessName) throws RemoteException;

    void killApplication(String packageName) throws RemoteException;

    void killProcess(String processName) throws RemoteException;

    void onApplicationBinded(String packageName) throws RemoteException;

    int queryStubIdByPkgNameAndProcessName(String packageName, String processName) throws RemoteException;

    void registerReceiver(String packageName, String processName, IIntentReceiver receiver, IntentFilter filter, int flags, int userId) throws RemoteException;

    void removeIntentSender(IBinder token) throws RemoteException;

    ActivityInfo resolveActivityInfo(Intent intent, int flags, int userId) throws RemoteException;

    @Deprecated
    void restartAppProcess(String packageName, String processName) throws RemoteException;

    void sendBroadcast(Intent intent) throws RemoteException;

    void sendBroadcastToApp(Intent intent) throws RemoteException;

    void setAppInactive(String packageName, boolean inactive, int userId) throws RemoteException;

    int startActivities(Intent[] intents, String[] resolvedTypes, IBinder resultTo, Bundle options, String callingPackage, int userId) throws RemoteException;

    int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options, String resultWho, int requestCode, String callingPackage, int userId) throws RemoteException;

    int startActivityFromHistory(Intent intent) throws RemoteException;

    boolean startActivityIntentSender(IBinder token, Intent fillInIntent, IBinder resultTo, String resultWho, int requestCode, Bundle options, int flagsMask, int flagsValues) throws RemoteException;

    boolean startInstrumentation(ComponentName name, String profileFile, int flags, Bundle arguments, IInstrumentationWatcher watcher, IUiAutomationConnection connection, int userId, String abiOverride) throws RemoteException;

    void unregisterReceiver(IIntentReceiver receiver) throws RemoteException;

    void handleDownloadCompleteIntent(Intent intent) throws RemoteException;

    abstract class Stub extends ReflectiveBinder.Stub implements IActivityManager {
        public Stub() {
            super(IActivityManager.class);
        }

        public static IActivityManager asInterface(IBinder binder) {
            return ReflectiveBinder.asInterface(binder, IActivityManager.class);
        }
    }
}
