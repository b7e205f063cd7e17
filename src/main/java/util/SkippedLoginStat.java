package util;

import log.Logger2;

/**
 * Marks a branch of the login statistics that reports nothing; the skip is logged.
 */
public class SkippedLoginStat {

    public static void check() {
        Logger2.debug("login stat: page without event");
    }
}
