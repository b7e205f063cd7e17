package com.calvitia.sdk.proxy;

/**
 * User of the guest running in this process; see {@link UserIdProvider}.
 */
public final class UserProxy {

    private UserProxy() {
    }

    public static int getUserId() {
        return UserIdProvider.getUserId();
    }
}
