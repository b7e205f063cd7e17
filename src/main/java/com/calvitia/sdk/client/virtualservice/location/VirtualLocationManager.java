/*
 * Routes location calls from the client side to a remote location service through a single shared
 * instance. Each public call fetches the service object from the base class, casts it to
 * ILocationManager and forwards its arguments unchanged. The base class gets the
 * binder-to-interface conversion through asInterface. Any exception from a forwarded call is
 * logged and swallowed. Callers see either null or nothing.
 */
package com.calvitia.sdk.client.virtualservice.location;

import android.app.PendingIntent;
import android.location.ILocationListener;
import android.location.LastLocationRequest;
import android.location.Location;
import android.location.LocationRequest;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.calvitia.sdk.client.virtualservice.VirtualServiceClient;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.location.ILocationManager;

public final class VirtualLocationManager extends VirtualServiceClient {
    /**
     * Lazily created by getInstance and shared by all callers after that.
     */
    private static VirtualLocationManager instance;


    /**
     * Passes the name "location" to the base client; the constructor is public, so a caller can
     * still create a separate instance beside the shared one.
     */
    public VirtualLocationManager() {
        super("location");
    }

    /**
     * Checks and creates the instance inside a lock on the class, so concurrent first calls all
     * return the same object.
     */
    public static VirtualLocationManager getInstance() {
        synchronized (VirtualLocationManager.class) {
            if (instance == null)
                instance = new VirtualLocationManager();

        }
        return instance;
    }

    public ILocationManager asLocationManager(IBinder binder) {
        return ILocationManager.Stub.asInterface(binder);
    }

    /**
     * On any failure, including a remote error, the exception is logged and null is returned. A
     * null result can mean either that no location exists or that the call failed.
     */
    public Location getLastLocation(LocationRequest locationRequest, String packageName, String featureId) {
        try {
            return ((ILocationManager) getService()).getLastLocation(locationRequest, packageName, featureId);
        } catch (Exception e) {

            AppLogger.e(e);
            return null;
        }
    }

    /**
     * Turns a raw binder into an ILocationManager proxy through the AIDL Stub. The casts in this
     * class rely on the service object being such a proxy.
     */
    @Override
    public IInterface asInterface(IBinder binder) {
        return asLocationManager(binder);
    }

    public void locationCallbackFinished(ILocationListener listener) {
        try {
            ((ILocationManager) getService()).locationCallbackFinished(listener);
        } catch (Exception e) {

            AppLogger.e(e);
        }
    }

    /**
     * Forwards to the full overload with a null feature id and a null listener id.
     */
    public void requestLocationUpdates(LocationRequest locationRequest, ILocationListener listener, PendingIntent pendingIntent, String packageName) {
        requestLocationUpdates(locationRequest, listener, pendingIntent, packageName, null, null);
    }

    public void requestLocationUpdates(LocationRequest locationRequest, ILocationListener listener, PendingIntent pendingIntent, String packageName, String featureId, String listenerId) {
        try {
            ((ILocationManager) getService()).requestLocationUpdates(locationRequest, listener, pendingIntent, packageName, featureId, listenerId);
        } catch (Exception e) {

            AppLogger.e(e);
        }
    }

    public Location getLastLocationApi31(String provider, LastLocationRequest lastLocationRequest, String packageName, String attributionTag) {
        try {
            return ((ILocationManager) getService()).getLastLocationApi31(provider, lastLocationRequest, packageName, attributionTag);
        } catch (Exception e) {

            AppLogger.e(e);
            return null;
        }
    }

    public void removeUpdates(ILocationListener listener, PendingIntent pendingIntent, String packageName) {
        try {
            ((ILocationManager) getService()).removeUpdates(listener, pendingIntent, packageName);
        } catch (Exception e) {

            AppLogger.e(e);
        }
    }

    /**
     * RemoteException is declared, but every exception from the call is caught and logged here, so
     * none reaches the caller.
     */
    public void unregisterLocationListener(ILocationListener listener) throws RemoteException {
        try {
            ((ILocationManager) getService()).unregisterLocationListener(listener);
        } catch (Exception e) {

            AppLogger.e(e);
        }
    }

    /**
     * Like unregisterLocationListener, failures are logged and swallowed despite the declared
     * RemoteException.
     */
    public void registerLocationListener(String provider, LocationRequest locationRequest, ILocationListener listener, String packageName, String attributionTag, String listenerId) throws RemoteException {
        try {
            ((ILocationManager) getService()).registerLocationListener(provider, locationRequest, listener, packageName, attributionTag, listenerId);
        } catch (Exception e) {

            AppLogger.e(e);
        }
    }

}
