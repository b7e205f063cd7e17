package com.calvitia.sdk.context;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

/**
 * The host process's runtime.
 */
public final class HostRuntime {

    private HostRuntime() {
    }

    /** The instruction set the runtime runs (arm64, arm, x86_64...); null if it cannot be read. */
    public static String getInstructionSet() {
        try {
            return (String) RefHelper.callStaticMethod(Class.forName("dalvik.system.VMRuntime"),
                    "getCurrentInstructionSet");
        } catch (Throwable e) {
            AppLogger.w(e);
            return null;
        }
    }
}
