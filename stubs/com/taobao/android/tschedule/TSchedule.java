// Stand-in for the TSchedule prefetch-scheduling SDK: a preload asked for by a trigger. No task is configured here, so
// nothing is preloaded.
package com.taobao.android.tschedule;

import android.os.Bundle;

public class TSchedule {
    public static boolean preload(String trigger, String url, Bundle extras) {
        return false;
    }
}
