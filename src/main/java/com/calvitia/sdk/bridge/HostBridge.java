package com.calvitia.sdk.bridge;

import android.os.IBinder;

import com.calvitia.sdk.client.IHostApplicationThread;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.internal.RemoteServices;

/**
 * The server's way back to the host's main process: the HostApplicationThread binder that the main
 * process registered when it connected (under its process name, which is the package name).
 */
public final class HostBridge {

    private HostBridge() {
    }

    /**
     * Null when the main process has not connected yet or its binder has died.
     */
    public static IHostApplicationThread getHostApplicationThread() {
        IBinder binder = RemoteServices.getService(HostContext.getPackageName());
        if (binder == null) {
            return null;
        }
        return IHostApplicationThread.Stub.asInterface(binder);
    }
}
