/*
 * Single-method callback that is told, with no arguments, when an event occurs.
 */
package com.calvitia.sdk.server;

public interface OnServerPreparedListener {
    void onServerPrepared();
}
