/*
 * Forwards debug and error messages to Logger2 under one tag.
 */
package app.bizlog;

import log.Logger2;

public class DebugLog {
    private static final String TAG = "";

    public static void info(Object log) {
        Logger2.debug(TAG + log);
    }

    public static void logError(Object e) {
        // A Throwable is passed on as an object instead of being joined to the tag, so Logger2
        // receives the exception itself.
        if (e instanceof Throwable) {
            Logger2.error(TAG);
            Logger2.error(e);
        } else {
            Logger2.error(TAG + e);
        }
    }
}
