package com.calvitia.sdk.client;

import android.os.IBinder;

/**
 * Looks up the virtual services that the server process registered, by name. The connection id
 * is the server's pid while it is alive, so a restarted server gives a new id and its clients
 * fetch their binders again; 0 means not connected. Both go through the ServiceConnector of
 * virtualservice.VirtualServiceManager.
 */
public class VirtualServiceManager {
    private static final VirtualServiceManager sInstance = new VirtualServiceManager();

    public static VirtualServiceManager get() {
        return sInstance;
    }

    public IBinder getService(String name) {
        return com.calvitia.sdk.client.virtualservice.VirtualServiceManager.getService(name);
    }

    public int getConnectionId() {
        return com.calvitia.sdk.client.virtualservice.VirtualServiceManager.getConnectionId();
    }
}
