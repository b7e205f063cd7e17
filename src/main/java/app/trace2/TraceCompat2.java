/*
 * Wraps android.os.Trace so that app sections appear in systrace only when a developer switch file
 * is present; that check runs once, when the class loads. When tracing is enabled, the static
 * block first allows app tracing through reflection, and then beginTrace and endTrace open and
 * close sections on API 18 and above.
 */
package app.trace2;

import android.os.Build;
import android.os.Trace;

import java.lang.reflect.Method;

import app.config4.DevSwitchConfig;

public class TraceCompat2 {
    private static final boolean systraceEnabled = DevSwitchConfig.isSwitchFileExists(".dag_systrace_x_open");

    static {
        if (systraceEnabled) {
            enableAppTracing();
        }
    }

    public static void beginTrace(String sectionName) {
        if (systraceEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Trace.beginSection(sectionName);
            }
        }
    }

    /**
     * 通过反射打开AppTracing功能
     */
    private static void enableAppTracing(){
        try {
            Method method = Class.forName("android.os.Trace").getDeclaredMethod("setAppTracingAllowed", boolean.class);
            method.setAccessible(true);
            method.invoke(null, true);
        } catch (Throwable throwable) {
            // Reflection failures are printed and otherwise ignored; the begin and end calls still
            // run.
            throwable.printStackTrace();
        }
    }

    public static void endTrace() {
        if (systraceEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Trace.endSection();
            }
        }
    }
}
