package com.r2.diablo.base.monitor;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.atlog.BizLogKeys2;

/**
 * Monitor points of the js bridge, committed as tech logs once init has run.
 */
public final class AppMonitorUtil {

    private static volatile boolean inited;

    private AppMonitorUtil() {
    }

    public static void init() {
        inited = true;
    }

    /**
     * One call of a bridge action and how long it took.
     */
    public static void commitDiabloJsBridgeMonitor(String action, boolean isAsync, long startTime) {
        if (!inited) {
            return;
        }
        new BizLogBuilder("diablo_js_bridge", BizLogKeys2.TECH_STAT)
                .put("action", action)
                .put("async", isAsync ? "1" : "0")
                .put("cost", String.valueOf(System.currentTimeMillis() - startTime))
                .commit();
    }

    public static void commitDiabloJsCallSuccess(String action) {
        if (!inited) {
            return;
        }
        new BizLogBuilder("diablo_js_call_success", BizLogKeys2.TECH_STAT)
                .put("action", action)
                .commit();
    }

    public static void commitDiabloJsCallFail(String errorCode, String errorMsg, String action) {
        if (!inited) {
            return;
        }
        new BizLogBuilder("diablo_js_call_fail", BizLogKeys2.TECH_STAT)
                .put("action", action)
                .put("code", errorCode)
                .put("msg", errorMsg)
                .commit();
    }
}
