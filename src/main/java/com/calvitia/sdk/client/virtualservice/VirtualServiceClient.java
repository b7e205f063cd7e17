/*
 * Lazily obtains a named virtual service binder from VirtualServiceManager and wraps it as the
 * typed interface S, caching the result with the manager's connection id at fetch time. The cached
 * service counts as valid only while that id is positive and equal to the manager's current id.
 */
package com.calvitia.sdk.client.virtualservice;

import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.VirtualServiceManager;
import com.calvitia.sdk.logger.AppLogger;

import java.net.ConnectException;

public abstract class VirtualServiceClient<S extends IInterface> {
    private final String serviceName;
    private S service;
    private int connectionId;

    public VirtualServiceClient(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Exceptions are logged at warning level rather than thrown, and whatever the service field
     * holds is returned, null if no connection ever succeeded.
     */
    public S getService() {
        try {
            if (!isConnected()) {
                IBinder binder = VirtualServiceManager.get().getService(serviceName);
                connectionId = VirtualServiceManager.get().getConnectionId();
                service = asInterface(binder);
            }
            if (service == null) {
                throw new ConnectException("virtual service not connected: " + serviceName);
            }
        } catch (Exception e) {
            AppLogger.w(e);
        }
        return service;
    }

    public boolean isConnected() {
        try {
            // E.g. a stored id of 3 while the manager now reports 4 gives false, so the next
            // getService fetches a fresh binder; an exception from the manager also counts as not
            // connected.
            return service != null && connectionId > 0 && connectionId == VirtualServiceManager.get().getConnectionId();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wraps the service binder; subclasses override this or createInterface.
     */
    public S asInterface(IBinder binder) {
        return createInterface(binder);
    }

    /**
     * The default throws, so a subclass must override this or asInterface; getService catches the
     * exception.
     */
    public S createInterface(IBinder binder) {
        throw new IllegalStateException("no interface for " + serviceName);
    }
}
