package com.calvitia.sdk.servicehook;

/**
 * Switch for the logs of the service hooks, set apart from the base log (see
 * ILiteClient#setLoggerEnabled).
 */
public final class HookLog {
    public static volatile boolean enabled;

    private HookLog() {
    }
}
