// Stand-in for the APM (app performance monitor) SDK: its clock, the uptime clock.
package com.taobao.monitor.impl.util;

import android.os.SystemClock;

public class TimeUtils {
    public static long currentTimeMillis() {
        return SystemClock.uptimeMillis();
    }
}
