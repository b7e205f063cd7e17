package app.log;

import log.Logger2;

/**
 * A short name some callers use for the app's static log; everything goes to log.Logger2.
 */
public final class AppLogger2 {

    private AppLogger2() {
    }

    public static void log(Object msg, Object... args) {
        Logger2.log(msg, args);
    }
}
