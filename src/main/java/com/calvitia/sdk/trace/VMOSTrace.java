/*
 * Connects the ANR and native crash tracers of an optional library to TraceBase reporting.
 * isAvailable probes for one library class by name, so init can log and return when the library is
 * absent. Each enabled tracer gets a callback that forwards its report as type "anr" or "native".
 * The reason is used as both the crash name and the message.
 */
package com.calvitia.sdk.trace;

import android.app.Application;

import com.calvitia.sdk.logger.AppLogger;
import com.galtator.trace.vmos_trace.ReportCallback;
import com.galtator.trace.vmos_trace.trace.NativeCrashTracer;
import com.galtator.trace.vmos_trace.trace.SignalAnrTracer;

public class VMOSTrace extends TraceBase {

    public static boolean isAvailable() {
        try {
            // If the class is not found, Class.forName throws ClassNotFoundException, which is
            // caught, so the method returns false.
            Class.forName("com.galtator.trace.vmos_trace.trace.SignalAnrTracer");
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    @Override
    public void init(Application application, boolean enableTraceAnr, boolean enableTraceNativeCrash) {
        if (!isAvailable()) {
            AppLogger.e("VMOS Trace SDK is not integrated");
            return;
        }
        AppLogger.d("VMOS Trace init enableTraceAnr:" + enableTraceAnr + " enableTraceNativeCrash:" + enableTraceNativeCrash);
        if (enableTraceAnr) {
            // The tracer object is not kept; trace starts right after construction.
            new SignalAnrTracer(application, new ReportCallback() {
                @Override
                public void ActionBar(String reason, String stack, String threadName, String threadId) {
                    AppLogger.d("VMOSTrace report: " + reason);
                    // No separate signal is provided here, so the reason fills both the crash_name
                    // and the crash_message fields.
                    reportCrash("anr", reason, reason, stack, threadName, threadId);
                }
            }).onStartTrace();
        }
        if (enableTraceNativeCrash) {
            new NativeCrashTracer(application, new ReportCallback() {
                @Override
                public void Application(String reason, String stack, String threadName, String threadId) {
                    AppLogger.d("VMOSTrace report: " + reason);
                    reportCrash("native", reason, reason, stack, threadName, threadId);
                }
            }).onStartTrace();
        }
    }


}
