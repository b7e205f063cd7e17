package applog;

import log.Logger2;

/**
 * A short name some callers use for the app's static log; everything goes to log.Logger2.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void debug(Object msg, Object... args) {
        Logger2.debug(msg, args);
    }

    public static void log(Object msg, Object... args) {
        Logger2.log(msg, args);
    }

    public static void warn(Object msg, Object... args) {
        Logger2.warn(msg, args);
    }

    public static void error(Object msg, Object... args) {
        Logger2.error(msg, args);
    }
}
