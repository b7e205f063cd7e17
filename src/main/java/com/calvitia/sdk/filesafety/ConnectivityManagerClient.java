/*
 * Gives callers one shared client that reaches the connectivity service through an
 * IConnectivityManager binder interface and forwards network listen, request and release calls to
 * it. getInstance makes the single instance lazily under the class lock. createInterface turns a
 * raw binder into the typed interface, and each forwarding method casts getService() to that type.
 * Every forwarding method catches any Throwable, logs it and returns a fallback instead of
 * throwing.
 */
package com.calvitia.sdk.filesafety;

import android.content.Context;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;

import com.calvitia.sdk.client.virtualservice.VirtualServiceClient;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.net.IConnectivityManager;

public final class ConnectivityManagerClient extends VirtualServiceClient {

    /**
     * Set once under the class lock in getInstance and never cleared afterwards.
     */
    private static ConnectivityManagerClient instance;

    private ConnectivityManagerClient() {
        super(Context.CONNECTIVITY_SERVICE);
    }

    public static ConnectivityManagerClient getInstance() {
        // The null check and the construction share one lock, so concurrent first calls build only
        // one client.
        synchronized (ConnectivityManagerClient.class) {
            if (instance == null) {
                instance = new ConnectivityManagerClient();
            }
        }
        return instance;
    }

    public IConnectivityManager toConnectivityManager(IBinder binder) {
        // Standard AIDL conversion: it yields the local object when the binder lives in this
        // process, otherwise a proxy.
        return IConnectivityManager.Stub.asInterface(binder);
    }

    @Override
    public IInterface createInterface(IBinder binder) {
        return toConnectivityManager(binder);
    }

    public NetworkRequest listenForNetwork(NetworkCapabilities networkCapabilities, Messenger messageHandler,
                                           IBinder binder, String callingPackage) {
        try {
            // Any failure, including a failed cast or a remote error, yields null, so callers must
            // treat null as no request made.
            return ((IConnectivityManager) getService()).listenForNetwork(networkCapabilities, messageHandler, binder, callingPackage);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return null;
    }

    public NetworkRequest requestNetwork(NetworkCapabilities networkCapabilities, Messenger messageHandler,
                                         IBinder binder,
                                         int linkedAction,
                                         String callingPackage) {
        try {
            return ((IConnectivityManager) getService()).requestNetwork(networkCapabilities, messageHandler, binder, linkedAction, callingPackage);
        } catch (Throwable e) {
            // Logged and swallowed, so the null below is the only sign of failure.
            AppLogger.e(e);
        }
        return null;
    }

    public boolean releaseNetworkRequest(NetworkRequest request) {
        try {
            // false here means either the service refused the release or the call itself failed.
            return ((IConnectivityManager) getService()).releaseNetworkRequest(request);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return false;
    }
}
