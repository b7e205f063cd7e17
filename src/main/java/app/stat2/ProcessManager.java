/*
 * Works out which of five named app processes the current process is, by matching its pid against
 * the running process list, and caches the result. getInstance builds the single instance and
 * computes the type once; the is...Process checks and getProcessName then read that cached type.
 * When the process list cannot be read or nothing matches, the type stays unknown and
 * getProcessName returns an empty string.
 */
package app.stat2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.List;

import utility.Logger2;

/**
 * 进程管理
 */
public class ProcessManager {

    public static final String TAG = "ProcessManager";

    private static final String PROCESS_MAIN = "com.cloudgragongame.app";
    private static final String PROCESS_CORE = "com.cloudgragongame.app:core";
    private static final String PROCESS_CHANNEL = "com.cloudgragongame.app:channel";
    private static final String PROCESS_PRELOAD = "com.cloudgragongame.app:afu_preload";
    private static final String PROCESS_VERIFY = "com.cloudgragongame.app:verify";

    /**
     * Type codes returned by getProcessType; TYPE_UNKNOWN also marks the cached type as not yet
     * resolved.
     */
    private static final int TYPE_MAIN = 1;
    private static final int TYPE_CORE = 2;
    private static final int TYPE_CHANNEL = 3;
    private static final int TYPE_PRELOAD = 4;
    private static final int TYPE_VERIFY = 5;
    private static final int TYPE_UNKNOWN = -1;

    /* single instance */
    private static volatile ProcessManager instance;
    /**
     * Set once in getInstance and not recomputed afterwards, even if it resolved to TYPE_UNKNOWN.
     */
    private int processType = TYPE_UNKNOWN;
    private String processName = "";

    private ProcessManager() {
    }

    private int initType(Context context) {
        if (processType == TYPE_UNKNOWN) {
            processType = getProcessType(context);
        }
        return processType;
    }

    public static ProcessManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProcessManager.class) {
                if (instance == null) {
                    // The type is computed before the instance is published, so other threads
                    // never see a manager without its type.
                    ProcessManager manager = new ProcessManager();
                    manager.initType(context);
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Each call queries the running processes again and does not update processType.
     */
    public int getProcessType(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> process_infos = null;
        try {
            // The list is read through the privacy delegate; any failure leaves it null and the
            // method returns TYPE_UNKNOWN.
            process_infos = (List<RunningAppProcessInfo>) PrivacyApiDelegate.delegate(activityManager, "getRunningAppProcesses", new Object[]{});
        } catch (Throwable ignored) {
        }
        if (process_infos != null) {
            // A name match only counts when its pid equals this process's pid; otherwise the loop
            // continues, so a same-named entry with another pid is skipped.
            for (RunningAppProcessInfo appProcessInfo : process_infos) {
                if (appProcessInfo.processName.equals(PROCESS_MAIN)) { // 主进程
                    if (appProcessInfo.pid == Process.myPid()) {
                        return TYPE_MAIN;
                    }
                } else if (appProcessInfo.processName.equals(PROCESS_CORE)) { // core进程
                    if (appProcessInfo.pid == Process.myPid()) {
                        return TYPE_CORE;
                    }
                } else if (appProcessInfo.processName.equals(PROCESS_CHANNEL)) { // channel进程
                    if (appProcessInfo.pid == Process.myPid()) {
                        return TYPE_CHANNEL;
                    }
                } else if (appProcessInfo.processName.equals(PROCESS_PRELOAD)) { // afu_preload进程
                    if (appProcessInfo.pid == Process.myPid()) {
                        return TYPE_PRELOAD;
                    }
                } else if (appProcessInfo.processName.equals(PROCESS_VERIFY)) { // verify进程
                    if (appProcessInfo.pid == Process.myPid()) {
                        return TYPE_VERIFY;
                    }
                }
            }
        } else {
            // Only the null-list case is logged; a list with no match returns TYPE_UNKNOWN without
            // a log.
            Logger2.debug(TAG, "process_infos_null```");
        }
        return TYPE_UNKNOWN;
    }

    public String getProcessName() {
        // The name is cached only once resolved; for an unknown type it stays empty and this chain
        // runs again on each call.
        if (TextUtils.isEmpty(processName)) {
            if (isMainProcess()) {
                processName = PROCESS_MAIN;
            } else if (isCoreProcess()) {
                processName = PROCESS_CORE;
            } else if (isChannelProcess()) {
                processName = PROCESS_CHANNEL;
            } else if (isPreloadProcess()) {
                processName = PROCESS_PRELOAD;
            } else if(isVerifyProcess()){
                processName = PROCESS_VERIFY;
            }
        }
        return processName;
    }

    public boolean isPreloadProcess(){
        return processType == TYPE_PRELOAD;
    }

    public boolean isCoreProcess() {
        return processType == TYPE_CORE;
    }

    public boolean isMainProcess() {
        return processType == TYPE_MAIN;
    }

    public boolean isChannelProcess() {
        return processType == TYPE_CHANNEL;
    }

    public boolean isVerifyProcess(){
        return processType == TYPE_VERIFY;
    }
}
