/*
 * Client-side singleton that passes activity, service, broadcast, process and task requests to a
 * remote IActivityManager, obtained by casting getService() from VirtualServiceClient. Most
 * methods make the matching remote call and, on any exception, log it and return a fallback such
 * as false, null, -1, an empty list or ActivityManagerCompat.START_FAILED. Finishing activities
 * and delivering results work locally instead, through reflection on the host ActivityThread and
 * Activity fields, with findActivity mapping a token to an Activity. Service start and bind first
 * resolve a ServiceInfo for the current user and call initProcess, then hand its int result to
 * ServiceIntentBuilder. Bound connections go through a ServiceConnectionWrapper kept in a static
 * map, so later unbinds can find the same wrapper.
 */
package com.calvitia.sdk.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.IInstrumentationWatcher;
import android.app.IUiAutomationConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.virtualservice.VirtualServiceClient;
import com.calvitia.sdk.compat.ActivityManagerCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.StartActivityConfig;
import com.calvitia.sdk.proxy.ServiceIntentBuilder;
import com.calvitia.sdk.proxy.ProxyEnvironment;
import com.calvitia.sdk.reflect.android.app.Ref_Activity;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityThread;
import com.calvitia.sdk.reflect.android.content.Ref_ContentProviderNative;
import com.calvitia.sdk.server.IBinderProxyService;
import com.calvitia.sdk.server.virtualservice.am.AppTaskInfo;
import com.calvitia.sdk.server.virtualservice.am.IActivityManager;
import com.calvitia.sdk.server.virtualservice.am.IntentSenderData;
import com.calvitia.sdk.server.virtualservice.am.RunningServiceInfoEx;
import com.calvitia.sdk.servicehook.utils.ServiceConnectionProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ActivityManagerProxy extends VirtualServiceClient {
    /**
     * Created lazily by getInstance, under the class lock.
     */
    private static ActivityManagerProxy instance;
    /**
     * Launcher helper that takes start and result requests; getHelper gives it the current remote
     * manager before every use.
     */
    private final com.calvitia.sdk.client.ActivityManagerProxy helper;

    /**
     * Static map shared by all callers, from each caller's connection to its wrapper. Every access
     * synchronizes on the map itself. Entries are added by getConnectionWrapper and dropped only
     * by removeConnectionWrapper.
     */
    private static final Map<ServiceConnection, ServiceConnectionWrapper> connectionWrappers = new HashMap<ServiceConnection, ServiceConnectionWrapper>();

    private ActivityManagerProxy() {
        // The base class gets the service name "activity"; every remote call below casts its
        // getService() result to IActivityManager.
        super("activity");
        helper = new com.calvitia.sdk.client.ActivityManagerProxy();
    }

    /**
     * Synchronizing on the class object means two threads calling this at the same time still
     * create only one instance.
     */
    public static ActivityManagerProxy getInstance() {
        synchronized (ActivityManagerProxy.class) {
            if (instance == null) {
                instance = new ActivityManagerProxy();
            }
            return instance;
        }
    }

    /**
     * Like most remote calls here, any exception is logged and swallowed, including a failed cast
     * of getService() or a RemoteException. The caller gets no sign that the call failed.
     */
    public void activityCreated(IBinder token, IBinder client, int flags) {
        try {
            ((IActivityManager) getService()).activityCreated(token, client, flags);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void activityDestroyed(IBinder token) {
        try {
            ((IActivityManager) getService()).activityDestroyed(token);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void activityFinish(IBinder token) {
        try {
            ((IActivityManager) getService()).activityFinish(token);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void activityResumed(IBinder token) {
        try {
            ((IActivityManager) getService()).activityResumed(token);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * The remote side returns a raw binder, which is wrapped through the reflective
     * ContentProviderNative.asInterface. A null binder or any failure yields null.
     */
    public IInterface acquireProviderClient(int userId, ProviderInfo providerInfo) {
        try {
            IBinder providerBinder = ((IActivityManager) getService()).acquireProviderClient(userId, providerInfo);
            return providerBinder != null ? Ref_ContentProviderNative.asInterface.invoke(providerBinder) : null;
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public boolean bindProcess(String packageName, String processName) {
        try {
            // The caller's own process name from HostContext is sent along with the target package
            // and process names.
            return ((IActivityManager) getService()).bindProcess(HostContext.getProcessName(), packageName, processName);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    /**
     * Two paths. In the server process, the intent is tagged with the current user id and bound
     * directly with the caller's raw connection. In any other process, the connection is wrapped
     * and the service is resolved for the current user; if nothing resolves, false is returned
     * without binding. Otherwise the bind goes through a rewritten intent and the wrapper, so
     * unbindService can later map the caller's connection back to that wrapper.
     */
    public boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, int flags) {
        int userId = ProxyEnvironment.getUserId();
        if (HostContext.isServerProcess()) {
            // The user id travels as the extra "_calvitia_user_id_", because this path does no
            // ServiceInfo resolution.
            intent.putExtra("_calvitia_user_id_", userId);
            return context.bindService(intent, serviceConnection, flags);
        } else {
            // The wrapper is registered before resolution. It stays in the map until
            // removeConnectionWrapper is called, even when this method returns false.
            ServiceConnectionWrapper connectionWrapper = getConnectionWrapper(serviceConnection);
            ServiceInfo serviceInfo = PackageManagerProxy.getInstance().resolveServiceInfo(intent, userId);
            if (serviceInfo != null) {
                // initProcess runs first, as an argument, and passes -1 if the remote call fails.
                // The dispatcher is built around the same wrapper that is handed to
                // context.bindService.
                return context.bindService(ServiceIntentBuilder.createBindIntent(initProcess(serviceInfo.packageName,
                        serviceInfo.processName), serviceInfo, intent, flags, userId,
                        ServiceConnectionProxy.getDispatcher(context, connectionWrapper, flags)), connectionWrapper, flags);
            }
            return false;
        }
    }

    public boolean broadcastFinish(IBinder token) {
        try {
            return ((IActivityManager) getService()).broadcastFinish(token);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public boolean clearApplicationUserData(String packageName, boolean keepState, IPackageDataObserver observer, int userId) {
        try {
            return ((IActivityManager) getService()).clearApplicationUserData(packageName, keepState, observer, userId);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    /**
     * Finishes through the top-level parent. It follows mParent until it is null, reads that
     * activity's mResultCode and mResultData, and finishes the original token with finishTask 0.
     * Example: a child inside parent P, which has no parent, loops once to reach P and then
     * finishes with P's result. A token with no local activity is logged and returns false.
     */
    public boolean finishActivity(IBinder token) {
        Activity activity = findActivity(token);
        if (activity == null) {
            AppLogger.e("finishActivity fail, activity = null");
            return false;
        }
        // Walk up to the top-level parent and finish with its result.
        while (true) {
            Activity parent = Ref_Activity.mParent.get(activity);
            if (parent != null) {
                activity = parent;
            } else {
                // The token passed is the one given to this method, not the parent's; only the
                // result values come from the top-level activity.
                boolean finished = ActivityManagerCompat.finishActivity(token, Ref_Activity.mResultCode.get(activity), Ref_Activity.mResultData.get(activity), 0);
                // The flag is set whatever the finish call returned.
                Ref_Activity.mFinished.set(activity, true);
                return finished;
            }
        }
    }

    public boolean finishActivityAffinity(IBinder token) {
        try {
            return ((IActivityManager) getService()).finishActivityAffinity(token);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public boolean finishActivityWithResult(IBinder token, int resultCode, Intent resultData) {
        // Delegates with finishTask 0.
        return finishActivityWithResult(token, resultCode, resultData, 0);
    }

    /**
     * If the token has no local activity, it finishes directly with the caller's resultCode and
     * resultData. If it has one, those arguments are not used: the top-level parent's mResultCode
     * and mResultData are sent instead, and that parent is marked finished.
     */
    public boolean finishActivityWithResult(IBinder token, int resultCode, Intent resultData, int finishTask) {
        Activity activity = findActivity(token);
        if (activity == null) {
            return ActivityManagerCompat.finishActivity(token, resultCode, resultData, finishTask);
        }
        // Walk up to the top-level parent and finish with its result.
        while (true) {
            Activity parent = Ref_Activity.mParent.get(activity);
            if (parent != null) {
                activity = parent;
            } else {
                boolean finished = ActivityManagerCompat.finishActivity(token, Ref_Activity.mResultCode.get(activity), Ref_Activity.mResultData.get(activity), finishTask);
                Ref_Activity.mFinished.set(activity, true);
                return finished;
            }
        }
    }

    public void forceStopPackage(String packageName) {
        try {
            ((IActivityManager) getService()).forceStopPackage(packageName, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public int getUidByPid(int pid) {
        try {
            return ((IActivityManager) getService()).getUidByPid(pid);
        } catch (Exception e) {
            AppLogger.e(e);
            // -1 on any failure; otherwise whatever value the remote side gives.
            return -1;
        }
    }

    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        try {
            return ((IActivityManager) getService()).getRunningAppProcesses();
        } catch (Exception e) {
            AppLogger.e(e);
            // A failure yields an empty list, but a null list from the remote side is returned as
            // it is.
            return new ArrayList();
        }
    }

    @Override
    public IInterface asInterface(IBinder binder) {
        // Used by the base class to turn a binder into the typed manager, through
        // IActivityManager.Stub.asInterface.
        return asActivityManager(binder);
    }

    public ActivityInfo getActivityInfoForToken(IBinder token) {
        try {
            return ((IActivityManager) getService()).getActivityInfoForToken(token);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public ComponentName getCallingActivity(IBinder token, String packageName) {
        try {
            return ((IActivityManager) getService()).getCallingActivity(token, packageName);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public String getCallingPackage(IBinder token) {
        try {
            return ((IActivityManager) getService()).getCallingPackage(token);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public ComponentName getActivityClassForToken(IBinder token) {
        try {
            return ((IActivityManager) getService()).getActivityClassForToken(token);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public IntentSenderData getIntentSender(IBinder target) {
        try {
            return ((IActivityManager) getService()).getIntentSender(target);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public void onApplicationBinded(String packageName) {
        try {
            ((IActivityManager) getService()).onApplicationBinded(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    @Deprecated
    public void sendActivityResult(IBinder token, String resultWho, int requestCode, Intent data, int resultCode) {
        // Works only when the token maps to a local activity; otherwise nothing happens. The
        // hidden ActivityThread.sendActivityResult is invoked by reflection on the host main
        // thread object.
        if (findActivity(token) != null) {
            ActivityThread activityThread = HostContext.getMainThread();
            Ref_ActivityThread.sendActivityResult.invoke(activityThread, token, resultWho, requestCode, data, resultCode);
        }
    }

    @Deprecated
    public void sendActivityResult(IBinder token, String resultWho, int requestCode) {
        // Delivers no data and resultCode 0.
        sendActivityResult(token, resultWho, requestCode, null, 0);
    }

    @Deprecated
    public void sendBroadcast(Intent intent) {
        try {
            ((IActivityManager) getService()).sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void sendBroadcastToApp(Intent intent) {
        try {
            ((IActivityManager) getService()).sendBroadcastToApp(intent);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public int resolveStubId(String name, int pid, int uid, String packageName) {
        // pid and uid are ignored. The name argument is used as the process name, and packageName
        // is passed first to the remote query.
        return queryStubIdByPkgNameAndProcessName(packageName, name);
    }

    public ActivityInfo resolveActivityInfo(Intent intent, int flags) {
        try {
            // Resolution is scoped to the current user from ProxyEnvironment.
            return ((IActivityManager) getService()).resolveActivityInfo(intent, flags, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public int resolveIntent(Intent intent) {
        // Goes through getHelper so the helper has a current remote manager.
        return getHelper().resolveIntent(intent);
    }

    public boolean startInstrumentation(ComponentName className, String profileFile, int flags, Bundle arguments, IInstrumentationWatcher watcher, IUiAutomationConnection connection, int userId, String abiOverride) {
        try {
            return ((IActivityManager) getService()).startInstrumentation(className, profileFile, flags, arguments, watcher, connection, userId, abiOverride);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public void setActivityResult(IBinder token, String resultWho, int requestCode, int resultCode, Intent data) {
        // resultCode comes before data here, and the helper receives them in that same order.
        getHelper().sendActivityResult(token, resultWho, requestCode, resultCode, data);
    }

    public void setAppInactive(String packageName, boolean inactive) {
        try {
            ((IActivityManager) getService()).setAppInactive(packageName, inactive, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void killProcess(String processName) {
        try {
            ((IActivityManager) getService()).killProcess(processName);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public int startActivityFromIntent(Intent intent, int requestCode, IBinder resultTo) {
        // All three start paths below go through getHelper, so the helper holds a fresh manager.
        return getHelper().startActivityWithCaller(intent, requestCode, resultTo);
    }

    public int startActivityWithConfig(Intent intent, StartActivityConfig config) {
        return getHelper().startActivity(intent, config);
    }

    public int startActivityWithInfo(Intent intent, ActivityInfo activityInfo, IBinder resultTo, Bundle options, String resultWho, int requestCode, String callingPackage) {
        return getHelper().startActivityInternal(intent, activityInfo, resultTo, options, resultWho, requestCode, callingPackage);
    }

    // Passes the current remote manager to the launcher before handing it out.
    public com.calvitia.sdk.client.ActivityManagerProxy getHelper() {
        // Runs on every call rather than once in the constructor, so the helper uses whatever
        // getService() returns at call time. The helper is a single shared instance.
        helper.setActivityManager((IActivityManager) getService());
        return helper;
    }

    public int startActivities(Intent[] intents, String[] resolvedTypes, IBinder resultTo, Bundle options, String callingPackage, int userId) {
        try {
            return ((IActivityManager) getService()).startActivities(intents, resolvedTypes, resultTo, options, callingPackage, userId);
        } catch (Exception e) {
            AppLogger.e(e);
            // START_FAILED on any failure.
            return ActivityManagerCompat.START_FAILED;
        }
    }

    public void startActivityFromHistory(Intent intent) {
        try {
            ((IActivityManager) getService()).startActivityFromHistory(intent);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public boolean startActivityIntentSender(IBinder whom, Intent intent, IBinder resultTo, String resolvedType, int requestCode, Bundle options, int flagsMask, int flagsValues) {
        try {
            return ((IActivityManager) getService()).startActivityIntentSender(whom, intent, resultTo, resolvedType, requestCode, options, flagsMask, flagsValues);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    /**
     * Does nothing when the intent resolves to no service for the current user. The service is
     * started through a rewritten intent built from the initProcess result and the ServiceInfo.
     * Any exception, including one from context.startService, is logged.
     */
    public void startService(Context context, Intent intent) {
        try {
            int userId = ProxyEnvironment.getUserId();
            ServiceInfo serviceInfo = PackageManagerProxy.getInstance().resolveServiceInfo(intent, userId);
            if (serviceInfo != null) {
                context.startService(ServiceIntentBuilder.createStartIntent(initProcess(serviceInfo.packageName, serviceInfo.processName), serviceInfo, intent, userId));
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void unbindService(Context context, ServiceConnection serviceConnection) {
        try {
            // removeConnectionWrapper gives back the registered wrapper, or the connection itself
            // when none is registered, as after a server-process bind. Exceptions such as an
            // unknown connection are logged only as warnings.
            context.unbindService(removeConnectionWrapper(serviceConnection));
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    public IActivityManager asActivityManager(IBinder binder) {
        // The typed view used by asInterface.
        return IActivityManager.Stub.asInterface(binder);
    }

    public boolean isActivityRunning(String componentName) {
        try {
            return ((IActivityManager) getService()).isActivityRunning(componentName);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public boolean isApplicationRunning(String packageName, boolean matchProcessName) {
        try {
            return ((IActivityManager) getService()).isApplicationRunning(packageName, matchProcessName);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public boolean isAppInactive(String packageName) {
        try {
            // Scoped to the current user from ProxyEnvironment.
            return ((IActivityManager) getService()).isAppInactive(packageName, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public boolean isAppPid(int pid) {
        try {
            return ((IActivityManager) getService()).isAppPid(pid);
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    public void killApplication(String packageName) {
        try {
            ((IActivityManager) getService()).killApplication(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo(int pid) {
        try {
            return ((IActivityManager) getService()).getRunningAppProcessInfo(pid);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    /**
     * Each RunningServiceInfoEx from the remote side is turned into a platform RunningServiceInfo.
     * A null remote list or any failure yields an empty list.
     */
    public List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        try {
            List<RunningServiceInfoEx> runningServices = ((IActivityManager) getService()).getRunningServices(maxNum);
            if (runningServices != null) {
                ArrayList arrayList = new ArrayList();
                for (RunningServiceInfoEx runningServiceInfoEx : runningServices) {
                    arrayList.add(runningServiceInfoEx.getRunningServiceInfo());
                }
                return arrayList;
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return new ArrayList();
    }

    public int queryStubIdByPkgNameAndProcessName(String packageName, String processName) {
        try {
            return ((IActivityManager) getService()).queryStubIdByPkgNameAndProcessName(packageName, processName);
        } catch (Exception e) {
            // Logs whether the client is still connected along with the error, then returns -1.
            AppLogger.e("initProcess isAlive = " + isConnected(), e);
            return -1;
        }
    }

    public List<String> getRunningProcessNames() {
        try {
            return ((IActivityManager) getService()).getRunningProcessNames();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public List<String> getRunningPackageNames() {
        try {
            return ((IActivityManager) getService()).getRunningPackageNames();
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public List<AppTaskInfo> getTaskInfoList(String packageName) {
        try {
            return ((IActivityManager) getService()).getTaskInfoList(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
            // Returns null on failure, unlike the other list methods, which return empty lists.
            return null;
        }
    }

    public List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) {
        try {
            return ((IActivityManager) getService()).getTasks(maxNum);
        } catch (Exception e) {
            AppLogger.e(e);
            return new ArrayList();
        }
    }

    public void addOrUpdateIntentSender(IntentSenderData intentSenderData) {
        try {
            ((IActivityManager) getService()).addOrUpdateIntentSender(intentSenderData, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void removeIntentSender(IBinder target) {
        try {
            ((IActivityManager) getService()).removeIntentSender(target);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * Called by the service start and bind paths before they build their intents. Returns -1 on
     * failure and logs the connection state.
     */
    public int initProcess(String pkgName, String processName) {
        try {
            return ((IActivityManager) getService())
                    .initProcess(pkgName, processName);
        } catch (Exception e) {
            AppLogger.e("initProcess isAlive = " + isConnected(), e);
        }
        return -1;
    }

    public String getPackageForToken(IBinder activityToken) {
        try {
            IActivityManager am = (IActivityManager) getService();
            return am.getPackageForToken(activityToken);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public AppTaskInfo getTaskInfo(int taskId) {
        try {
            IActivityManager am = (IActivityManager) getService();
            return am.getTaskInfo(taskId);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    /**
     * A null remote list is replaced with an empty list, so callers always get a non-null result.
     */
    public List<String> getProcessPkgList(int pid) {
        try {
            IActivityManager am = (IActivityManager) getService();
            List<String> list =  am.getProcessPkgList(pid);
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return new ArrayList<>();
    }

    /**
     * Same conversion as getRunningServices, here filtered by package, flags and pid. A null list
     * or any failure gives an empty list.
     */
    public List<ActivityManager.RunningServiceInfo> getServices(String pkgName, int flags, int pid) {
        try {
            IActivityManager am = (IActivityManager) getService();
            List<RunningServiceInfoEx> list = am.getServices(pkgName, flags,pid);
            if (list != null) {
                List<ActivityManager.RunningServiceInfo> runningServiceInfoList = new ArrayList<>();
                for (RunningServiceInfoEx e : list) {
                    runningServiceInfoList.add(e.getRunningServiceInfo());
                }
                return runningServiceInfoList;
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return new ArrayList<>();

    }

    public void frontActivity(String packageName) {
        try {
            ((IActivityManager) getService()).frontActivity(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public String getAppProcessName(int pid) {
        try {
            return ((IActivityManager) getService()).getAppProcessName(pid);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    /**
     * Sits between the system and the caller's connection. When the connected binder yields an
     * IBinderProxyService interface, the component and binder reported to the caller are fetched
     * from that interface over IPC instead of the raw ones.
     */
    public static class ServiceConnectionWrapper implements ServiceConnection {
        private final ServiceConnection connection;

        public ServiceConnectionWrapper(ServiceConnection connection) {
            this.connection = connection;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IBinderProxyService proxyService = IBinderProxyService.Stub.asInterface(service);
            if (proxyService != null) {
                try {
                    // If fetching the component or binder fails, only a warning is logged, and the
                    // caller's onServiceConnected is never called for this connection.
                    this.connection.onServiceConnected(proxyService.getComponent(), proxyService.getService());
                } catch (RemoteException e) {
                    AppLogger.w(e);
                }
            } else {
                // Reached only when asInterface gives null; the system's name and binder are
                // passed on unchanged.
                this.connection.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Disconnects pass the system's component name on as it is, with no unwrapping.
            this.connection.onServiceDisconnected(name);
        }
    }

    /**
     * Scans the whole map, because the argument may be either a caller's connection (a key) or a
     * wrapper (a value); both are compared by identity. Example: the caller's connection C mapped
     * to wrapper W removes the entry and returns W; passing W does the same. With no match, the
     * argument is returned unchanged.
     */
    public ServiceConnection removeConnectionWrapper(ServiceConnection connection) {
        synchronized (connectionWrappers) {
            Iterator<Map.Entry<ServiceConnection, ServiceConnectionWrapper>> it = connectionWrappers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<ServiceConnection, ServiceConnectionWrapper> entry = it.next();
                ServiceConnectionWrapper next = entry.getValue();
                if (connection == entry.getKey() || connection == next) {
                    it.remove();
                    return next;
                }
            }
            return connection;
        }
    }

    public void registerReceiver(String packageName, String permission, IIntentReceiver receiver, IntentFilter intentFilter, int flags, int userId) {
        try {
            ((IActivityManager) getService()).registerReceiver(packageName, permission, receiver, intentFilter, flags, userId);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void unregisterReceiver(IIntentReceiver receiver) {
        try {
            ((IActivityManager) getService()).unregisterReceiver(receiver);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * Returns the existing wrapper for this connection, or creates and stores one, all under the
     * map lock. Binding twice with the same connection therefore reuses one wrapper.
     */
    public ServiceConnectionWrapper getConnectionWrapper(ServiceConnection connection) {
        Map<ServiceConnection, ServiceConnectionWrapper> map = connectionWrappers;
        synchronized (map) {
            ServiceConnectionWrapper connectionWrapper = map.get(connection);
            if (connectionWrapper == null) {
                connectionWrapper = new ServiceConnectionWrapper(connection);
                map.put(connection, connectionWrapper);
            }
            return connectionWrapper;
        }
    }

    /**
     * Looks up the token in the host ActivityThread's mActivities map by reflection. If a record
     * is found, its activity field is returned (which may be null). If no record is found, it
     * falls back to VirtualClient's own token lookup.
     */
    public Activity findActivity(IBinder token){
        Object obj=Ref_ActivityThread.mActivities.get(HostContext.getMainThread()).get(token);
        return obj!=null?
                Ref_ActivityThread.ActivityClientRecord.activity.get(obj):
                VirtualClient.getInst().findActivityByToken(token);
    }
}
