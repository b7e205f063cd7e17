// Stand-in for the TSchedule prefetch-scheduling SDK: its debug trace (f: a step, d: a line). Nothing is kept.
package com.taobao.android.tschedule.debug;

import android.util.Log;

public class a_2 {
    public static void f(String module, String id, String stage, String step, String status, String message, Object params) {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
