package app.log;

import sdk.core.Logger;

/**
 * Forwards to the Logger passed to setLogger; every call does nothing until one is set.
 */
public class LogFacade {

    private static Logger logger;

    public static boolean isLoggable() {
        // Always false, whether or not a logger is set.
        return false;
    }

    public static void debug(String tag, String message) {
        // Read once into a local so a concurrent setLogger(null) cannot null it between check and
        // call.
        Logger current = logger;
        if (current != null) current.d(tag, message);
    }

    /** Info messages go out at debug level, the lowest the Logger has. */
    public static void info(String tag, String message) {
        Logger current = logger;
        if (current != null) current.d(tag, message);
    }

    public static void error(String tag, String message) {
        Logger current = logger;
        if (current != null) current.e(tag, message);
    }

    public static void setLogger(Logger logger) {
        LogFacade.logger = logger;
    }

    public static void warn(String tag, String message) {
        Logger current = logger;
        if (current != null) {
            current.w(tag, message);
        }
    }
}
