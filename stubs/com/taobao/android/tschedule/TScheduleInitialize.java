// Stand-in for the TSchedule prefetch-scheduling SDK: its start. Its tasks come from remote config, which answers none
// here, so nothing is ever scheduled.
package com.taobao.android.tschedule;

import android.content.Context;

import com.taobao.android.tschedule.parser.ExprParserDataProvider;
import com.taobao.android.tschedule.trigger.idle.TSIdleTrigger;

public class TScheduleInitialize {
    private static volatile TSDataProvider provider;
    private static final TSIdleTrigger IDLE_TRIGGER = new TSIdleTrigger();

    /** initializes with the host's data */
    public static void k(Context context, TSDataProvider dataProvider) {
        provider = dataProvider;
    }

    /** starts the triggers */
    public static void m() {
    }

    /** the idle trigger */
    public static TSIdleTrigger e() {
        return IDLE_TRIGGER;
    }

    /** the remote-config namespace of the scheduler */
    public static String b() {
        TSDataProvider p = provider;
        return p == null ? null : p.getOrangeNamespace();
    }

    /** the host's data for expressions */
    public static ExprParserDataProvider d() {
        TSDataProvider p = provider;
        return p == null ? null : p.getParserDataProvider();
    }
}
