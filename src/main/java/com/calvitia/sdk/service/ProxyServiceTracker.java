package com.calvitia.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.ServiceConnection;

import com.calvitia.sdk.logger.AppLogger;

/**
 * Told when a proxy service of the host (one that stands between a guest and a real system
 * service) is torn down, so the connection it holds to the real service is released with it.
 */
public final class ProxyServiceTracker {
    private static final ProxyServiceTracker INSTANCE = new ProxyServiceTracker();

    private ProxyServiceTracker() {
    }

    public static ProxyServiceTracker getInstance() {
        return INSTANCE;
    }

    public void onServiceDestroyed(Context context, Service service) {
        AppLogger.d("proxy service destroyed: " + service.getClass().getName() + " in " + context.getPackageName());
        // A proxy service that is itself the connection to the real service unbinds it.
        if (service instanceof ServiceConnection) {
            try {
                service.unbindService((ServiceConnection) service);
            } catch (IllegalArgumentException e) {
                // it was never bound, or the bind was refused
            }
        }
    }
}
