package com.calvitia.sdk.proxy;

/**
 * Virtual user ids for the activity manager's side: the user of the current binder caller.
 */
public final class VirtualUsers {

    private VirtualUsers() {
    }

    public static int getCallingUserId() {
        return UserIdProvider.getCallingUserId();
    }

    /** The user the current call is made for: that of the binder caller. */
    public static int getCurrentUserId() {
        return UserIdProvider.getCallingUserId();
    }
}
