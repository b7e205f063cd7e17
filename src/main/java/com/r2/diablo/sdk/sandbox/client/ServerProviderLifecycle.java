/*
 * Callback pair for server connection and disconnection, registered through
 * registerServerLifecycle.
 */
package com.r2.diablo.sdk.sandbox.client;

public interface ServerProviderLifecycle {

    void onServerConnected();

    void onServerDisconnected();
}
