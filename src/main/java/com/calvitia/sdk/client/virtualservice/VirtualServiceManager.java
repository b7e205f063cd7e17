package com.calvitia.sdk.client.virtualservice;

import android.os.IBinder;

import com.calvitia.sdk.internal.ServiceConnector;

/**
 * The connector through which the app process looks up the virtual services, registered once at
 * start-up, and the callback told about each binder it hands out.
 */
public final class VirtualServiceManager {
    private static volatile ServiceConnector connector;
    private static volatile ServiceCallback callback;

    private VirtualServiceManager() {
    }

    public static void register(ServiceConnector serviceConnector, ServiceCallback serviceCallback) {
        connector = serviceConnector;
        callback = serviceCallback;
    }

    public static boolean isRegistered() {
        return connector != null;
    }

    /**
     * Null when no connector is registered or the server has no such service.
     */
    public static IBinder getService(String name) {
        ServiceConnector c = connector;
        IBinder binder = c == null ? null : c.getService(name);
        ServiceCallback cb = callback;
        if (binder != null && cb != null) {
            cb.onServiceConnected(name, binder);
        }
        return binder;
    }

    public static int getConnectionId() {
        ServiceConnector c = connector;
        return c == null ? 0 : c.getConnectionId();
    }
}
