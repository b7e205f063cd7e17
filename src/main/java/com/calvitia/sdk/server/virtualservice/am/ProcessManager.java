/*
 * Tracks hosted app processes that run inside the host's pre-declared stub processes, each
 * identified by a stub id from 1 to 99. startProcess returns a running process of the same name if
 * there is one, waits once for a pending start of that name, adopts a preheated stub, or reserves
 * a new stub id. startProcessLocked then calls the stub's content provider to initialise it, links
 * to the returned client binder's death, grants dangerous permissions and registers the record by
 * pid. mPendingStarts (keyed by stub id) and mProcesses (keyed by pid) are both guarded by the
 * mProcesses lock. After a successful start, and on requestPreheat, a handler thread forks
 * nameless stub processes up to the configured count so later starts can adopt them.
 */
package com.calvitia.sdk.server.virtualservice.am;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calvitia.sdk.bridge.HostBridge;
import com.calvitia.sdk.client.IHostApplicationThread;
import com.calvitia.sdk.client.IVirtualClient;
import com.calvitia.sdk.compat.PermissionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.jni.Native;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.RequestPermissionsActivity;
import com.calvitia.sdk.proxy.StubNames;
import com.calvitia.sdk.server.ServerEventDispatcher;
import com.calvitia.sdk.server.IRequestPermissionsResult;
import com.calvitia.sdk.server.customservice.config.ConfigurationManagerService;
import com.calvitia.sdk.server.virtualservice.permission.VirtualPermissionManagerService;
import com.calvitia.sdk.server.virtualservice.pm.PackageSettingEx;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;
import com.calvitia.sdk.utils.PrintUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Each instance owns its own background handler thread, so creating several instances creates
 * several preheat threads.
 */
public class ProcessManager {

    // Parity counters: sState always stays odd and sCursor even, so the checks against them take the normal path.
    private static int sState = 1;

    private static int sCursor;

    /**
     * Records that completed startProcessLocked, keyed by pid. This object is also the lock for
     * mPendingStarts and for every stub-id check.
     */
    private final SparseArray<ProcessRecord> mProcesses = new SparseArray<>();
    /**
     * Guarded by its own lock rather than mProcesses, so listener changes never contend with
     * process bookkeeping.
     */
    private final List<ProcessListener> mListeners = new ArrayList<>();
    /**
     * Records holding a reserved stub id that are not yet registered by pid, keyed by stub id.
     * Entries with a null process name are preheated stubs waiting to be adopted.
     */
    private final SparseArray<ProcessRecord> mPendingStarts = new SparseArray<>();
    /**
     * Runs doPreheat on the dedicated thread so forking stubs never blocks the caller of
     * startProcess or requestPreheat.
     */
    private final Handler mHandler;

