/*
 * Runnable that runs ProxyServiceConnection's connected handling for one binder on an executor
 * thread, logging any exception so that it does not escape to that thread.
 */
package cn.brivovia.library.ipc;

import android.os.IBinder;

import log.Logger;

public class ServiceConnectedTask implements Runnable {
    private final IBinder binder;
    private final ProxyServiceConnection connection;

    public ServiceConnectedTask(ProxyServiceConnection connection, IBinder binder) {
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public void run() {
        try {
            Logger.log("ForeProcessProxy# onServiceConnected");
            ProxyServiceConnection.dispatchConnected(connection, binder);
        } catch (Exception e) {
            Logger.log("ForeProcessProxy# onServiceConnected Exception");
            Logger.error(e);
        }
    }
}
