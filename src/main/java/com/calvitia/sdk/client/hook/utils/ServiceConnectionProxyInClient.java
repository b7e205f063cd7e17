/*
 * Wraps service connections made inside the virtual client in proxies and keeps a separate list of
 * connection binders marked to be ignored. getOrCreateProxy caches one proxy per connection binder
 * in the inherited PROXY_MAP, so later binds with the same connection reuse it. Both collections
 * are guarded by locking on the collection itself, and proxies made here take the virtual client's
 * application as their context.
 */
package com.calvitia.sdk.client.hook.utils;

import android.app.IServiceConnection;
import android.content.Context;
import android.os.IBinder;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.servicehook.utils.ServiceConnectionProxy;

import java.util.ArrayList;
import java.util.List;

public class ServiceConnectionProxyInClient extends ServiceConnectionProxy {
    /**
     * A plain list, so adding the same binder twice stores it twice, and each
     * removeIgnoreConnection call drops only one copy.
     */
    private static final List<IBinder> IGNORED_BINDERS = new ArrayList<>();

    public ServiceConnectionProxyInClient(IServiceConnection connection) {
        super(connection);
    }

    public static void addIgnoreConnection(IServiceConnection connection) {
        synchronized (IGNORED_BINDERS) {
            IGNORED_BINDERS.add(connection.asBinder());
        }
    }

    public static ServiceConnectionProxy getOrCreateProxy(IServiceConnection connection) {
        // A connection that is already a proxy is returned as is, so a proxy is never wrapped in
        // another proxy.
        if (connection instanceof ServiceConnectionProxy) {
            return (ServiceConnectionProxy) connection;
        }
        // The cache is keyed by binder rather than by the connection object, so two connection
        // objects over the same binder get the same proxy.
        IBinder binder = connection.asBinder();
        synchronized (PROXY_MAP) {
            ServiceConnectionProxy proxy = PROXY_MAP.get(binder);
            if (proxy == null) {
                proxy = new ServiceConnectionProxyInClient(connection);
                PROXY_MAP.put(binder, proxy);
            }
            return proxy;
        }
    }

    public static boolean removeIgnoreConnection(IServiceConnection connection) {
        synchronized (IGNORED_BINDERS) {
            // Returns true only if that binder was in the list.
            return IGNORED_BINDERS.remove(connection.asBinder());
        }
    }

    @Override
    public Context getContext() {
        return VirtualClient.getInst().getApplication();
    }
}