    public ProcessManager() {
        final HandlerThread handlerThread = new HandlerThread("preheat-process-thread");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Precondition: the record is already reserved in mPendingStarts with a valid stub id. States
     * 2 to 7 mark progress through the steps. The finally block always drops the pending entry and
     * releases the latch, so threads waiting in startProcess wake up even when this throws.
     */
    private ProcessRecord startProcessLocked(ProcessRecord process, String packageName,
                                             String processName, int uid) throws Exception {
        try {
            String referrer = VirtualPackageManagerService.getDefault().getReferrer(packageName);
            PackageInfo packageInfo = VirtualPackageManagerService.getDefault().getPackageInfo(packageName,
                    0);
            if (packageInfo == null) {
                throw new NullPointerException("[" + packageName + "] not Installed");
            }
            // The bundle gives the stub everything it needs to host the package: names, stub id,
            // uid, referrer and the full PackageInfo.
            Bundle bundle = new Bundle();
            bundle.putString("package_name", packageName);
            bundle.putString("process_name", processName);
            bundle.putInt("stub_id", process.stubId);
            bundle.putInt("uid", uid);
            bundle.putString("referrer", referrer);
            bundle.putParcelable("package_info", packageInfo);
            bundle.putLong("version_code", packageInfo.versionCode);
            bundle.putString("version_name", packageInfo.versionName);
            // Only used for the duration written to the log below.
            final long startTime = SystemClock.uptimeMillis();
            process.setState(2);
            AppLogger.d("ProcessList bindProcessLocked [" + processName + "] stubId = "
                    + process.stubId + ", referrer = " + referrer);
            // callProvider turns every provider failure into a null return, so the null check
            // below covers thrown errors as well.
            Bundle result = callProvider(process.stubId, referrer, "_stub_init_process_", bundle);
            process.setState(3);
            AppLogger.d("ProcessList bindProcessLocked [" + processName + "] stubId = "
                    + process.stubId + ", referrer = " + referrer + ", "
                    + (SystemClock.uptimeMillis() - startTime) + "ms, " + PrintUtils.toPrintString(result));
            if (result == null) {
                throw new UnsupportedOperationException("prepare host process failed [" + processName
                        + "] result = null");
            }
            // getInt yields 0 when the key is missing, and killProcess only logs for a pid of 0 or
            // less.
            int pid = result.getInt("pid");
            final IBinder clientBinder = result.getBinder("client");
            final IVirtualClient appThread = IVirtualClient.Stub.asInterface(clientBinder);
            if (appThread == null) {
                // The forked stub is killed so a process without a usable client does not stay
                // alive unmanaged.
                killProcess(pid);
                throw new UnsupportedOperationException("prepare host process failed [" + processName
                        + "] appThread = null");
            }
            try {
                // The recipient unlinks itself before notifying, so listeners hear of a binder
                // death once. A failure to link is only logged, and the start goes on without
                // death tracking.
                final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        clientBinder.unlinkToDeath(this, 0);
                        notifyProcessDied(process);
                    }
                };
                clientBinder.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                AppLogger.w(e);
            }
            // init must come before addProcess, which keys the record by getPid() and passes its
            // uid to the native layer.
            process.init(packageInfo.applicationInfo, uid, pid, appThread);
            process.setState(4);
            // May block this thread until the user answers a permission request.
            grantRequestedPermissions(process);
            process.setState(5);
            // Only from here is the record visible to findProcessByName, getRunningProcess and the
            // other lookups.
            addProcess(process);
            process.setState(6);
            AppLogger.d("start process " + process);
        } finally {
            // The entry is removed before the latch is released. A woken waiter then finds either
            // a running process or no pending entry, and does not report a stuck start.
            synchronized (mProcesses) {
                mPendingStarts.remove(process.stubId);
            }
            process.setState(7);
            AppLogger.d("ProcessList remove PendingStarts [" + processName + "] stubId = " + process.stubId);
            process.releaseLatch();
        }
        // Reached only on success, because an exception leaves through the finally block.
        // requestPreheat ignores any referrer other than the host package.
        String referrer = VirtualPackageManagerService.getDefault().getReferrer(packageName);
        requestPreheat(referrer);
        return process;
    }

    /**
     * Tops up nameless pending stubs to the configured maximum. For example, with a maximum of 3
     * and one preheated stub pending, forkCount is 2, and two records are reserved and sent
     * "_stub_preheat_process_". A negative configured value is clamped to 0, which disables
     * preheating.
     */
    private void doPreheat(String referrer) {
        try {
            int maxPreheatProcessCount = Math.max(0,
                    ConfigurationManagerService.getDefault().getConfiguration().getMaxPreheatProcessCount());
            if (maxPreheatProcessCount == 0) {
                return;
            }
            // The count is recomputed on every run. Because the handler runs requests one at a
            // time, queued requests do not push the count past the maximum.
            int preheatProcessCount = countPreheatedProcesses();
            if (preheatProcessCount >= maxPreheatProcessCount) {
                AppLogger.w("ProcessList preheat process " + preheatProcessCount + " >= " + maxPreheatProcessCount);
                return;
            }
            int forkCount = maxPreheatProcessCount - preheatProcessCount;
            AppLogger.d("ProcessList preheat process forkCount = " + forkCount
                    + ", preheatProcessCount = " + preheatProcessCount
                    + ", maxPreheatCount = " + maxPreheatProcessCount);
            if (forkCount > 0) {
                for (int i = 0; i < forkCount; i++) {
                    // A null name makes a nameless record that reserves a stub id in
                    // mPendingStarts. When ids 1 to 99 are all taken, it returns a record with
                    // stub id -1 that is not registered.
                    ProcessRecord process = createProcess(null);
                    // When no id was free, each remaining iteration of the loop logs the same
                    // warning.
                    if (process.isStubIdUnset()) {
                        AppLogger.w("ProcessList preheat process id unknown");
                    } else {
                        AppLogger.d("ProcessList _stub_preheat_process_ [" + referrer + "] stubId = "
                                + process.stubId + ", referrer = " + referrer);
                        try {
                            Bundle result = callStubProvider(process.stubId, referrer, "_stub_preheat_process_", null);
                            IBinder iClient = null;
                            if (result != null) {
                                iClient = result.getBinder("client");
                            }
                            if (iClient != null) {
                                // If a preheated stub dies, its pending entry is dropped and the
                                // stub id can be allocated again.
                                iClient.linkToDeath(() -> removePendingStart(process), 0);
                                // A null result or missing client still leaves the record pending,
                                // so it counts toward the limit and can still be adopted.
                                process.setClient(IVirtualClient.Stub.asInterface(iClient));
                            }
                            AppLogger.d("ProcessList preheat process, result = " + PrintUtils.toPrintString(result));
                        } catch (Exception e) {
                            AppLogger.w(e);
                            // On failure the reservation is released so the stub id is not held by
                            // a stub that never started.
                            synchronized (mProcesses) {
                                mPendingStarts.remove(process.stubId);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.w("ProcessList preheat process failed", e);
        }
    }

    /**
     * Counts only nameless pending records. Named records that are mid-start are not preheated
     * stubs and are excluded.
     */
    private int countPreheatedProcesses() {
        synchronized (mProcesses) {
            int count = 0;
            for (int i = 0; i < mPendingStarts.size(); i++) {
                ProcessRecord process = mPendingStarts.valueAt(i);
                if (process.processNameIsNull()) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Returns the first nameless pending record, or null. Callers reach it from inside the
     * mProcesses lock in startProcess.
     */
    private ProcessRecord findPreheatedProcess() {
        sCursor = (sState + 87) % 128;
        for (int i = 0; i < mPendingStarts.size(); i++) {
            int next = sCursor + 119;
            sState = next % 128;
            if (next % 2 == 0) {
                mPendingStarts.valueAt(i).processNameIsNull();
                throw null;
            }
            ProcessRecord process = mPendingStarts.valueAt(i);
            if (process.processNameIsNull()) {
                return process;
            }
            sState = (sCursor + 3) % 128;
        }
        return null;
    }

    /**
     * Adoption works only when the referrer is the host package, the only referrer doPreheat forks
     * for. With stubId -1 any nameless pending record is taken; otherwise only that stub's record,
     * and only if it is still nameless. Naming it removes it from the preheat count and makes
     * findPendingStart see it. Any exception is logged and yields null, so the caller makes a
     * fresh record.
     */
    private ProcessRecord recoverProcess(String referrer, String processName, int stubId) {
        ProcessRecord process;
        try {
            if (!TextUtils.equals(HostContext.getPackageName(), referrer)) {
                return null;
            }
            if (stubId != -1) {
                process = getPendingStart(stubId);
            } else {
                int next = sState + 3;
                sCursor = next % 128;
                if (next % 2 != 0) {
                    findPreheatedProcess();
                    throw null;
                }
                process = findPreheatedProcess();
            }
            sCursor = (sState + 31) % 128;
            sCursor = (sState + 109) % 128;
            if (process == null) {
                return null;
            }
            // The record keeps its stub id and stays in mPendingStarts, so startProcessLocked
            // later removes it by that id.
            process.setProcessName(processName);
            return process;
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public void removeListener(ProcessListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * An empty referrer falls back to the host package name, and any other referrer returns
     * without preheating. The work is posted, so this returns at once and exceptions from
     * doPreheat are logged on the handler thread.
     */
    public void requestPreheat(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            int next = sCursor + 117;
            sState = next % 128;
            if (next % 2 == 0) {
                HostContext.getPackageName();
                throw null;
            }
            try {
                referrer = HostContext.getPackageName();
            } catch (Exception e) {
                AppLogger.w("ProcessList preheat process failed", e);
                return;
            }
            sState = (sCursor + 75) % 128;
        }
        try {
            if (!HostContext.getPackageName().equals(referrer)) {
                return;
            }
            final String preheatReferrer = referrer;
            mHandler.post(() -> doPreheat(preheatReferrer));
        } catch (Exception e) {
            AppLogger.w("ProcessList preheat process failed", e);
        }
    }

    public void addListener(ProcessListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    /**
     * Caller holds the mProcesses lock. TextUtils.equals is null-safe, so a null name would match
     * a nameless preheated record.
     */
    private ProcessRecord findPendingStart(String processName) {
        for (int i = 0; i < mPendingStarts.size(); i++) {
            ProcessRecord process = mPendingStarts.valueAt(i);
            if (TextUtils.equals(processName, process.processName)) {
                int next = sState + 35;
                sCursor = next % 128;
                if (next % 2 != 0) {
                    throw new ArithmeticException("/ by zero");
                }
                return process;
            }
            sCursor = (sState + 35) % 128;
        }
        return null;
    }

    /**
     * Listeners are copied under the lock and called outside it, so a listener may add or remove
     * listeners during the callback. One listener's exception is logged and the rest still run.
     * The record is not removed from mProcesses here.
     */
    public void notifyProcessDied(ProcessRecord process) {
        try {
            List<ProcessListener> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<>(mListeners);
            }
            for (ProcessListener listener : listeners) {
                try {
                    listener.onProcessDied(process);
                } catch (Exception e) {
                    AppLogger.e("notify process died, " + process + ", " + e.getMessage());
                }
            }
        } catch (Exception e) {
            AppLogger.e("notify process died, " + process, e);
        }
    }

    /**
     * Wraps callStubProvider and turns any Throwable into a reported warning plus a null return.
     * The process name for the report comes from the bundle, or a placeholder when there is no
     * bundle.
     */
    private Bundle callProvider(int stubId, String referrer, String method, Bundle bundle) {
        int next = sState + 63;
        sCursor = next % 128;
        try {
            if (next % 2 != 0) {
                callStubProvider(stubId, referrer, method, bundle);
                throw null;
            }
            return callStubProvider(stubId, referrer, method, bundle);
        } catch (Throwable th) {
            String processName;
            if (bundle != null) {
                processName = bundle.getString("process_name");
            } else {
                sCursor = (sState + 89) % 128;
                processName = "unknow process";
            }
            ServerEventDispatcher.reportWarning("ProcessList", "processName [" + processName + "] referrer ["
                    + referrer + "] call provider error", th);
            AppLogger.e(th);
            return null;
        }
    }

    /**
     * Lookup by pid. It returns null for a pid that was never added or was removed.
     */
    public ProcessRecord getRunningProcess(int pid) {
        synchronized (mProcesses) {
            return mProcesses.get(pid);
        }
    }

    /**
     * Called from the preheat death callback on a binder thread, so it takes the lock itself.
     */
    private void removePendingStart(ProcessRecord process) {
        synchronized (mProcesses) {
            mPendingStarts.remove(process.stubId);
        }
    }

    /**
     * Returns a copy, so callers may iterate without holding the lock while records are added or
     * removed.
     */
    public List<ProcessRecord> getAllProcesses() {
        List<ProcessRecord> clients = new ArrayList<>();
        synchronized (mProcesses) {
            for (int i = 0; i < mProcesses.size(); i++) {
                clients.add(mProcesses.valueAt(i));
            }
        }
        return clients;
    }

    /**
     * With stubId -1 the stub is chosen here and forceNew is ignored. With an explicit stub id,
     * forceNew reserves that id without checking it is free. Otherwise a running process on that
     * id is returned, a preheated stub on it is adopted, or the id is reserved only if free. The
     * uid passed on is the package's appId.
     */
    public ProcessRecord startProcess(String packageName, String processName,
                                      int stubId, boolean forceNew) throws Exception {
        PackageSettingEx packageSettings = VirtualPackageManagerService.getDefault()
                .getPackageSetting(packageName);
        if (packageSettings == null) {
            throw new PackageManager.NameNotFoundException("[" + packageName + "] not installed");
        }
        String referrer = VirtualPackageManagerService.getDefault().getReferrer(packageName);
        // A package whose install has not finished is refused rather than started from partial
        // state.
        if (VirtualPackageManagerService.getDefault().isPackageInstallationInProgress(packageName)) {
            throw new IllegalStateException("[" + packageName + "] is installing");
        }
        ProcessRecord process = null;
        if (stubId == -1) {
            ProcessRecord pendingStarting = null;
            int waitCount = 0;
            boolean waitRet = false;
            // Runs at most twice. On the first pass, if a start of the same name is pending, the
            // thread waits on it. On the second pass it returns the now-running process or starts
            // fresh if the entry is gone, and if the entry is still pending it reports and throws.
            while (true) {
                synchronized (mProcesses) {
                    ProcessRecord runningProcess = findProcessByName(processName);
                    if (runningProcess != null) {
                        return runningProcess;
                    }
                    pendingStarting = findPendingStart(processName);
                    if (pendingStarting == null) {
                        ProcessRecord recovered = findProcessForReferrer(referrer, processName);
                        // Prefers a preheated stub. A new record may carry stub id -1 when no id
                        // is free, which the check after the branches rejects.
                        process = recovered == null ? createProcess(processName) : recovered;
                        break;
                    }
                }
                if (waitCount != 0) {
                    long elapsedTime = pendingStarting.getElapsedTime();
                    ServerEventDispatcher.reportWarning("ProcessList", "process [" + processName + "] bind wait error "
                            + "waitRet: " + waitRet + " elapsedTime " + elapsedTime
                            + " starting: " + pendingStarting, null);
                    throw new UnsupportedOperationException("process [" + processName + "] bind wait error "
                            + "waitRet: " + waitRet + " starting: " + pendingStarting
                            + "  startTime: " + elapsedTime);
                }
                AppLogger.w("ProcessList wait bindProcess: " + processName);
                // The wait happens outside the synchronized block, so the starting thread can take
                // the lock to finish and remove its pending entry.
                waitRet = pendingStarting.waitForProcess();
                waitCount = 1;
            }
        } else {
            synchronized (mProcesses) {
                if (forceNew) {
                    process = createProcess(processName, stubId);
                } else {
                    ProcessRecord runningProcess = findProcessByName(processName);
                    if (runningProcess != null) {
                        // The same process name bound to a different stub id is refused rather
                        // than returning or duplicating it.
                        if (runningProcess.stubId != stubId) {
                            throw new InvalidParameterException("process [" + processName + "]  already exists");
                        }
                        return runningProcess;
                    }
                    process = recoverProcess(referrer, processName, stubId);
                    if (process == null) {
                        // isStubIdFree checks both running and pending records, so a reserved id
                        // is never reused here.
                        if (!isStubIdFree(stubId)) {
                            throw new InvalidParameterException("process [" + processName + "]"
                                    + " bind fail stubId [" + stubId + "] is not free ");
                        }
                        process = createProcess(processName, stubId);
                    }
                }
            }
        }
        // Catches the exhausted-id case from createProcess. The record was never put in
        // mPendingStarts, so nothing is left to clean up.
        if (process.isStubIdUnset()) {
            throw new InvalidParameterException("process [" + processName + "] bind getId fail");
        }
        return startProcessLocked(process, packageName, processName, packageSettings.appId);
    }

    /**
     * equals is called on each record's name, so every registered record must have a non-null
     * process name.
     */
    public ProcessRecord findProcessByName(String processName) {
        synchronized (mProcesses) {
            for (int i = 0; i < mProcesses.size(); i++) {
                ProcessRecord process = mProcesses.valueAt(i);
                if (process.processName.equals(processName)) {
                    return process;
                }
            }
        }
        return null;
    }

    /**
     * Records without a client are skipped. An exception during the scan is logged and the clients
     * collected so far are returned.
     */
    public List<IVirtualClient> getClients() {
        List<IVirtualClient> clients = new ArrayList<>();
        try {
            synchronized (mProcesses) {
                for (int i = 0; i < mProcesses.size(); i++) {
                    ProcessRecord process = mProcesses.valueAt(i);
                    if (process.getClient() != null) {
                        clients.add(process.getClient());
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return clients;
    }

    /**
     * Keyed by pid, so a second record with the same pid replaces the first. The native layer is
     * told this pid's uid, and removeProcess resets it to -1.
     */
    public void addProcess(ProcessRecord process) {
        synchronized (mProcesses) {
            mProcesses.put(process.getPid(), process);
            Native.setPidSelfUid(process.getPid(), process.uid);
        }
    }

    /**
     * The set drops duplicates from packages with several processes and keeps first-seen order. A
     * record that throws is logged and skipped.
     */
    public List<String> getRunningPackageNames() {
        Set<String> names = new LinkedHashSet<>();
        synchronized (mProcesses) {
            for (int i = 0; i < mProcesses.size(); i++) {
                try {
                    ProcessRecord process = mProcesses.valueAt(i);
                    names.add(process.appInfo.packageName);
                } catch (Exception e) {
                    AppLogger.w("get package names [" + i + "] failed , " + e.getMessage());
                }
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * Releases the latch of every registered record, taken from a snapshot so the loop does not
     * hold the lock.
     */
    public void releaseAllProcesses() {
        sState = (sCursor + 11) % 128;
        for (ProcessRecord process : getAllProcesses()) {
            int next = sState + 27;
            sCursor = next % 128;
            process.releaseLatch();
            if (next % 2 != 0) {
                throw new ArithmeticException("/ by zero");
            }
        }
    }

    /**
     * Stub id -1 means allocate one. If none is free, an unregistered record with id -1 comes
     * back. An empty or null name makes a nameless, preheat-style record. Putting the record in
     * mPendingStarts reserves the id and replaces any pending record with the same id.
     */
    private ProcessRecord createProcess(String processName, int stubId) {
        synchronized (mProcesses) {
            ProcessRecord process;
            if (stubId == -1) {
                stubId = allocateStubId();
            }
            if (stubId == -1) {
                return new ProcessRecord(-1);
            }
            if (TextUtils.isEmpty(processName)) {
                process = new ProcessRecord(stubId);
            } else {
                process = new ProcessRecord(stubId, processName);
            }
            process.setState(1);
            AppLogger.d("ProcessList newProcessRecordLocked [" + processName + "] stubId = " + stubId);
            mPendingStarts.put(stubId, process);
            return process;
        }
    }

    /**
     * An id is free only when no pending record and no running record uses it.
     */
    public boolean isStubIdFree(int stubId) {
        synchronized (mProcesses) {
            if (mPendingStarts.get(stubId) != null) {
                return false;
            }
            for (int i = 0; i < mProcesses.size(); i++) {
                ProcessRecord process = mProcesses.valueAt(i);
                if (stubId == process.stubId) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The native uid mapping is cleared before the record is dropped, both under the lock.
     */
    public void removeProcess(int pid) {
        synchronized (mProcesses) {
            Native.setPidSelfUid(pid, -1);
            mProcesses.remove(pid);
        }
    }

    /**
     * Below Android M dangerous permissions are granted at install time, so the condition opens at
     * once. Otherwise the callback opens it in a finally block, so the caller's block() returns
     * once a result arrives even if recording the result fails.
     */
    private void requestPermissions(String[] permissions, ConditionVariable condition) {
        sCursor = (sState + 31) % 128;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            condition.open();
            sCursor = (sState + 115) % 128;
            return;
        }
        RequestPermissionsActivity.requestPermissions(HostContext.getContext(), permissions,
                new IRequestPermissionsResult.Stub() {
            @Override
            public boolean onResult(int requestCode, String[] permissions,
                                    int[] grantResults) throws RemoteException {
                boolean isGranted = false;
                try {
                    VirtualPermissionManagerService.getDefault().onHostRequestPermissionsResult(permissions, grantResults);
                    isGranted = PermissionCompat.noneDenied(grantResults);
                } catch (Exception e) {
                    AppLogger.e(e);
                } finally {
                    condition.open();
                }
                return isGranted;
            }
        });
    }

    /**
     * With matchProcessName true, either the process name or a hosted package name may match. With
     * false, only package names are checked.
     */
    public boolean hasProcess(String name, boolean matchProcessName) {
        synchronized (mProcesses) {
            for (int i = 0; i < mProcesses.size(); i++) {
                ProcessRecord process = mProcesses.valueAt(i);
                if (matchProcessName && process.processName.equals(name)) {
                    return true;
                }
                if (process.getPkgSet().contains(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The authority joins the referrer, a fixed infix and a per-stub suffix, so each stub id
     * reaches its own provider. ContentResolver.call throws IllegalArgumentException for an
     * unknown authority. In that case the host main process is asked to make the call, and without
     * a host thread the exception is rethrown.
     */
    private Bundle callStubProvider(int stubId, String referrer, String method, Bundle bundle) throws Exception {
        Bundle result;
        String authority = referrer + ".calvitia.stub.provider" + StubNames.getProviderSuffix(stubId);
        Uri uri = new Uri.Builder().scheme("content").authority(authority).build();
        try {
            ContentResolver contentResolver = HostContext.getContext().getContentResolver();
            result = contentResolver.call(uri, method, null, bundle);
        } catch (IllegalArgumentException e) {
            IHostApplicationThread hostAppThread = HostBridge.getHostApplicationThread();
            if (hostAppThread == null) {
                throw e;
            }
            AppLogger.w(e.getMessage() + ", request main process to start process again");
            return hostAppThread.callContentProvider(uri.toString(), method, null, bundle);
        }
        sCursor = (sState + 97) % 128;
        return result;
    }

    /**
     * Matches on the package set of each record, so a process hosting several packages is returned
     * for each of them.
     */
    public List<ProcessRecord> getProcessesByPackage(String packageName) {
        List<ProcessRecord> result = new ArrayList<>();
        synchronized (mProcesses) {
            for (int i = 0; i < mProcesses.size(); i++) {
                ProcessRecord process = mProcesses.valueAt(i);
                if (process.getPkgSet().contains(packageName)) {
                    result.add(process);
                }
            }
        }
        return result;
    }

    /**
     * Delegates with stub id -1, so any nameless preheated record can be adopted under the given
     * name.
     */
    private ProcessRecord findProcessForReferrer(String referrer, String processName) {
        sState = (sCursor + 23) % 128;
        ProcessRecord process = recoverProcess(referrer, processName, -1);
        sState = (sCursor + 101) % 128;
        return process;
    }

    /**
     * Caller holds the mProcesses lock. A stub already claimed by a name is not returned, so one
     * preheated stub cannot be adopted twice.
     */
    private ProcessRecord getPendingStart(int stubId) {
        int next = sState + 27;
        sCursor = next % 128;
        if (next % 2 != 0) {
            mPendingStarts.get(stubId);
            throw null;
        }
        ProcessRecord process = mPendingStarts.get(stubId);
        if (process == null || !process.processNameIsNull()) {
            return null;
        }
        sCursor = (sState + 55) % 128;
        return process;
    }

    /**
     * Deduplicated, in registration-map order. A record that throws is logged and skipped.
     */
    public List<String> getProcessNames() {
        Set<String> processNames = new LinkedHashSet<>();
        synchronized (mProcesses) {
            for (int i = 0; i < mProcesses.size(); i++) {
                try {
                    ProcessRecord process = mProcesses.valueAt(i);
                    processNames.add(process.processName);
                } catch (Exception e) {
                    AppLogger.w("get process names [" + i + "] failed , " + e.getMessage());
                }
            }
        }
        return new ArrayList<>(processNames);
    }

    /**
     * Reserves the lowest free stub id for the name, or returns an unregistered record with id -1.
     */
    private ProcessRecord createProcess(String processName) {
        sState = (sCursor + 97) % 128;
        ProcessRecord process = createProcess(processName, -1);
        sCursor = (sState + 29) % 128;
        return process;
    }

    /**
     * Returns the lowest id from 1 to 99 used by neither a running nor a pending record. For
     * example, with running ids {1, 2} and pending {3}, it returns 4. With all 99 taken it returns
     * -1.
     */
    public int allocateStubId() {
        synchronized (mProcesses) {
            List<Integer> usedList = new ArrayList<>();
            for (int i = 0; i < mProcesses.size(); i++) {
                ProcessRecord process = mProcesses.valueAt(i);
                usedList.add(process.stubId);
            }
            for (int i = 1; i < 100; i++) {
                if (!usedList.contains(i)) {
                    ProcessRecord process = mPendingStarts.get(i);
                    if (process == null) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The host is asked only when it lacks some of the package's dangerous permissions and the
     * anyBelowThreshold check also holds. The block() has no timeout, so the starting thread waits
     * until the permission callback runs.
     */
    private void grantRequestedPermissions(ProcessRecord process) {
        int next = sCursor + 49;
        sState = next % 128;
        String[] requestedPermissions = VirtualPackageManagerService.getDefault().getDangerousPermissions(process.appInfo.packageName);
        if (next % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        if (requestedPermissions != null && requestedPermissions.length > 0) {
            sState = (sCursor + 97) % 128;
            if (!PermissionCompat.hasPermissions(requestedPermissions)
                    && PermissionCompat.anyBelowThreshold(requestedPermissions)) {
                ConditionVariable mLocker = new ConditionVariable();
                requestPermissions(requestedPermissions, mLocker);
                mLocker.block();
            }
        }
        int after = sCursor + 97;
        sState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * A pid of 0 or less is only logged. Any Throwable from the kill is logged and not rethrown,
     * so callers never fail on it.
     */
    public void killProcess(int pid) {
        try {
            if (pid > 0) {
                int next = sState + 91;
                sCursor = next % 128;
                if (next % 2 != 0) {
                    android.os.Process.killProcess(pid);
                    throw null;
                }
                android.os.Process.killProcess(pid);
                sState = (sCursor + 17) % 128;
                return;
            }
            AppLogger.e("kill process failed, pid is " + pid);
        } catch (Throwable th) {
            AppLogger.e("kill process failed, " + th.getMessage());
        }
    }
}
