package com.calvitia.sdk.client.virtualservice;

import android.os.IBinder;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;

/**
 * Told when a virtual service binder is handed to this process, and when that binder dies with
 * the server. The clients fetch a new binder by themselves once the connection id changes.
 */
public class ServiceCallback {

    public void onServiceConnected(String name, IBinder binder) {
        try {
            binder.linkToDeath(() -> onServiceDied(name), 0);
        } catch (Exception e) {
            // already dead: the next lookup asks again
            onServiceDied(name);
        }
    }

    public void onServiceDied(String name) {
        AppLogger.w("[" + HostContext.getProcessName() + "] virtual service died -> " + name);
    }
}
