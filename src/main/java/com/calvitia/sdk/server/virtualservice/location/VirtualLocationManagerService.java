/*
 * Stands between callers and the host's system location service. Listener registrations are
 * re-issued to the host with a per-listener proxy that rewrites location providers, and calls
 * reach the host under the host app's package name. A map keyed by each caller listener's binder
 * holds its proxy, and the register, callback-finished and removal paths share it under one lock,
 * so removal or acknowledgment only finds a listener after a request has created its proxy. The
 * platform version decides which host method and signature is used, with reflection for signatures
 * that the compiled stubs lack. Errors are logged rather than thrown back to the caller.
 */
package com.calvitia.sdk.server.virtualservice.location;

import android.app.PendingIntent;
import android.location.ILocationListener;
import android.location.LastLocationRequest;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.location.Ref_LocationManager;
import com.calvitia.sdk.reflect.android.location.Ref_LocationRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class VirtualLocationManagerService extends ILocationManager.Stub {

    /**
     * Created lazily by getDefault, with one instance per process.
     */
    private static VirtualLocationManagerService instance;

    /**
     * The host LocationManager's binder, read once from its field by reflection. Every forwarded
     * call goes here.
     */
    private final android.location.ILocationManager hostService;
    /**
     * Maps each caller listener's binder to its proxy, keeping insertion order. Guarded by
     * synchronizing on the map itself.
     */
    private final Map<Object, ProxyLocationListener> listeners = new LinkedHashMap<>();

    private VirtualLocationManagerService() {
        LocationManager locationManager = (LocationManager) HostContext.getContext().getSystemService("location");
        hostService = (android.location.ILocationManager) Ref_LocationManager.mService.get(locationManager);
    }

    /**
     * release a registered location listener
     *
     * @param iLocationListener the remote listener
     */
    private void releaseListener(ILocationListener iLocationListener) {
        
// Runs when the caller's binder dies. It passes a null intent, the same as
// unregisterLocationListener does.
removeUpdatesInternal(iLocationListener, null);
    }

    /**
     * get or create a {@link ProxyLocationListener} from a given actual {@link ILocationListener}
     *
     * @param listener a remote location listener
     * @return an available {@link ProxyLocationListener}
     */
    private ProxyLocationListener getOrCreateProxy(ILocationListener listener, String provider) {
        // Keyed by asBinder(), the same key that removeUpdatesInternal and
        // locationCallbackFinished use. An existing proxy is returned unchanged, so a later
        // request for the same listener with a different provider keeps the provider from the
        // first request.
        synchronized (listeners) {
            IBinder binder = listener.asBinder();
            ProxyLocationListener proxy = listeners.get(binder);
            if (proxy == null) {
                proxy = new ProxyLocationListener(listener, provider);
                try {
                    
// When the caller's process dies, its registration is removed from the host. If linking fails, the
// error is only logged and the proxy is still stored, so it remains until it is removed
// explicitly.
binder.linkToDeath(() -> releaseListener(listener), 0);
                } catch (Exception e) {
                    AppLogger.e(e);
                }
                listeners.put(binder, proxy);
            }
            return proxy;
        }
    }

    private void removeUpdatesInternal(ILocationListener listener, PendingIntent intent) {
        // Without a listener there is no map entry to find, so an intent alone is never forwarded
        // to the host.
        if (listener == null) {
            
return;
        }
        try {
            synchronized (listeners) {
                // The entry is removed before the host is called. A second removal of the same
                // listener, for example an explicit one followed by a death notice, therefore
                // finds nothing and skips the host. Listeners that were never registered here
                // never reach the host.
                ProxyLocationListener proxyLocationListener = listeners.remove(listener.asBinder());
                AppLogger.d("LocationService removeUpdatesInternal count = " + listeners.size() + ", proxy = " + proxyLocationListener + ", listener = " + listener);
                if (proxyLocationListener != null) {
                    // The host is given the proxy, since that is what was registered with it. On S
                    // and later, unregisterLocationListener is on the compiled interface. On R,
                    // removeUpdates takes only the listener and intent. Older versions also take a
                    // package name.
                    if (AndroidVersionCompat.isS()) {
                        
hostService.unregisterLocationListener(proxyLocationListener);
                    } else if (AndroidVersionCompat.isR()) {
                        
RefHelper.callMethodNotAuto(hostService, "removeUpdates", new Class<?>[]{ILocationListener.class, PendingIntent.class},
                proxyLocationListener, intent);
                    } else {
                        // the host app's package name is passed instead of the caller's
                        RefHelper.callMethodNotAuto(hostService, "removeUpdates", new Class<?>[]{ILocationListener.class,
                                PendingIntent.class, String.class}, proxyLocationListener, intent, HostContext.getPackageName());
                    }
                }
            }
        } catch (Exception e) {
            // Host failures are logged, and the map entry stays removed.
            AppLogger.e(e);
        }
    }

    public static VirtualLocationManagerService getDefault() {
        // The class-level lock ensures that concurrent first calls create only one instance.
        synchronized (VirtualLocationManagerService.class) {
            if (instance == null) {
                instance = new VirtualLocationManagerService();
            }
        }
        return instance;
    }

    public android.location.ILocationManager getHost() {
        
return hostService;
    }

    @Override
    public void locationCallbackFinished(ILocationListener listener) throws RemoteException {
        ProxyLocationListener proxy;
        synchronized (listeners) {
            // The host knows the listener only as the proxy it was given, so the proxy is
            // acknowledged. An unknown or null listener is passed through unchanged.
            proxy = listener == null ? null : listeners.get(listener.asBinder());
        }
RefHelper.callMethodNotAuto(hostService, "locationCallbackFinished", new Class<?>[]{ILocationListener.class}, proxy != null ? proxy : listener);
    }

    @Override
    public void requestLocationUpdates(LocationRequest locationRequest, ILocationListener listener, PendingIntent intent, String packageName, String attributionTag, String listenerId) throws RemoteException {

        // Requests that carry only a PendingIntent have no listener, so they return here without
        // reaching the host.
        if (
                listener == null
        ) {
            
return;
        }
        try {
            // Negative intervals return before any proxy exists. An interval of 0 asks for the
            // fastest updates and is forwarded.
            long interval = Ref_LocationRequest.getInterval.invoke(locationRequest);

            // nothing to do with a request that do not need location
            if (interval < 0) {
                
return;
            }

            // The provider is read from the request's own field and becomes the one stamped on
            // this listener's locations, but only when the proxy is created now.
            ProxyLocationListener proxyLocationListener = getOrCreateProxy(listener, Ref_LocationRequest.mProvider.get(locationRequest));

            // R and later take an attribution tag and a listener id. Older versions take only the
            // package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // the host app's package name is passed instead of the caller's
                RefHelper.callMethodNotAuto(hostService, "requestLocationUpdates", new Class<?>[]{LocationRequest.class,
                        ILocationListener.class, PendingIntent.class, String.class, String.class, String.class},
                        locationRequest, proxyLocationListener, intent, HostContext.getPackageName(), attributionTag, listenerId);
            } else {
                // the host app's package name is passed instead of the caller's
                
RefHelper.callMethodNotAuto(hostService, "requestLocationUpdates", new Class<?>[]{LocationRequest.class,
                        ILocationListener.class, PendingIntent.class, String.class},
                        locationRequest, proxyLocationListener, intent, HostContext.getPackageName());
            }

            // Reached only after the host call returns, so a thrown exception skips this log line.
            AppLogger.d("LocationService requestLocationUpdates count = " + listeners.size() + ", interval = " + interval + ", callingPid = " + Binder.getCallingPid() + " , proxy = " + proxyLocationListener + ", listener = " + listener + ", listenerBinder = " + listener.asBinder());

        } catch (SecurityException e) {
            
// A permission refusal is logged as a warning. The proxy created above stays in the map.
AppLogger.w("requestLocationUpdates -> " + e.getClass().getName() + ": " + e.getMessage());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    @Override
    public void removeUpdates(ILocationListener listener, PendingIntent intent, String packageName) throws RemoteException {
        
// The package name is ignored, and removal is by listener binder alone.
removeUpdatesInternal(listener, intent);
    }

    @Override
    public void registerLocationListener(String provider, LocationRequest request, ILocationListener listener, String packageName, String attributionTag, String listenerId) throws RemoteException {
        try {
            // The listener is not null-checked here. A null listener throws inside
            // getOrCreateProxy and ends in the generic catch below.
            long interval = Ref_LocationRequest.getInterval.invoke(request);
            // nothing to do with a request that do not need location
            if (interval < 0) {
                
return;
            }
            // The provider rewritten into locations comes from the provider argument.
            ProxyLocationListener proxyLocationListener = getOrCreateProxy(listener, provider);
            // the host app's package name is passed instead of the caller's
            hostService.registerLocationListener(provider, request, proxyLocationListener, HostContext.getPackageName(), attributionTag, listenerId);
            AppLogger.d("LocationService requestLocationUpdates count = " + listeners.size() + ", interval = " + interval + ", callingPid = " + Binder.getCallingPid() + " , proxy = " + proxyLocationListener + ", listener = " + listener + ", listenerBinder = " + listener.asBinder());
        } catch (SecurityException e) {
            
AppLogger.w("registerLocationListener -> " + e.getClass().getName() + ": " + e.getMessage());
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    @Override
    public void unregisterLocationListener(ILocationListener listener) throws RemoteException {
        
// Takes the same path as a binder death, with no intent.
removeUpdatesInternal(listener, null);
    }

    @Override
    public Location getLastLocation(LocationRequest request, String packageName, String attributionTag) throws RemoteException {
        try {
            // R and later add the attribution tag. Any failure returns null to the caller, just as
            // when no location is known.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // the host app's package name is passed instead of the caller's
                return (Location) RefHelper.callMethodNotAuto(hostService, "getLastLocation", new Class<?>[]{LocationRequest.class,
                        String.class, String.class}, request, HostContext.getPackageName(), attributionTag);
            } else {
                
return (Location) RefHelper.callMethodNotAuto(hostService, "getLastLocation", new Class<?>[]{LocationRequest.class,
                        String.class}, request, HostContext.getPackageName());
            }
        } catch (SecurityException e) {
            
AppLogger.w("getLastLocation -> " + e.getClass().getName() + ": " + e.getMessage());
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    @Override
    public Location getLastLocationApi31(String provider, LastLocationRequest request, String packageName, String attributionTag) throws RemoteException {
        try {
            // Called directly through the compiled four-argument signature. The result does not
            // pass through any proxy, so its provider is not rewritten.
            return hostService.getLastLocation(provider, request, HostContext.getPackageName(), attributionTag);
        } catch (SecurityException e) {
            AppLogger.w("getLastLocationApi31 -> " + e.getClass().getName() + ": " + e.getMessage());
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }
}
