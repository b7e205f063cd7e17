/*
 * Wraps a client's IServiceConnection in a ServiceConnectionProxy that reports the host
 * application's context, and reuses one proxy per connection binder.
 */
package com.calvitia.sdk.server.servicehook.utils;

import android.app.IServiceConnection;
import android.content.Context;
import android.os.IBinder;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.servicehook.utils.ServiceConnectionProxy;

public class ServiceConnectionProxyInServer extends ServiceConnectionProxy {

    public ServiceConnectionProxyInServer(IServiceConnection connection) {
        super(connection);
    }

    @Override
    public Context getContext() {
        return HostContext.getContext();
    }

    /**
     * A connection that is already a proxy is returned unchanged. Otherwise the shared proxies
     * map, keyed by binder, returns the same proxy for repeated calls. Locking the map makes
     * lookup and insert one step, so concurrent callers cannot create two proxies for one binder.
     */
    public static ServiceConnectionProxy getOrCreateProxy(IServiceConnection connection) {
        if (connection instanceof ServiceConnectionProxy) {
            return ((ServiceConnectionProxy) connection);
        }
        IBinder key = connection.asBinder();
        synchronized (proxies) {
            ServiceConnectionProxy result = proxies.get(key);
            if (result == null) {
                result = new ServiceConnectionProxyInServer(connection);
                proxies.put(key, result);
            }
            return result;
        }
    }
}
