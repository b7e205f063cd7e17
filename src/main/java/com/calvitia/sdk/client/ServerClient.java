/*
 * Process-wide singleton that links this process to a server content provider. connect calls the
 * provider's connect_provider method with this process's identity and a HostApplicationThread
 * binder, then wraps the returned server binder as an IServerInterface. In the main process it
 * also links a death notification, registers an event callback that forwards to
 * ServerEventListeners, and notifies the lifecycle. getServiceBinder goes through
 * getServerInterface, which starts a connect when needed and blocks until the server is prepared.
 * The status queries return false or 0 instead of throwing.
 */
package com.calvitia.sdk.client;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.calvitia.sdk.application.ServerProviderLifecycle;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.MainPackageEnvironment;
import com.calvitia.sdk.event.IBinderEventCallback;
import com.calvitia.sdk.event.OnReceivedEventListener;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.IServerInterface;

import java.util.Objects;

public final class ServerClient {
    private static ServerClient instance;
    private ServerProviderLifecycle lifecycle;
    private IServerInterface serverInterface;

    /**
     * Volatile because other threads poll it in waitForPrepared while connect writes it.
     */
    private volatile boolean connecting;

    public static ServerClient getInstance() {
        // Creation is locked on the class, so concurrent first calls share one instance.
        synchronized (ServerClient.class) {
            if (instance == null) {
                instance = new ServerClient();
            }
        }
        return instance;
    }

    /**
     * Connects if needed, then blocks the calling thread until the server reports prepared or the
     * connect fails. There is no timeout.
     */
    private IServerInterface getServerInterface() {
        if (!isPrepared()) {
            boolean shouldConnect;
            // Test-and-set under the lock: when two threads both find the server not prepared,
            // only the one that saw no connect in progress runs connect, and the other only waits.
            synchronized (this) {
                shouldConnect = !connecting;
                connecting = true;
            }
            if (shouldConnect) {
                connect();
            }
            waitForPrepared();
        }
        // After a failed connect the interface is null and this throws; getServiceBinder catches
        // it and returns null.
        return Objects.requireNonNull(serverInterface);
    }

    // Busy-waits until the server reports that it is prepared, or until connecting ended without
    // a server interface
    private void waitForPrepared() {
        long start = SystemClock.uptimeMillis();
        // Exits when prepared, or when connecting has ended with no interface. For example, if
        // connect throws before assigning serverInterface, the next check sees false and null and
        // returns at once. An interface that never reports prepared keeps the loop running.
        while (!isPrepared() && (connecting || serverInterface != null)) {
            SystemClock.sleep(1);
        }
        long end = SystemClock.uptimeMillis();
        AppLogger.d("server client prepared " + (end - start) + "ms");
    }

    public void setLifecycle(ServerProviderLifecycle lifecycle) {
        // A null lifecycle is ignored, so the previous one is kept.
        if (lifecycle != null) {
            this.lifecycle = lifecycle;
        }
    }

    public void connect() {
        // Set here as well so that callers of the public connect also mark a connect as in
        // progress.
        connecting = true;
        try {
            long start = SystemClock.uptimeMillis();

            Context context = HostContext.getContext();
            Uri uri = getBaseUri(context);
            Bundle extras = new Bundle();
            extras.putInt("pid", HostContext.getPid());
            extras.putInt("uid", HostContext.getUid());
            extras.putString("package_name", HostContext.getPackageName());
            extras.putString("process_name", HostContext.getProcessName());
            extras.putString("process_type", HostContext.getProcessType().toString());
            extras.putBinder("host_interface_binder", new HostApplicationThread());

            // If the provider returns no Bundle, the next line throws and the catch below logs it.
            Bundle bundle = context.getContentResolver().call(uri, "connect_provider", null, extras);
            IBinder binder = bundle.getBinder("server_interface_binder");
            if (HostContext.isMainProcess()) {
                // Only the main process gets a death notification, so only there does
                // onServerDisconnected run.
                binder.linkToDeath(() -> onServerDied(uri), 0);
            }
            serverInterface = IServerInterface.Stub.asInterface(binder);
            if (HostContext.isMainProcess()) {
                // Server events are forwarded only in the main process; other processes receive
                // none through this client.
                serverInterface.addBinderEventCallback(new IBinderEventCallback.Stub() {
                    @Override
                    public void onReceivedEvent(int event, Bundle data) throws RemoteException {
                        ServerEventListeners.dispatchEvent(event, data);
                    }
                });
            }
            if (HostContext.isMainProcess() && lifecycle != null) {
                lifecycle.onServerConnected();
            }
            AppLogger.d("[" + HostContext.getProcessName() + "] connect provider cost " + (SystemClock.uptimeMillis() - start) + "ms, thread: " + Thread.currentThread().getName());
        } catch (Exception e) {
            AppLogger.e(e);
        }
        // Reset after success or failure, which lets waiting threads leave waitForPrepared.
        connecting = false;
    }

    public static String getAuthority(Context context) {
        // The authority is the server host package name with the provider suffix appended.
        return MainPackageEnvironment.getServerHostPkgName() + ".calvitia.provider";
    }

    public static Uri buildUri(Context context, String path) {
        // For the empty path used by getBaseUri, the URI ends in a slash after the authority.
        return Uri.parse("content://" + getAuthority(context) + "/" + path);
    }

    public static Uri getBaseUri(Context context) {
        return buildUri(context, "");
    }

    /**
     * Runs on the binder death notification set up in connect.
     */
    private void onServerDied(Uri uri) {
        if (lifecycle != null) {
            lifecycle.onServerDisconnected();
        }
        AppLogger.e(uri + "\n┌---------------------------------\n│[" + HostContext.getProcessName() + "] server provider died !\n└---------------------------------");
    }

    /**
     * Returns 0 when not connected or when the remote call fails; it never triggers a connect.
     */
    public int getPid() {
        try {
            if (serverInterface != null) {
                return serverInterface.getPid();
            }
        } catch (Exception ignore) {
        }
        return 0;
    }

    public boolean isPrepared() {
        try {
            return serverInterface != null && serverInterface.isPrepared();
        } catch (Exception ignore) {
            return false;
        }
    }

    public boolean isAlive() {
        try {
            return serverInterface != null && serverInterface.isAlive();
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Can block until the server is prepared; any failure, including a failed connect, yields
     * null.
     */
    public IBinder getServiceBinder(String name) {
        try {
            return getServerInterface().getServiceBinder(name);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public void addEventListener(OnReceivedEventListener listener) {
        ServerEventListeners.addListener(listener);
    }

    public void removeEventListener(OnReceivedEventListener listener) {
        ServerEventListeners.removeListener(listener);
    }
}
