/*
 * Singleton client for the virtual "android.security.keystore" service. It binds through
 * VirtualServiceClient, converts the binder to IKeystoreService, and forwards delete, insert and
 * list unchanged.
 */
package com.calvitia.sdk.internal;

import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.virtualservice.VirtualServiceClient;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.security.IKeystoreService;

public class KeystoreClient extends VirtualServiceClient {
    private static KeystoreClient sInstance;

    public static KeystoreClient getInstance() {
        // Same once-only lazy creation as the other clients, guarded by the class lock.
        synchronized (KeystoreClient.class) {
            if (sInstance == null) {
                sInstance = new KeystoreClient();
            }
        }
        return sInstance;
    }

    public KeystoreClient() {
        super("android.security.keystore");
    }

    @Override
    public IInterface createInterface(IBinder iBinder) {
        return asKeystoreInterface(iBinder);
    }

    public IKeystoreService asKeystoreInterface(IBinder iBinder) {
        return IKeystoreService.Stub.asInterface(iBinder);
    }

    public void delete(String name, int uid, String password) {
        // Any Throwable, including runtime exceptions and errors, is only logged as a warning, so
        // the caller cannot tell whether the entry was removed.
        try {
            ((IKeystoreService) getService()).del(name,uid,password);
        } catch (Throwable e) {
            AppLogger.w(e);
        }
    }

    public void insert(String name, int uid, String password) {
        // Failures are swallowed the same way as in delete, so a failed insert looks the same to
        // the caller as one that succeeded.
        try {
            ((IKeystoreService) getService()).insert(name,uid,password);
        } catch (Throwable e) {
            AppLogger.w(e);
        }
    }

    public String[] list(String[] names, int accessMode, String password) {
        try {
            return ((IKeystoreService) getService()).list(names,accessMode,password);
        } catch (Throwable e) {
            AppLogger.w(e);
            // On failure the input names array is returned as it is, so a failed call looks like a
            // listing of exactly those names.
            return names;
        }
    }
}
