/*
 * Routes LocationManager's last-known-location read and five requestLocationUpdates overloads
 * through two PrivacyApiProxy instances, both tied to ACCESS_FINE_LOCATION. The Location-typed
 * proxy serves the read, and the Void proxy serves every update request. Each overload forwards
 * its arguments in its own order, so the proxy receives the same argument list as the platform
 * call it stands for.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.proxy.PrivacyApiProxy;

import java.util.concurrent.Executor;

import keep.KeepAnnotation;

@KeepAnnotation
@Keep
public final class LocationManagerDelegate {
   /**
    * Anonymous subclass, so the Location type argument is kept in the generic superclass.
    */
   private final PrivacyApiProxy<Location> proxy = new PrivacyApiProxy<Location>("android.permission.ACCESS_FINE_LOCATION") {};
   /**
    * This proxy has no braces, unlike the Location proxy, so it is a plain instance rather than a
    * subclass.
    */
   private final PrivacyApiProxy<Void> locationManagerProxy = new PrivacyApiProxy<>("android.permission.ACCESS_FINE_LOCATION");

   public LocationManagerDelegate() {
   }

   public Location getLastKnownLocation(LocationManager locationManager, String provider) {
      return proxy.proxy(locationManager, "getLastKnownLocation", provider);
   }

   public void requestLocationUpdates(LocationManager locationManager, String provider, long minTime, float minDistance,
                                      LocationListener listener) {
      // minTime and minDistance are autoboxed to Long and Float when passed as varargs.
      locationManagerProxy.proxy(locationManager, "requestLocationUpdates", provider, minTime, minDistance, listener);
   }

   public void requestLocationUpdates(LocationManager locationManager, String provider, long minTime, float minDistance,
                                      LocationListener listener, Looper looper) {
      locationManagerProxy.proxy(locationManager, "requestLocationUpdates", provider, minTime, minDistance, listener, looper);
   }

   public void requestLocationUpdates(LocationManager locationManager, String provider, long minTime, float minDistance, Executor executor, LocationListener listener) {
      locationManagerProxy.proxy(locationManager, "requestLocationUpdates", provider, minTime, minDistance, executor, listener);
   }

   /**
    * The Criteria overloads take no provider string; the criteria object selects the provider
    * instead.
    */
   public void requestLocationUpdates(LocationManager locationManager, long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper) {
      locationManagerProxy.proxy(locationManager, "requestLocationUpdates", minTime, minDistance, criteria, listener, looper);
   }

   public void requestLocationUpdates(LocationManager locationManager, long minTime, float minDistance, Criteria criteria, Executor executor, LocationListener listener) {
      locationManagerProxy.proxy(locationManager, "requestLocationUpdates", minTime, minDistance, criteria, executor, listener);
   }
}
