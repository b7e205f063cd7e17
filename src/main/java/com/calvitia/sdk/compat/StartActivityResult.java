package com.calvitia.sdk.compat;

/**
 * Start results the client gives back when the virtual activity manager is not asked: a start
 * that could not be made, and a start for no valid user.
 */
public final class StartActivityResult {
    public static final int FAILED = ActivityManagerCompat.START_FAILED;
    public static final int INVALID_USER = ActivityManagerCompat.START_NOT_CURRENT_USER_ACTIVITY;

    private StartActivityResult() {
    }
}
