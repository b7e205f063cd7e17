package util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process names of this app.
 */
public class ProcessUtils {

    /**
     * The main process is named after the package.
     */
    public static String getMainProcessName(Context context) {
        return context.getPackageName();
    }

    /**
     * Name of the running process of this app with the given pid, or null when there is none.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
