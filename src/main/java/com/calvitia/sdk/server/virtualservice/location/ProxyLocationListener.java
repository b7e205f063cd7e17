/*
 * Wraps a caller's location listener so that it can be registered with the system location service
 * in the caller's place. Each location delivered to it, singly or as a batch, has its provider
 * overwritten with the provider given at construction and is then passed to the wrapped listener.
 * Other callbacks are forwarded unchanged: some by a direct call on the wrapped listener, and some
 * by a reflective lookup by name on it.
 */
package com.calvitia.sdk.server.virtualservice.location;

import android.location.ILocationListener;
import android.location.Location;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.RemoteException;

import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.location.Ref_ILocationListener;
import com.calvitia.sdk.reflect.android.location.Ref_ILocationListenerApi31;

import java.util.List;

/**
 * Wraps a location listener and sets the provider of every delivered location
 * back to the original provider before passing it on to the wrapped listener.
 */
public class ProxyLocationListener extends ILocationListener.Stub {

    /**
     * Receives every forwarded callback, whichever route the forwarding takes.
     */
    public android.location.ILocationListener base;
    /**
     * Set once at construction, so every location this proxy delivers carries this provider,
     * whichever provider actually produced it.
     */
    public String originProvider;

    public ProxyLocationListener(android.location.ILocationListener base, String originProvider) {
        this.base = base;
        this.originProvider = originProvider;

    }

    public ILocationListener getBase() {
        
return base;
    }

    public void onLocationChanged(Location location) throws RemoteException {
        
// The location is changed in place, so the wrapped listener receives the same object with its
// provider replaced. A null location is forwarded as null.
if (location != null) {
            
            location.setProvider(originProvider);
            
        }
        Ref_ILocationListener.onLocationChanged.invoke(base, location);
    }

    @Override
    public void onLocationChanged(List<Location> locations, IRemoteCallback onCompleteCallback) throws RemoteException {
        // In the batched form, each non-null entry is rewritten in place, and the whole list is
        // then forwarded together with the completion callback. A null list is passed on as null.
        if (locations != null) {
            for (Location location : locations) {
                if (location != null) {
                    location.setProvider(originProvider);
                }
            }
        }
        Ref_ILocationListenerApi31.onLocationChanged.invoke(base, locations, onCompleteCallback);
    }

    public void onStatusChanged(String provider, int status, Bundle extras) throws RemoteException {
        // Only older ILocationListener versions declare these callbacks, so they are reached by
        // reflection.
        RefHelper.callMethodNotAuto(base, "onStatusChanged", new Class<?>[]{String.class, int.class, Bundle.class},
                provider, status, extras);
    }

    public void onProviderEnabled(String provider) throws RemoteException {
        RefHelper.callMethodNotAuto(base, "onProviderEnabled", new Class<?>[]{String.class}, provider);
    }

    public void onProviderDisabled(String provider) throws RemoteException {
        RefHelper.callMethodNotAuto(base, "onProviderDisabled", new Class<?>[]{String.class}, provider);
    }

    /**
     * Called directly because the compiled listener interface declares these methods, unlike the
     * reflectively invoked ones.
     */
    @Override
    public void onFlushComplete(int requestCode) throws RemoteException {
        base.onFlushComplete(requestCode);
    }

    @Override
    public void onProviderEnabledChanged(String provider, boolean enabled) throws RemoteException {
        base.onProviderEnabledChanged(provider, enabled);
    }

    /**
     * Reflective call matched by name with an empty parameter list.
     */
    public void onRemoved() throws RemoteException {
        RefHelper.callMethodNotAuto(base, "onRemoved", new Class<?>[0]);
    }
}
