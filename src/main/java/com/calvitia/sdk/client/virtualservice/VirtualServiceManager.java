package com.calvitia.sdk.client.virtualservice;

import android.os.IBinder;

import com.calvitia.sdk.internal.ServiceConnector;

/**
 * The connector through which a process looks up the virtual services: the one registered at
 * start-up in app processes, else a plain ServiceConnector.
 */
public final class VirtualServiceManager {
    private static volatile ServiceConnector connector = new ServiceConnector();

    private VirtualServiceManager() {
    }

    public static void register(ServiceConnector serviceConnector, ServiceCallback serviceCallback) {
        connector = serviceConnector;
    }

    /**
     * Null when the server has no such service.
     */
    public static IBinder getService(String name) {
        return connector.getService(name);
    }

    public static int getConnectionId() {
        return connector.getConnectionId();
    }
}
