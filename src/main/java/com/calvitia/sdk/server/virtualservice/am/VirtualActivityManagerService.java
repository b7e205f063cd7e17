/*
 * Acts as the central activity-manager service for apps run inside the host, answering binder
 * calls about processes, activities, tasks, services, broadcasts, pending intents and
 * instrumentation. Most calls are thin routes into shared state held here: ProcessManager for
 * process records, ActivityStack for activity and task records, BroadcastManager for receivers,
 * and in-memory maps of intent senders and inactive flags. The caller's binder pid is often used
 * to find its ProcessRecord. When ProcessManager reports a process death, the listener set up in
 * the constructor stops its stub services, removes the record, updates the activity stack and may
 * publish a death event. Some requests are passed on to the host's real ActivityManager or
 * Context, and a few convenience entry points go through ActivityManagerImpl instead.
 */
package com.calvitia.sdk.server.virtualservice.am;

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
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.InstrumentationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calvitia.sdk.LiteConfig;
import com.calvitia.sdk.application.ActivityManagerServiceDelegate;
import com.calvitia.sdk.application.LiteServiceDelegate;
import com.calvitia.sdk.client.IVirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.compat.StartResultCompat;
import com.calvitia.sdk.context.BroadcastIntentCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostActivityManager;
import com.calvitia.sdk.event.BinderEvent;
import com.calvitia.sdk.impl.ActivityManagerImpl;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.StartActivityConfig;
import com.calvitia.sdk.proxy.StubComponents;
import com.calvitia.sdk.proxy.StubServiceIntents;
import com.calvitia.sdk.proxy.VirtualUsers;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityThread;
import com.calvitia.sdk.server.ServerEventDispatcher;
import com.calvitia.sdk.server.ServerLifecycle;
import com.calvitia.sdk.server.customservice.config.ConfigurationManagerService;
import com.calvitia.sdk.server.virtualservice.permission.VirtualPermissionManagerService;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A single lazily created instance, reached through getDefault, serves both the binder stub
 * methods and the public in-process helpers below.
 */
public final class VirtualActivityManagerService extends IActivityManager.Stub implements ServerLifecycle {
    private static VirtualActivityManagerService sInstance;
    /**
     * Matches the bit tested in startInstrumentation: when set, the target process is reused
     * rather than killed and restarted.
     */
    public static final int INSTR_FLAG_NO_RESTART = 8;
    /**
     * Same value as the package-manager flags literal passed to the lookups in
     * startInstrumentation.
     */
    public static final int STOCK_PM_FLAGS = 1024;
    /**
     * Loaded by reflection on first use in getDelegate, and stays null when no class is configured
     * under the "activity" key.
     */
    private LiteServiceDelegate delegate;
    private final InstrumentationReporter instrumentationReporter = new InstrumentationReporter();
    private final ActivityStack activityStack = new ActivityStack();
    private final ProcessManager processManager = new ProcessManager();
    // keyed by the hash code of the intent sender token
    private final Map<Integer, IntentSenderData> intentSenders = new LinkedHashMap<>();
    /**
     * Keyed by "packageName@userId", for example "com.example@0"; a missing key reads as active.
     */
    private final Map<String, Boolean> inactiveApps = new HashMap<>();
    private final ActivityManagerImpl impl = new ActivityManagerImpl();
    private final BroadcastManager receiverManager = new BroadcastManager();
    /**
     * The host's own ActivityManager, fetched by the "activity" service name; used to list real
     * host processes and tasks, which are then mapped onto virtual records.
     */
    private final ActivityManager activityManager = (ActivityManager) HostContext.getContext().getSystemService("activity");

    private VirtualActivityManagerService() {
        // Routes every death that ProcessManager reports into handleProcessDied, so cleanup
        // happens no matter which code path started the process.
        this.processManager.addListener(new ProcessListener() {
            @Override
            public void onProcessDied(ProcessRecord record) {
                VirtualActivityManagerService.notifyProcessDied(VirtualActivityManagerService.this, record);
            }
        });
    }

    /**
     * Static bridge used by the anonymous listener to reach the private handleProcessDied on the
     * given instance.
     */
    public static void notifyProcessDied(VirtualActivityManagerService service, ProcessRecord record) {
        service.handleProcessDied(record);
    }

