/*
 * Finds the current process name by matching its pid among the running app processes, and decides
 * whether this is the main process by comparing that name with the package name. Both results are
 * kept in static fields, so the lookup repeats until it succeeds and is then reused.
 */
package com.taobao.pha.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.util.List;

public class ProcessUtils2 {

    private static final String TAG = "ProcessUtil";
    private static String processName;
    private static Boolean mainProcessCache;

    public static String getProcessName(Context context) throws Throwable {
        try {
            if (processName != null && processName.length() > 0) {
                return processName;
            }

            if (context == null) {
                return null;
            }
            int pid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The process list is fetched through PrivacyApiDelegate.delegate by method name
            // rather than by a direct call; any exception, including one from a null list, is
            // caught below and logged, and processName keeps its previous value.
            List<ActivityManager.RunningAppProcessInfo> queryProcesses = (List<ActivityManager.RunningAppProcessInfo>) PrivacyApiDelegate.delegate(mActivityManager, "getRunningAppProcesses", new Object[0]);
            for (ActivityManager.RunningAppProcessInfo appProcess : queryProcesses) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        } catch (Exception e) {
            Logger.errorWithTag(TAG, e.toString());
        }

        return processName;
    }

    public static boolean isMainProcess(Context context) throws Throwable {
        if (mainProcessCache == null) {
            String processName = getProcessName(context);
            // An empty or unknown name counts as the main process but is not cached, so a later
            // call tries the lookup again.
            if (TextUtils.isEmpty(processName)) {
                return true;
            }
            mainProcessCache = (context != null && TextUtils.equals(processName, context.getPackageName()));
        }
        return mainProcessCache;
    }


}
