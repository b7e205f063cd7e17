package alnevik.afu.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.FileInputStream;

public class ProcessUtil {

    private static String sProcessName;

    /**
     * Name of this process, read from /proc/self/cmdline, else from the running processes list.
     */
    public static String getMyProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int len = in.read(buf);
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            if (end > 0) {
                sProcessName = new String(buf, 0, end).trim();
                return sProcessName;
            }
        } catch (Exception ignored) {
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    sProcessName = info.processName;
                    break;
                }
            }
        }
        return sProcessName;
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getMyProcessName(context));
    }
}
