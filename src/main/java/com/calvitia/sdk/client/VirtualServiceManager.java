package com.calvitia.sdk.client;

import android.os.IBinder;

/**
 * Looks up the virtual services that the server process registered, by name. The connection id
 * is the server's pid while it is alive, so a restarted server gives a new id and its clients
 * fetch their binders again; 0 means not connected.
 */
public class VirtualServiceManager {
    private static final VirtualServiceManager sInstance = new VirtualServiceManager();

    public static VirtualServiceManager get() {
        return sInstance;
    }

    public IBinder getService(String name) {
        // Through the connector registered at start-up, when there is one.
        if (com.calvitia.sdk.client.virtualservice.VirtualServiceManager.isRegistered()) {
            return com.calvitia.sdk.client.virtualservice.VirtualServiceManager.getService(name);
        }
        return ServerClient.getInstance().getServiceBinder(name);
    }

    public int getConnectionId() {
        if (com.calvitia.sdk.client.virtualservice.VirtualServiceManager.isRegistered()) {
            return com.calvitia.sdk.client.virtualservice.VirtualServiceManager.getConnectionId();
        }
        ServerClient client = ServerClient.getInstance();
        return client.isAlive() ? client.getPid() : 0;
    }
}
