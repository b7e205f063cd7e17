// Stand-in for the TSchedule prefetch-scheduling SDK: the trigger that runs tasks once a listed page is idle. No page is
// configured here.
package com.taobao.android.tschedule.trigger.idle;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class TSIdleTrigger {
    /** the pages it watches */
    public List<String> b() {
        return Collections.emptyList();
    }

    /** a page was resumed */
    public void e(Activity activity) {
    }
}
