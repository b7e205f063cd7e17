package com.calvitia.sdk.client.virtualservice;

import android.os.IInterface;

/**
 * Untyped client of a virtual service; callers cast the interface they get.
 */
public abstract class ServiceClient extends VirtualServiceClient<IInterface> {

    public ServiceClient(String serviceName) {
        super(serviceName);
    }

    public IInterface getRemoteService() {
        return getService();
    }
}
