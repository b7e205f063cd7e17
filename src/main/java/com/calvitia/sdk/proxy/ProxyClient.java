package com.calvitia.sdk.proxy;

/**
 * The user the server acts for when it starts a process on its own (broadcast delivery): the
 * user of the binder caller.
 */
public final class ProxyClient {

    private ProxyClient() {
    }

    public static int get() {
        return UserIdProvider.getCallingUserId();
    }
}
