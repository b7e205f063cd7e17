package com.calvitia.sdk.servicehook.utils;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands for a caller's IServiceConnection towards the system and hands each connect on to it.
 * Proxies are kept per connection binder, so unbinding finds the one that was bound.
 */
public abstract class ServiceConnectionProxy extends IServiceConnection.Stub {
    protected static final Map<IBinder, ServiceConnectionProxy> PROXY_MAP = new HashMap<>();
    protected static final Map<IBinder, ServiceConnectionProxy> proxies = PROXY_MAP;

    private final IServiceConnection connection;

    public ServiceConnectionProxy(IServiceConnection connection) {
        this.connection = connection;
    }

    public abstract Context getContext();

    public IServiceConnection getConnection() {
        return connection;
    }

    @Override
    public void connected(ComponentName name, IBinder service, boolean dead) throws RemoteException {
        connection.connected(name, service, dead);
    }

    public static ServiceConnectionProxy removeProxy(IServiceConnection connection) {
        if (connection == null) {
            return null;
        }
        synchronized (PROXY_MAP) {
            return PROXY_MAP.remove(connection.asBinder());
        }
    }

    /**
     * The system-side dispatcher of the connection, from the context's LoadedApk (flags are an
     * int before U and a long from U on).
     */
    public static IServiceConnection getDispatcher(Context context, ServiceConnection connection, int flags) {
        try {
            Context base = context;
            while (base instanceof ContextWrapper && ((ContextWrapper) base).getBaseContext() != null) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            Object loadedApk = RefHelper.getObjectField(base, "mPackageInfo");
            Handler handler = context.getMainThreadHandler();
            for (Method method : loadedApk.getClass().getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals("getServiceDispatcher") && types.length == 4 && types[2] == Handler.class) {
                    method.setAccessible(true);
                    Object flagArg = types[3] == long.class ? Long.valueOf(flags) : Integer.valueOf(flags);
                    return (IServiceConnection) method.invoke(loadedApk, connection, context, handler, flagArg);
                }
            }
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return null;
    }
}
