package com.calvitia.sdk.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.IBinderProxyService;

/**
 * Sits between a service binding and a caller's ServiceConnection. When the connected binder
 * implements IBinderProxyService, the delegate receives the component and service binder fetched
 * from that proxy instead of the raw arguments. A RemoteException while fetching them is logged,
 * and the delegate is not notified. Other binders, and every disconnect, pass straight through to
 * the delegate.
 */
public class ServiceConnectionWrapper implements ServiceConnection {
    private final ServiceConnection delegate;

    public ServiceConnectionWrapper(ServiceConnection serviceConnection) {
        this.delegate = serviceConnection;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IBinderProxyService asInterface = IBinderProxyService.Stub.asInterface(iBinder);
        if (asInterface != null) {
            try {
                this.delegate.onServiceConnected(asInterface.getComponent(), asInterface.getService());
            } catch (RemoteException e) {
                AppLogger.w(e);
            }
        } else {
            this.delegate.onServiceConnected(componentName, iBinder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.delegate.onServiceDisconnected(componentName);
    }
}
