// Stand-in for the TSchedule prefetch-scheduling SDK: a preload asked for outside a trigger (type, url, ...). No task is
// configured here, so nothing is preloaded.
package com.taobao.android.tschedule.utils;

public class a_2 {
    public static boolean b(String type, String url, String extra, String source, String trigger, Object params) {
        return false;
    }
}
