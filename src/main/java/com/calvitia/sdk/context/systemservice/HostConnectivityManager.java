package com.calvitia.sdk.context.systemservice;

import android.content.Context;
import android.net.IConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.IBinder;
import android.os.Messenger;

import com.calvitia.sdk.logger.AppLogger;

/**
 * Wraps the host IConnectivityManager binder. Failures are logged and give null.
 */
public class HostConnectivityManager extends ServiceHolder<IConnectivityManager> {

    private static HostConnectivityManager instance;

    public HostConnectivityManager() {
        super(Context.CONNECTIVITY_SERVICE);
    }

    public static HostConnectivityManager get() {
        if (instance == null) {
            instance = new HostConnectivityManager();
        }
        return instance;
    }

    @Override
    public IConnectivityManager newStubInterface(IBinder binder) {
        return IConnectivityManager.Stub.asInterface(binder);
    }

    public NetworkRequest requestNetwork(int asUid, NetworkCapabilities capabilities, int reqType, Messenger messenger,
                                         int timeoutSec, IBinder binder, int legacyType, int callbackFlags,
                                         String callingPackageName, String callingAttributionTag) {
        try {
            return getService().requestNetwork(asUid, capabilities, reqType, messenger, timeoutSec, binder,
                    legacyType, callbackFlags, callingPackageName, callingAttributionTag);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    public NetworkRequest listenForNetwork(NetworkCapabilities capabilities, Messenger messenger, IBinder binder,
                                           int callbackFlags, String callingPackageName, String callingAttributionTag) {
        try {
            return getService().listenForNetwork(capabilities, messenger, binder, callbackFlags, callingPackageName,
                    callingAttributionTag);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }
}
