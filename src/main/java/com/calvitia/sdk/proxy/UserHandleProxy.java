package com.calvitia.sdk.proxy;

/**
 * The host process's own user, for calls that go on to the real system services.
 */
public final class UserHandleProxy {

    private UserHandleProxy() {
    }

    public static int myUserId() {
        return UserHelper.hostUserId();
    }
}
