/*
 * Base for the service wrappers. The constructor fetches a named binder from the service manager
 * once and converts it with the subclass's newStubInterface; getService returns that cached
 * interface.
 */
package com.calvitia.sdk.context.systemservice;

import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.os.Ref_ServiceManager;

public abstract class ServiceHolder<S extends IInterface> {

    private final S service;

    @SuppressWarnings("unchecked")
    public ServiceHolder(String name) {
        this.service = newStubInterface((IBinder) getServiceBinder(name));
    }

    public Object getServiceBinder(String name) {
        // Reaches checkService by reflection. Because this runs inside the constructor, an
        // override also runs before subclass fields are set.
        return RefHelper.callMethod((IInterface) Ref_ServiceManager.getIServiceManager.invoke(), "checkService", name);
    }

    public S getService() {
        return service;
    }

    public abstract S newStubInterface(IBinder binder);

}
