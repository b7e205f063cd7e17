package com.calvitia.sdk.internal;

import android.os.IBinder;

import com.calvitia.sdk.client.ServerClient;

/**
 * Connects the virtual service lookups of an app process to the server provider. The connection
 * id is the server's pid while it is alive, 0 when not connected.
 */
public class ServiceConnector {

    public IBinder getService(String name) {
        return ServerClient.getInstance().getServiceBinder(name);
    }

    public int getConnectionId() {
        ServerClient client = ServerClient.getInstance();
        return client.isAlive() ? client.getPid() : 0;
    }
}
