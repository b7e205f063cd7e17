package com.calvitia.sdk.compat;

/**
 * Start results of the virtual activity manager, as the platform defines them.
 */
public final class StartResultCompat {
    public static final int START_INTENT_NOT_RESOLVED = ActivityManagerCompat.START_INTENT_NOT_RESOLVED;

    private StartResultCompat() {
    }
}
