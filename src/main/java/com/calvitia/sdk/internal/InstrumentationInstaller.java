package com.calvitia.sdk.internal;

import android.app.Instrumentation;

import com.calvitia.sdk.client.hook.service.app.InstrumentationLiteApp;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityThread;

/**
 * Puts the sdk's InstrumentationLiteApp into the process's ActivityThread.
 */
public final class InstrumentationInstaller {

    private InstrumentationInstaller() {
    }

    /**
     * Installs the sdk instrumentation unless the thread already has it; with force it is set
     * again in any case, for when something else replaced it.
     */
    public static void install(boolean force) {
        try {
            Object thread = HostContext.getMainThread();
            Instrumentation current = Ref_ActivityThread.mInstrumentation.get(thread);
            if (!force && current instanceof InstrumentationLiteApp) {
                return;
            }
            InstrumentationLiteApp instrumentation = InstrumentationLiteApp.getDefault();
            if (current != instrumentation) {
                Ref_ActivityThread.mInstrumentation.set(thread, instrumentation);
                AppLogger.d("install instrumentation " + instrumentation + ", replaced " + current);
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }
}
