// Stand-in for the APM (app performance monitor) SDK: the process start time, on the wall clock (-1 before Android N).
package com.taobao.monitor.impl.util;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

public class ProcessUtils {
    public static long getProcessStartSystemTime() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return -1;
        return System.currentTimeMillis() - (SystemClock.uptimeMillis() - Process.getStartUptimeMillis());
    }
}
