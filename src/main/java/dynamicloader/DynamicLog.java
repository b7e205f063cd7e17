/*
 * Wraps android.util.Log under one tag. Debug and info are written only while enabled is true;
 * warn and error are always written, and a Throwable passed to either is logged with its stack
 * trace.
 */
package dynamicloader;

import android.util.Log;

public class DynamicLog {
    private static final String logTag = "dynamic_loader";
    /**
     * A public mutable flag, set through DynamicLoader.setLogEnabled.
     */
    public static boolean enabled = false;

    public static void logDebug(Object message, Object... args) {
        if (enabled)
            Log.d(logTag, formatMessage(message, args));
    }

    public static void logError(Object message, Object... args) {
        if (message instanceof Throwable)
            Log.e(logTag, "", (Throwable) message);
        else
            Log.e(logTag, formatMessage(message, args));
    }

    /**
     * Null text gives "" and no arguments returns the text untouched, so a plain message
     * containing % is never parsed. A bad pattern logs the exception and returns the raw text.
     */
    private static String format(String text, Object... args) {
        if (text == null)
            return "";

        if (args == null || args.length <= 0)
            return text;

        try {
            return String.format(text, args);
        } catch (Exception e) {
            Log.w(logTag, e);
            return text;
        }
    }

    private static String formatMessage(Object message, Object... args) {
        // A null message becomes the string "null" rather than failing.
        return format(message == null ? "null" : message.toString(), args);
    }

    public static void logInfo(Object message, Object... args) {
        if (enabled)
            Log.i(logTag, formatMessage(message, args));
    }

    public static void logWarn(Object message, Object... args) {
        if (message instanceof Throwable)
            Log.w(logTag, "", (Throwable) message);
        else
            Log.w(logTag, formatMessage(message, args));
    }
}
