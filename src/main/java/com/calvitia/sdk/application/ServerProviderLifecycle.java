package com.calvitia.sdk.application;

/**
 * Told when the client connects to the server provider and when the server process dies.
 */
public interface ServerProviderLifecycle {
    void onServerConnected();

    void onServerDisconnected();
}
