package oss.common;

import app.env.AppEnvironment;
import log.Logger2;

/**
 * Debug switch and log of the OSS client: stack traces and info lines only in debug builds.
 */
public final class DebugConfig {

    private static final String TAG = "OSS ";

    private DebugConfig() {
    }

    public static boolean isDebug() {
        return AppEnvironment.isDebug();
    }

    public static void i(String msg) {
        if (isDebug()) {
            Logger2.info(TAG + msg);
        }
    }

    public static void e(String msg) {
        Logger2.error(TAG + msg);
    }
}
