package com.calvitia.sdk.application;

import android.app.Application;

/**
 * Crash and ANR tracing set up for a virtual app's process; the host may supply its own.
 */
public interface TraceInterface {
    void init(Application application, boolean enableTraceAnr, boolean enableTraceNativeCrash);
}
