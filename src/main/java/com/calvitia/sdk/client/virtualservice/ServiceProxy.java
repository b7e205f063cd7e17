package com.calvitia.sdk.client.virtualservice;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client of a named virtual service whose binder interface the subclass wraps in asInterface; the
 * binder is fetched again after the server connection changes.
 */
public abstract class ServiceProxy extends VirtualServiceClient<IInterface> {

    public ServiceProxy(String serviceName) {
        super(serviceName);
    }

    @Override
    public abstract IInterface asInterface(IBinder binder);
}
