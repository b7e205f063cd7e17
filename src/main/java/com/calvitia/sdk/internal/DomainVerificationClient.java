/*
 * Client for the virtual "domain_verification" service. It is a lazily created singleton whose
 * binder VirtualServiceClient turns into an IDomainVerificationManager through createInterface,
 * and getUserState forwards a per-user query to it.
 */
package com.calvitia.sdk.internal;

import android.content.pm.verify.domain.DomainVerificationUserState;
import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.virtualservice.VirtualServiceClient;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.pm.verify.domain.IDomainVerificationManager;

public final class DomainVerificationClient extends VirtualServiceClient {
    private static DomainVerificationClient sInstance;

    public static DomainVerificationClient getInstance() {
        // The class lock ensures only one instance is created even when several threads make the
        // first call together.
        synchronized (DomainVerificationClient.class) {
            if (sInstance == null) {
                sInstance = new DomainVerificationClient();
            }
        }
        return sInstance;
    }

    public DomainVerificationClient() {
        super("domain_verification");
    }

    @Override
    public IInterface createInterface(IBinder binder) {
        return asDomainInterface(binder);
    }

    public IDomainVerificationManager asDomainInterface(IBinder binder) {
        return IDomainVerificationManager.Stub.asInterface(binder);
    }

    public DomainVerificationUserState getUserState(String packageName, int userId) {
        try {
            return ((IDomainVerificationManager) getService()).getDomainVerificationUserState(packageName, userId);
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }
}
