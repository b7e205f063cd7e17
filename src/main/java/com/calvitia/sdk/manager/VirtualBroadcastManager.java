package com.calvitia.sdk.manager;

/**
 * Entry to broadcasting inside the virtual space: the client-side {@link ActivityManagerProxy}
 * of the "activity" service.
 */
public final class VirtualBroadcastManager {

    private VirtualBroadcastManager() {
    }

    public static ActivityManagerProxy get() {
        return ActivityManagerProxy.getInstance();
    }
}
