package com.calvitia.sdk.context;

/**
 * Set-up of a process the virtual apps run in, done in attachBaseContext before any hook is
 * installed.
 */
public final class AppEnvironment {
    private AppEnvironment() {
    }

    public static void init() {
        // The host's own Build values, kept before the guest's device environment replaces them.
        HostBuild.init();
    }
}
