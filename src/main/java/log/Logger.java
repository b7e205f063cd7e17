package log;

/**
 * The short name some callers use for the app's static log; everything goes to Logger2.
 */
public final class Logger {

    private Logger() {
    }

    public static boolean isLogEnabled() {
        return Logger2.isLogEnabled();
    }

    public static void debug(Object msg, Object... args) {
        Logger2.debug(msg, args);
    }

    public static void d(Object msg, Object... args) {
        Logger2.d(msg, args);
    }

    public static void log(Object msg, Object... args) {
        Logger2.log(msg, args);
    }

    public static void logDebug(Object msg, Object... args) {
        Logger2.logDebug(msg, args);
    }

    public static void info(Object msg, Object... args) {
        Logger2.info(msg, args);
    }

    public static void warn(Object msg, Object... args) {
        Logger2.warn(msg, args);
    }

    public static void error(Object msg, Object... args) {
        Logger2.error(msg, args);
    }

    public static void e(Object msg, Object... args) {
        Logger2.e(msg, args);
    }

    public static void exception(Object msg, Object... args) {
        Logger2.exception(msg, args);
    }
}
