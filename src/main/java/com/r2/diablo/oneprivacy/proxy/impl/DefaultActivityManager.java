/*
 * Keeps a list of this app's running processes, shared across processes through privacy key-value
 * storage under KEY. The singleton seeds the list with a record for the current process. At
 * startup the main process clears the stored list and rewrites it. Each sync merges stored entries
 * into the local list and writes the local list back if this process is not yet stored.
 * getRunningAppProcesses syncs before returning the live list, which is a CopyOnWriteArrayList, so
 * it can be iterated while other threads add to it.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.base.storage.ILocalStorage;
import com.r2.diablo.oneprivacy.base.utils.ProcessInfo;
import com.r2.diablo.oneprivacy.info.dto.RunningAppProcessInfoList;
import com.r2.diablo.oneprivacy.proxy.IActivityManager;
import com.r2.diablo.oneprivacy.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import privacy.PrivacyGuard;
import app.privacy.storage.LocalStorageProvider;

public class DefaultActivityManager implements IActivityManager {

    public static final String TAG = "DefaultActivityManager";
    public static final String KEY = "am_getRunningAppProcessInfo";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile DefaultActivityManager sInstance;
    private final List<RunningAppProcessInfo> mRunningAppProcessInfoList = new CopyOnWriteArrayList<>();
    /**
     * Remembers which storage instance was last seen, so the sync can detect when the provider
     * hands out a different one.
     */
    private ILocalStorage mLocalStorage = LocalStorageProvider.getPrivacyStorage();
    private final String mProcessName = ProcessInfo.getProcessName();
    /**
     * Field initialisers run in order, so mProcessName is already set when this record is built.
     */
    private final RunningAppProcessInfo mCurrentProcessInfo = buildRunningAppProcessInfo(mProcessName);

    private DefaultActivityManager() {
        // Seeding the list first means the stored list written below always contains the current
        // process.
        addRunningAppProcesses(mCurrentProcessInfo);
        if (PrivacyGuard.isMainProcess()) {
            // Removing the key before the put drops any earlier stored entries, so the main
            // process starts the shared list containing only itself.
            LocalStorageProvider.getPrivacyStorage().remove(KEY);
            LocalStorageProvider.getPrivacyStorage().put(KEY, new RunningAppProcessInfoList(this.mRunningAppProcessInfoList));
        }
        syncRunningAppProcessInfoList();
    }

    private RunningAppProcessInfo buildRunningAppProcessInfo(String processName) {
        RunningAppProcessInfo processInfo = new RunningAppProcessInfo();
        processInfo.processName = processName;
        processInfo.pid = Process.myPid();
        processInfo.uid = Process.myUid();
        // pkgList uses the process name as its single entry.
        processInfo.pkgList = new String[] {
            mProcessName
        };
        return processInfo;
    }

    public static DefaultActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (DefaultActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new DefaultActivityManager();
                }
            }
        }
        return sInstance;
    }

    private void syncRunningAppProcessInfoList() {
        try {
            // When the provider returns a new storage that is not the NULL placeholder, the new
            // storage is adopted and its stored key is cleared once, which drops entries stored
            // before the switch.
            if (mLocalStorage != LocalStorageProvider.getPrivacyStorage() && LocalStorageProvider.getPrivacyStorage() != LocalStorageProvider.NULL) {
                this.mLocalStorage = LocalStorageProvider.getPrivacyStorage();
                LocalStorageProvider.getPrivacyStorage().remove(KEY);
            }
            RunningAppProcessInfoList runningAppProcessInfoList = LocalStorageProvider.getPrivacyStorage().getParcelable(KEY, RunningAppProcessInfoList.class);
            List<RunningAppProcessInfo> remoteList = runningAppProcessInfoList == null ? new ArrayList<>() : runningAppProcessInfoList.getValue();
            boolean foundInRemote = false;
            // The loop stops at the first entry whose name matches this process, so entries after
            // it are not merged on this pass. Example: the stored list [main, :push, :web] seen
            // from :push adds main, sets foundInRemote at :push, and leaves :web unmerged.
            for (RunningAppProcessInfo info : remoteList) {
                if (TextUtils.equals(info.processName, mProcessName)) {
                    foundInRemote = true;
                    break;
                }
                L.debug("%s#add from remoteList, processName: %s", TAG, info.processName);
                addRunningAppProcesses(info);
            }
            // Writing the whole local list back registers this process, together with every entry
            // merged so far.
            if (!foundInRemote) {
                L.debug("%s#add to remoteList, processName: %s", TAG, mProcessName);
                LocalStorageProvider.getPrivacyStorage().put(KEY, new RunningAppProcessInfoList(this.mRunningAppProcessInfoList));
            }
        } catch (Throwable e) {
            L.debug("%s#IPCException: %s", TAG, Log.getStackTraceString(e));
            L.error(e);
        }
    }

    /**
     * Deduplicates by processName only, so a second record with the same name but a different pid
     * is ignored.
     */
    public void addRunningAppProcesses(RunningAppProcessInfo appProcessinfo) {
        boolean alreadyInList = false;
        for (RunningAppProcessInfo processInfo : this.mRunningAppProcessInfoList) {
            if (TextUtils.equals(processInfo.processName, appProcessinfo.processName)) {
                alreadyInList = true;
                break;
            }
        }
        if (!alreadyInList) {
            if (OnePrivacyManager.get().isDebug()) {
                L.debug("%s#addRunningAppProcesses: %s", TAG, new Gson().toJson(appProcessinfo));
            }
            this.mRunningAppProcessInfoList.add(appProcessinfo);
        }
    }

    @Override
    public List<RunningAppProcessInfo> getRunningAppProcesses() {
        syncRunningAppProcessInfoList();
        if (OnePrivacyManager.get().isDebug()) {
            L.debug("%s#getRunningAppProcesses: %s", TAG, new Gson().toJson(this.mRunningAppProcessInfoList));
        }
        // Returns the live list rather than a copy, so later adds are visible to callers.
        return this.mRunningAppProcessInfoList;
    }

}
