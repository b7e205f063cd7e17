package com.calvitia.sdk.server;

/**
 * A server-side service told when the virtual server has finished starting.
 */
public interface ServerLifecycle {
    void onServerPrepared();
}