    /**
     * Returns -1 for a null name, a name without the ":vlapp" marker, or a suffix that fails to
     * parse. For "com.host:vlapp3" the text after the six-character marker is "3", which is handed
     * to StubComponents.parseStubId.
     */
    private int parseStubId(String processName) {
        if (processName == null) {
            return -1;
        }
        if (!processName.contains(":vlapp")) {
            return -1;
        }
        try {
            // the stub id follows the ":vlapp" marker
            return StubComponents.parseStubId(processName.substring(processName.indexOf(":vlapp") + 6));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The configured class must have a public no-argument constructor. Reflection errors propagate
     * to the caller. The instance is cached once created, but it is returned only if it implements
     * ActivityManagerServiceDelegate; otherwise the result is null.
     */
    private ActivityManagerServiceDelegate getDelegate() throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException, InstantiationException {
        if (this.delegate == null) {
            Map<String, String> liteServiceDelegateClassNames = LiteConfig.get().getLiteServiceDelegateClassNames();
            if (liteServiceDelegateClassNames != null) {
                String className = liteServiceDelegateClassNames.get("activity");
                if (!TextUtils.isEmpty(className)) {
                    Constructor<?> constructor = Class.forName(className).getConstructor();
                    constructor.setAccessible(true);
                    this.delegate = (LiteServiceDelegate) constructor.newInstance();
                }
            }
        }
        LiteServiceDelegate serviceDelegate = this.delegate;
        if (serviceDelegate instanceof ActivityManagerServiceDelegate) {
            return (ActivityManagerServiceDelegate) serviceDelegate;
        }
        return null;
    }

    /**
     * Tears down one process in three steps. First it stops the host-side stub services, then it
     * asks the host to finish each activity recorded for the process, and last it kills the
     * process. The first two steps catch their own exceptions, so a failure there still lets
     * killProcess run.
     */
    private void stopProcessComponents(String packageName, ProcessRecord record) {
        try {
            stopStubService(record.stubId, VirtualPackageManagerService.getDefault().getHostPackageName(packageName));
        } catch (Exception e) {
            AppLogger.e(e);
        }
        try {
            Iterator<ActivityRecord> iterator = this.activityStack.getActivitiesByProcess(record.processName).iterator();
            while (iterator.hasNext()) {
                ActivityRecord activityRecord = iterator.next();
                if (activityRecord.token != null) {
                    // Only records that carry a host token can be finished through the host
                    // activity manager; records without one are skipped.
                    HostActivityManager.get().finishActivity(activityRecord.token, 0, null, 1);
                }
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
        record.killProcess();
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls build only one instance.
     */
    public static VirtualActivityManagerService getDefault() {
        synchronized (VirtualActivityManagerService.class) {
            if (sInstance == null) {
                sInstance = new VirtualActivityManagerService();
            }
        }
        return sInstance;
    }

    /**
     * Turns any exception from ProcessManager into a logged error and a null result, which callers
     * read as "could not start".
     */
    public ProcessRecord startProcess(String packageName, String processName, int stubId, boolean forceNew) {
        try {
            return this.processManager.startProcess(packageName, processName, stubId, forceNew);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    @Override
    public IBinder acquireProviderClient(int userId, ProviderInfo info) {
        ProcessRecord record = getOrCreateProcess(info.packageName, info.processName);
        if (record != null) {
            try {
                return record.getClient().acquireProviderClient(info);
            } catch (Exception e) {
                AppLogger.w(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Goes through ActivityManagerImpl and uses the current virtual user, not a caller-supplied
     * one.
     */
    public IInterface acquireProviderClientForInterface(ProviderInfo info) {
        return getImpl().acquireProviderInterface(VirtualUsers.getCurrentUserId(), info);
    }

    @Override
    public void activityCreated(IBinder token, IBinder activityToken, int taskId) throws RemoteException {
        AppLogger.d("activityCreated " + token);
        int callingPid = Binder.getCallingPid();
        ProcessRecord record = this.processManager.getRunningProcess(callingPid);
        if (record != null && token instanceof ActivityRecord) {
            this.activityStack.onActivityCreated(record, activityToken, taskId, (ActivityRecord) token);
        }
    }

    @Override
    public void activityDestroyed(IBinder token) throws RemoteException {
        this.activityStack.onActivityDestroyed(VirtualUsers.getCurrentUserId(), token);
    }

    @Override
    public void activityFinish(IBinder token) throws RemoteException {
        this.activityStack.onActivityFinish(VirtualUsers.getCurrentUserId(), token);
    }

    @Override
    public void activityResumed(IBinder token) throws RemoteException {
        this.activityStack.onActivityResumed(VirtualUsers.getCurrentUserId(), token);
    }

    @Override
    public void addOrUpdateIntentSender(IntentSenderData data, int userId) throws RemoteException {
        if (data != null) {
            IBinder token = data.token;
            if (token != null) {
                int hashCode = token.hashCode();
                data.token = null;
                synchronized (this.intentSenders) {
                    try {
                        IntentSenderData existing = this.intentSenders.get(hashCode);
                        if (existing == null) {
                            try {
                                // drop the oldest entry once the limit is reached
                                if (this.intentSenders.size() >= 10000) {
                                    Iterator<Map.Entry<Integer, IntentSenderData>> iterator = this.intentSenders.entrySet()
                                            .iterator();
                                    iterator.next();
                                    iterator.remove();
                                }
                            } catch (Throwable e) {
                                AppLogger.e("limit IntentSender max size error -> " + e.getMessage());
                            }
                            this.intentSenders.put(hashCode, data);
                        } else {
                            existing.update(data);
                        }
                    } catch (Throwable e) {
                        AppLogger.e("save IntentSender error -> " + e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public boolean bindProcess(String hostProcessName, String packageName, String processName) throws RemoteException {
        return bindProcessInternal(hostProcessName, packageName, processName, false);
    }

    public boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        // Tags the intent with the current virtual user id under "_calvitia_user_id_" before the
        // host binds it.
        intent.putExtra("_calvitia_user_id_", VirtualUsers.getCurrentUserId());
        return context.bindService(intent, connection, flags);
    }

    @Override
    public boolean broadcastFinish(IBinder token) throws RemoteException {
        List<IVirtualClient> clients = this.processManager.getClients();
        boolean finished = false;
        for (IVirtualClient client : clients) {
            try {
                if (client.asBinder().pingBinder()) {
                    finished = client.finishReceiver(token);
                }
            } catch (Throwable e) {
                AppLogger.e(e);
            }
            if (finished) {
                break;
            }
        }
        clients.clear();
        return finished;
    }

    @Override
    public int checkPermission(String permission, int pid, int uid, String packageName) throws RemoteException {
        return VirtualPermissionManagerService.getDefault().checkPermission(packageName, permission);
    }

    @Override
    public boolean clearApplicationUserData(String packageName, boolean keepState, IPackageDataObserver observer, int userId) {
        killApplication(packageName);
        VirtualPackageManagerService.getDefault().clearApplicationUserData(packageName, observer, userId);
        return true;
    }

    public ProcessRecord findProcessLocked(String processName) {
        return this.processManager.findProcessByName(processName);
    }

    @Override
    public boolean finishActivityAffinity(IBinder token) throws RemoteException {
        return this.activityStack.finishActivityAffinity(VirtualUsers.getCurrentUserId(), token);
    }

    @Override
    public void forceStopPackage(String packageName, int userId) {
        killPackageProcesses(packageName, userId);
    }

    @Override
    public void frontActivity(String packageName) {
        this.activityStack.frontActivity(packageName);
    }

    @Override
    public ComponentName getActivityClassForToken(IBinder token) throws RemoteException {
        return this.activityStack.getActivityClassForToken(VirtualUsers.getCurrentUserId(), token);
    }

    @Override
    public ActivityInfo getActivityInfoForToken(IBinder token) throws RemoteException {
        ActivityRecord record = this.activityStack.getActivityRecord(token);
        return record != null ? record.info : null;
    }

    @Override
    public int getAppPid(String packageName, int userId, String processName) throws RemoteException {
        for (ProcessRecord record : this.processManager.getAllProcesses()) {
            if (record.userId != userId) {
                continue;
            }
            if (!record.appInfo.packageName.equals(packageName)) {
                continue;
            }
            try {
                if (!record.getClient().isAppRunning()) {
                    return -1;
                }
                if (!record.appInfo.processName.equals(processName)) {
                    continue;
                }
                return record.getPid();
            } catch (Exception e) {
                AppLogger.w(e);
            }
            return -1;
        }
        return -1;
    }

    @Override
    public String getAppProcessName(int pid) throws RemoteException {
        ProcessRecord record = this.processManager.getRunningProcess(pid);
        if (record == null) {
            return null;
        }
        return record.processName;
    }

    @Override
    public ComponentName getCallingActivity(IBinder token, String s) throws RemoteException {
        synchronized (this) {
            ActivityRecord record = this.activityStack.findActivityRecord(VirtualUsers.getCurrentUserId(), token);
            if (record == null) {
                return null;
            }
            Intent intent = record.intent;
            if (intent != null && intent.getComponent() != null) {
                return record.intent.getComponent();
            }
            ComponentName component = record.component;
            if (component != null) {
                return component;
            }
            return null;
        }
    }

    @Override
    public String getCallingPackage(IBinder token) throws RemoteException {
        synchronized (this) {
            ActivityRecord record = this.activityStack.findActivityRecord(VirtualUsers.getCurrentUserId(), token);
            // Reports the package of the activity record found for the token, not the package that
            // started it.
            return record != null ? record.info.packageName : null;
        }
    }

    /**
     * Attaches this service to the shared impl on every call, so the impl is wired up even when a
     * caller reaches it before any other setup.
     */
    public ActivityManagerImpl getImpl() {
        this.impl.attach(this);
        return this.impl;
    }

    @Override
    public IntentSenderData getIntentSender(IBinder token) throws RemoteException {
        if (token != null) {
            synchronized (this.intentSenders) {
                return this.intentSenders.get(token.hashCode());
            }
        }
        return null;
    }

    @Override
    public String getPackageForToken(IBinder token) throws RemoteException {
        return this.activityStack.getPackageForToken(VirtualUsers.getCurrentUserId(), token);
    }

    @Override
    public List<String> getProcessPkgList(int pid) throws RemoteException {
        ProcessRecord record = this.processManager.getRunningProcess(pid);
        if (record != null) {
            // Returns a fresh copy, so the caller cannot change the record's package set; an
            // unknown pid gives an empty list.
            return new ArrayList<>(record.getPkgSet());
        }
        return Collections.emptyList();
    }

    @Override
    public ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo(int pid) {
        ProcessRecord record = this.processManager.getRunningProcess(pid);
        if (record == null) {
            return null;
        }
        return record.toRunningAppProcessInfo();
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        try {
            for (ActivityManager.RunningAppProcessInfo info : this.activityManager.getRunningAppProcesses()) {
                if (HostContext.getUid() != info.uid) {
                    continue;
                }
                ProcessRecord record = this.processManager.getRunningProcess(info.pid);
                if (record == null || !record.isBinderAlive()) {
                    continue;
                }
                info.processName = record.processName;
                info.pkgList = record.getPkgList();
                info.uid = record.uid;
                list.add(info);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return list;
    }

    @Override
    public List<String> getRunningPackageNames() {
        return this.processManager.getRunningPackageNames();
    }

    @Override
    public List<String> getRunningProcessNames() {
        return this.processManager.getProcessNames();
    }

    @Override
    public List<RunningServiceInfoEx> getRunningServices(int maxNum) {
        List<RunningServiceInfoEx> list = new ArrayList<>();
        try {
            for (ProcessRecord record : this.processManager.getAllProcesses()) {
                try {
                    if (!record.isBinderAlive() || !record.isClientReady()) {
                        continue;
                    }
                    list.addAll(record.getClient().getServices());
                } catch (Exception e) {
                    AppLogger.w(e);
                }
            }
            if (list.size() > maxNum) {
                list = list.subList(0, maxNum);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return list;
    }

    @Override
    public List<RunningServiceInfoEx> getServices(String packageName, int maxNum, int flags) throws RemoteException {
        List<RunningServiceInfoEx> list = new ArrayList<>();
        try {
            for (ProcessRecord record : this.processManager.getAllProcesses()) {
                if (!record.containsPkg(packageName) || !record.isClientReady()) {
                    continue;
                }
                try {
                    list.addAll(record.getClient().getServices());
                } catch (Exception e) {
                    AppLogger.w(e);
                }
            }
            if (list.size() > maxNum) {
                list = list.subList(0, maxNum);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return list;
    }

    @Override
    public AppTaskInfo getTaskInfo(int taskId) throws RemoteException {
        return this.activityStack.getTaskInfo(taskId);
    }

    @Override
    public List<AppTaskInfo> getTaskInfoList(String packageName) throws RemoteException {
        try {
            return this.activityStack.getTaskInfoList(packageName);
        } catch (Exception e) {
            AppLogger.w(e);
            return null;
        }
    }

    @Override
    public List<ActivityManager.RunningTaskInfo> getTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> list = new ArrayList<>();
        List<ActivityManager.RunningTaskInfo> runningTasks = this.activityManager.getRunningTasks(maxNum);
        for (int index = 0; index < runningTasks.size(); index++) {
            ActivityManager.RunningTaskInfo info = runningTasks.get(index);
            int taskId;
            if (AndroidVersionCompat.isQ()) {
                taskId = info.taskId;
            } else {
                taskId = info.id;
            }
            AppTaskInfo taskInfo = this.activityStack.getTaskInfo(taskId);
            if (taskInfo != null) {
                info.baseActivity = taskInfo.baseActivity;
                info.topActivity = taskInfo.topActivity;
                if (AndroidVersionCompat.isQ()) {
                    info.baseIntent = taskInfo.baseIntent;
                    info.origActivity = taskInfo.baseActivity;
                }
                list.add(info);
            }
        }
        if (list.size() > maxNum) {
            return list.subList(0, maxNum);
        }
        return list;
    }

    @Override
    public int getUidByPid(int pid) {
        ProcessRecord record = this.processManager.getRunningProcess(pid);
        if (record == null) {
            if (pid != android.os.Process.myPid()) {
                return 7800;
            }
            return 1000;
        }
        return record.uid;
    }

    @Override
    public int initProcess(String packageName, String processName) {
        return initProcessInternal(packageName, processName);
    }

    @Override
    public boolean isActivityRunning(String packageName) {
        return this.activityStack.isActivityRunning(packageName);
    }

    @Override
    public boolean isAppInactive(String packageName, int userId) throws RemoteException {
        synchronized (this.inactiveApps) {
            Boolean inactive = this.inactiveApps.get(packageName + "@" + userId);
            return inactive != null && inactive;
        }
    }

    @Override
    public boolean isAppPid(int pid) throws RemoteException {
        return this.processManager.getRunningProcess(pid) != null;
    }

    @Override
    public boolean isApplicationRunning(String packageName, boolean matchProcessName) {
        return this.processManager.hasProcess(packageName, matchProcessName);
    }

    @Override
    public void killApplication(String packageName) {
        if (packageName != null) {
            try {
                for (ProcessRecord record : this.processManager.getProcessesByPackage(packageName)) {
                    stopProcessComponents(packageName, record);
                }
                removeIntentSenders(packageName, VirtualUsers.getCurrentUserId());
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }

    @Override
    public void killProcess(String processName) {
        if (processName != null) {
            try {
                ProcessRecord record = this.processManager.findProcessByName(processName);
                if (record != null) {
                    stopProcessComponents(record.appInfo.packageName, record);
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
    }

    /**
     * Checks the top virtual activity against fixed names. It returns true for two named activity
     * classes in one named process, or when either the process or the package equals a second
     * fixed name. It returns false when there is no top record, no process or no component.
     */
    public boolean needBlockPermTargetActivity() {
        ActivityStack stack = this.activityStack;
        if (stack != null) {
            ActivityRecord record = stack.getTopActivityRecord();
            if (record != null && record.process != null) {
                ComponentName component = record.component;
                if (component != null) {
                    String packageName = component.getPackageName();
                    String processName = record.process.processName;
                    String className = record.component.getClassName();
                    if (TextUtils.equals(processName, "com.google.android.gms.ui")) {
                        if (TextUtils.equals(className,
                                "com.google.android.gms.auth.uiflows.minutemaid.MinuteMaidActivity")) {
                            return true;
                        }
                        if (TextUtils.equals(className,
                                "com.google.android.gms.auth.uiflows.addaccount.PreAddAccountActivity")) {
                            return true;
                        }
                    }
                    if (TextUtils.equals(processName, "com.google.android.apps.tachyon")) {
                        return true;
                    }
                    if (TextUtils.equals(packageName, "com.google.android.apps.tachyon")) {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onApplicationBinded(String packageName) throws RemoteException {
        int callingPid = Binder.getCallingPid();
        ProcessRecord record = this.processManager.getRunningProcess(callingPid);
        if (record != null) {
            record.setPkgList(packageName);
        }
    }

    @Override
    public void onServerPrepared() {
        this.processManager.releaseAllProcesses();
    }

    @Override
    public int queryStubIdByPkgNameAndProcessName(String packageName, String processName) throws RemoteException {
        ProcessRecord record = this.processManager.findProcessByName(processName);
        if (record == null) {
            return 0;
        }
        return record.stubId;
    }

    @Override
    public void registerReceiver(String packageName, String processName, IIntentReceiver receiver, IntentFilter filter,
            int flags, int userId) throws RemoteException {
        // Receivers are registered per package and process in BroadcastManager; the flags and user
        // id are not stored.
        this.receiverManager.registerReceiver(packageName, processName, receiver, filter);
    }

    @Override
    public void removeIntentSender(IBinder token) throws RemoteException {
        if (token != null) {
            synchronized (this.intentSenders) {
                this.intentSenders.remove(Integer.valueOf(token.hashCode()));
            }
        }
    }

    @Override
    public ActivityInfo resolveActivityInfo(Intent intent, int flags, int userId) {
        ActivityInfo info = null;
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        if (component != null) {
            info = VirtualPackageManagerService.getDefault().getActivityInfo(component, flags, userId);
        } else {
            ResolveInfo resolveInfo = VirtualPackageManagerService.getDefault()
                    .resolveIntent(intent, intent.resolveTypeIfNeeded(HostContext.getContext().getContentResolver()),
                    flags, userId);
            if (resolveInfo != null) {
                info = resolveInfo.activityInfo;
            }
        }
        return info;
    }

    @Override
    @Deprecated
    public void restartAppProcess(String packageName, String processName) throws RemoteException {
        String hostProcessName = findProcessNameByPid(Binder.getCallingPid());
        if (hostProcessName == null) {
            return;
        }
        bindProcessInternal(hostProcessName, packageName, processName, true);
    }

    @Deprecated
    public void sendActivityResult(IBinder token, String resultWho, int requestCode, Intent data, int resultCode) {
        if (getImpl().findActivityByToken(token) != null) {
            ActivityThread mainThread = HostContext.getMainThread();
            Ref_ActivityThread.sendActivityResult.invoke(mainThread, token, resultWho, requestCode, data, resultCode);
        }
    }

    @Override
    public void sendBroadcast(Intent intent) {
        BroadcastIntentCompat.fixIntent(intent);
        HostContext.getContext().sendBroadcast(intent);
    }

    @Override
    public void sendBroadcastToApp(Intent intent) {
        this.receiverManager.sendBroadcast(intent);
    }

    @Deprecated
    public void sendCancelActivityResult(IBinder token, String resultWho, int requestCode) {
        // A cancel is sent as a null result with result code 0, the platform's RESULT_CANCELED
        // value.
        sendActivityResult(token, resultWho, requestCode, null, 0);
    }

    @Override
    public void setAppInactive(String packageName, boolean inactive, int userId) throws RemoteException {
        synchronized (this.inactiveApps) {
            this.inactiveApps.put(packageName + "@" + userId, inactive);
        }
    }

    @Override
    public int startActivities(Intent[] intents, String[] resolvedTypes, IBinder resultTo, Bundle options,
            String callingPackage, int userId) throws RemoteException {
        synchronized (this) {
            ActivityInfo[] infos = new ActivityInfo[intents.length];
            for (int index = 0; index < intents.length; index++) {
                ActivityInfo info = resolveActivityInfo(intents[index], 0, userId);
                if (info == null) {
                    return StartResultCompat.START_INTENT_NOT_RESOLVED;
                }
                infos[index] = info;
            }
            return this.activityStack.startActivities(userId, intents, infos, resultTo, options);
        }
    }

    @Override
    public int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options, String resultWho,
            int requestCode, String callingPackage, int userId) {
        if (intent != null && info != null) {
            try {
                ActivityManagerServiceDelegate serviceDelegate = getDelegate();
                if (serviceDelegate != null
                        && serviceDelegate.onInterceptStartActivity(Binder.getCallingPid(), intent, info)) {
                    return 0;
                }
            } catch (Exception e) {
                AppLogger.e(e);
            }
        }
        synchronized (this) {
            return this.activityStack.startActivity(userId, intent, info, resultTo, options, resultWho, requestCode);
        }
    }

    public int startActivityForResult(Intent intent, int requestCode, IBinder resultTo) {
        return getImpl().startActivityForResult(intent, requestCode, resultTo);
    }

    @Override
    public int startActivityFromHistory(Intent intent) throws RemoteException {
        return this.activityStack.startActivityFromHistory(intent);
    }

    @Override
    public boolean startActivityIntentSender(IBinder token, Intent fillInIntent, IBinder resultTo, String resultWho,
            int requestCode, Bundle options, int flagsMask, int flagsValues) throws RemoteException {
        synchronized (this) {
            if (token != null) {
                IntentSenderData intentSender = getIntentSender(token);
                if (intentSender == null) {
                    return false;
                }
                if (intentSender.type == 2) {
                    Intent intent = intentSender.intent != null ? new Intent(intentSender.intent) : null;
                    if (intent != null) {
                        intent.fillIn(fillInIntent, intentSender.fillInFlags);
                        // Bits inside the mask come from flagsValues and the rest keep their old
                        // values. For example, flags 0110 with mask 0011 and values 0001 give 0100
                        // | 0001 = 0101.
                        intent.setFlags((intent.getFlags() & ~flagsMask) | (flagsValues & flagsMask));
                        // Required because the launch goes through the host application context,
                        // not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HostContext.getContext().startActivity(intent, options);
                        return false;
                    }
                }
                return false;
            }
            return false;
        }
    }

    @Override
    public boolean startInstrumentation(ComponentName name, String profileFile, int flags, Bundle arguments,
            IInstrumentationWatcher watcher, IUiAutomationConnection connection, int userId, String abiOverride)
            throws RemoteException {
        boolean noRestart = (flags & 8) != 0;
        try {
            InstrumentationInfo instrumentationInfo = VirtualPackageManagerService.getDefault()
                    .getInstrumentationInfo(name, 1024);
            if (instrumentationInfo == null) {
                reportStartInstrumentationFailureLocked(watcher, name,
                        "Unable to find instrumentation info for: " + name);
                return false;
            }
            ApplicationInfo applicationInfoAsUser = VirtualPackageManagerService.getDefault()
                    .getApplicationInfoAsUser(instrumentationInfo.targetPackage, 1024, userId);
            if (applicationInfoAsUser == null) {
                reportStartInstrumentationFailureLocked(watcher, name,
                        "Unable to find instrumentation target package: " + instrumentationInfo.targetPackage);
                return false;
            }
            ProcessRecord record;
            if (noRestart) {
                // With no-restart set, no process is started here, so the target must already be
                // running or the failure report follows.
                record = this.processManager.findProcessByName(applicationInfoAsUser.processName);
            } else {
                killPackageProcesses(instrumentationInfo.targetPackage, userId);
                record = getOrCreateProcess(applicationInfoAsUser.packageName, applicationInfoAsUser.processName);
            }
            if (record == null) {
                reportStartInstrumentationFailureLocked(watcher, name,
                        "Unable to start app " + applicationInfoAsUser.packageName + "/"
                        + applicationInfoAsUser.processName);
            } else {
                record.getClient()
                        .bindApplicationFromInstrumentation(applicationInfoAsUser.packageName,
                        applicationInfoAsUser, name, arguments, watcher, connection);
            }
            return true;
        } catch (Exception e) {
            AppLogger.e(e);
            return false;
        }
    }

    /**
     * Resolves the service, makes sure its process exists, and starts the host stub service for
     * that process's stub id, wrapping the original intent for the current virtual user.
     * Resolution and start errors are logged and nothing else happens.
     */
    public void startService(Context context, Intent intent) {
        ServiceInfo info;
        try {
            info = VirtualPackageManagerService.getDefault().resolveServiceInfo(intent);
            if (info == null) {
                return;
            }
        } catch (Exception e) {
            AppLogger.e(e);
            return;
        }
        try {
            int userId = VirtualUsers.getCurrentUserId();
            context.startService(StubServiceIntents.create(initProcess(info.packageName,
                    info.processName), info, intent, userId));
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * Stops both stub service variants for the stub id in the given host package. A failure on the
     * first is logged and the second is still attempted; a failure on the second reaches the
     * caller.
     */
    public void stopStubService(int stubId, String hostPackageName) {
        try {
            Intent intent = new Intent();
            intent.setClassName(hostPackageName, StubComponents.getStubServiceClassName(stubId, 0, 0));
            HostContext.getContext().stopService(intent);
        } catch (Throwable e) {
            AppLogger.w(e);
        }
        Intent intent = new Intent();
        intent.setClassName(hostPackageName, StubComponents.getStubServiceClassName(stubId, 0, 1));
        HostContext.getContext().stopService(intent);
    }

    public void unbindService(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    @Override
    public void unregisterReceiver(IIntentReceiver receiver) throws RemoteException {
        this.receiverManager.unregisterReceiver(receiver);
    }

    /**
     * A caller whose pid is already registered gets no new process; the result only says whether
     * its name matches the requested one. Otherwise the stub id comes from the host process name,
     * and -1 or a failed start returns false.
     */
    private boolean bindProcessInternal(String hostProcessName, String packageName, String processName, boolean forceNew) {
        int callingPid = Binder.getCallingPid();
        ProcessRecord record = this.processManager.getRunningProcess(callingPid);
        if (record != null) {
            return TextUtils.equals(processName, record.processName);
        }
        int stubId = parseStubId(hostProcessName);
        return stubId != -1 && startProcess(packageName, processName, stubId, forceNew) != null;
    }

    public void sendActivityResult(IBinder token, String resultWho, int requestCode, int resultCode, Intent data) {
        getImpl().sendActivityResult(token, resultWho, requestCode, resultCode, data);
    }

    public int startActivity(Intent intent) {
        return getImpl().startActivity(intent);
    }

    public int startActivity(Intent intent, StartActivityConfig config) {
        return getImpl().startActivity(intent, config);
    }

    public int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options, String resultWho,
            int requestCode, String callingPackage) {
        return getImpl().startActivity(intent, info, resultTo, options, resultWho, requestCode, callingPackage);
    }

    /**
     * The size check skips taking the lock when the map is empty. Only entries whose package and
     * user both match are removed; a null package removes nothing.
     */
    private void removeIntentSenders(String packageName, int userId) {
        if (this.intentSenders.size() > 0) {
            synchronized (this.intentSenders) {
                Iterator<IntentSenderData> iterator = this.intentSenders.values().iterator();
                while (iterator.hasNext()) {
                    IntentSenderData data = iterator.next();
                    if (packageName == null || userId != data.userId || !packageName.equals(data.packageName)) {
                        continue;
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Maps the process lookup to its stub id, with -1 for a null record or any exception.
     */
    public int initProcessInternal(String packageName, String processName) {
        ProcessRecord record;
        try {
            record = getOrCreateProcess(packageName, processName);
            if (record == null) {
                return -1;
            }
        } catch (Exception e) {
            AppLogger.e(e);
            return -1;
        }
        return record.stubId;
    }

    @Deprecated
    private String findProcessNameByPid(int pid) {
        for (ActivityManager.RunningAppProcessInfo info : this.activityManager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * Passes stub id -1 and forceNew false; what that pairing does is decided by
     * ProcessManager.startProcess.
     */
    public ProcessRecord getOrCreateProcess(String packageName, String processName) {
        return startProcess(packageName, processName, -1, false);
    }

    /**
     * Stops the stub services first, then removes the pid from ProcessManager, and then lets
     * ActivityStack drop the process's activities. The death event is built only when a subscriber
     * exists. Its package_name is the first element of the record's package set and is omitted
     * when the set is null or empty.
     */
    private void handleProcessDied(ProcessRecord record) {
        if (record != null) {
            AppLogger.i("process died [" + record.processName + "] " + record.getPid());
            try {
                stopStubService(record.stubId,
                        VirtualPackageManagerService.getDefault().getHostPackageName(record.appInfo.packageName));
            } catch (Exception e) {
                AppLogger.e(e);
            }
            this.processManager.removeProcess(record.getPid());
            this.activityStack.onProcessDied(record);
            try {
                if (!ConfigurationManagerService.getDefault().isEventSubscribed(BinderEvent.TYPE_PROCESS_DIED)) {
                    return;
                }
                String[] packageNames = null;
                if (record.getPkgSet() != null) {
                    packageNames = record.getPkgSet().toArray(new String[0]);
                }
                Bundle bundle = new Bundle();
                bundle.putString("process_name", record.processName);
                bundle.putInt("pid", record.getPid());
                if (packageNames != null && packageNames.length > 0) {
                    bundle.putStringArray("package_name_array", packageNames);
                    bundle.putString("package_name", packageNames[0]);
                }
                bundle.putInt("uid", record.uid);
                bundle.putInt("stub_id", record.stubId);
                ServerEventDispatcher.dispatchEvent(BinderEvent.TYPE_PROCESS_DIED, bundle);
            } catch (Exception e) {
                AppLogger.w(e);
            }
        }
    }

    /**
     * Kills the named package's processes through killApplication, which does not filter by user.
     */
    private void killPackageProcesses(String packageName, int userId) {
        killApplication(packageName);
    }

    /**
     * Always logs the message. A watcher, if present, is told the instrumentation finished with
     * result code -1 and an error bundle. Errors while reporting are logged, never thrown.
     */
    private void reportStartInstrumentationFailureLocked(IInstrumentationWatcher watcher, ComponentName name,
            String message) {
        try {
            AppLogger.w(message);
            if (watcher == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("id", "ActivityManagerService");
            bundle.putString("Error", message);
            this.instrumentationReporter.reportFinished(watcher, name, -1, bundle);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    @Override
    public void handleDownloadCompleteIntent(Intent intent) throws RemoteException {
    }
}
