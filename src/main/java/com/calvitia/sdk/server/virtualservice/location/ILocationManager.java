/*
 * Declares a Binder interface for a location service with seven calls: reading the last known
 * location through two request types, adding and removing location listeners or PendingIntents,
 * and acknowledging a listener callback. A caller turns an IBinder into an ILocationManager with
 * Stub.asInterface. That returns the Stub itself when the binder lives in the same process and
 * otherwise wraps it in Proxy. Proxy writes each call's arguments into a Parcel, transacts under a
 * numbered code, then reads back an exception and any Location; Stub.onTransact reads the same
 * fields in the same order and calls the abstract method a subclass supplies. When the remote side
 * does not handle a code, Proxy hands the call to an implementation installed once through
 * setDefaultImpl, and Default offers one that performs no location work.
 */
package com.calvitia.sdk.server.virtualservice.location;

import android.app.PendingIntent;
import android.location.ILocationListener;
import android.location.LastLocationRequest;
import android.location.Location;
import android.location.LocationRequest;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Shared contract for Stub subclasses (the serving side), Proxy (the calling side) and Default;
 * every method declares RemoteException because Proxy carries each call over a Binder transaction.
 */
public interface ILocationManager extends IInterface {
    public abstract Location getLastLocation(LocationRequest request, String packageName, String attributionTag) throws RemoteException;
    /**
     * Takes a LastLocationRequest instead of a LocationRequest and puts packageName first; on the
     * wire the order is packageName, request presence flag and request, listenerIdentifier,
     * attributionTag.
     */
    public abstract Location getLastLocationApi31(String packageName, LastLocationRequest request, String listenerIdentifier, String attributionTag) throws RemoteException;
    public abstract void locationCallbackFinished(ILocationListener listener) throws RemoteException;
    public abstract void registerLocationListener(String packageName, LocationRequest request, ILocationListener listener, String listenerIdentifier, String featureId, String permissionLevel) throws RemoteException;
    public abstract void removeUpdates(ILocationListener listener, PendingIntent intent, String packageName) throws RemoteException;
    public abstract void requestLocationUpdates(LocationRequest request, ILocationListener listener, PendingIntent intent, String packageName, String listenerIdentifier, String featureId) throws RemoteException;
    public abstract void unregisterLocationListener(ILocationListener listener) throws RemoteException;

    /**
     * Serving side of the interface: a subclass implements the seven methods and onTransact
     * unpacks incoming Parcels into calls on them, while the static helpers convert binders and
     * manage the fallback implementation used by Proxy.
     */
    public static abstract class Stub extends Binder implements ILocationManager {
        /**
         * Written first by Proxy with writeInterfaceToken and checked by enforceInterface in
         * onTransact, so both sides must use the same string; it is also the reply to an
         * INTERFACE_TRANSACTION query.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.location.ILocationManager";
        /**
         * Transaction codes shared by Proxy and onTransact; a code that differs between the two
         * sides would dispatch to the wrong method or to super.onTransact.
         */
        public static final int TRANSACTION_getLastLocationApi31 = 5;
        public static final int TRANSACTION_getLastLocation = 3;
        public static final int TRANSACTION_locationCallbackFinished = 2;
        public static final int TRANSACTION_registerLocationListener = 6;
        public static final int TRANSACTION_unregisterLocationListener = 7;
        public static final int TRANSACTION_removeUpdates = 1;
        // Branch counters; the parity of each update picks which path is taken.
        private static int callState;
        /**
         * Starts at 1 in the static block while callState starts at 0, and both are rewritten by
         * getDefaultImpl, setDefaultImpl, asInterface, asBinder and onTransact, so every call
         * moves the values that the next call starts from.
         */
        private static int loadState;
        public static final int TRANSACTION_requestLocationUpdates = 4;

        /**
         * Client wrapper around a remote binder: each method obtains two Parcels, writes the token
         * and arguments, transacts, reads the reply, and recycles both Parcels in a finally block.
         */
        public static class Proxy implements ILocationManager {
            /**
             * Static, so every Proxy instance in the process shares these two values; proxyStateA
             * starts at 0 and proxyStateB at 1.
             */
            private static int proxyStateA;
            private static int proxyStateB = 1;
            /**
             * Installed only through Stub.setDefaultImpl and read through Stub.getDefaultImpl;
             * when it is non-null, a transact that returns false sends the call here instead.
             */
            public static ILocationManager sDefaultImpl;
            /**
             * Binder of the serving process; every Proxy method transacts on it, and asBinder
             * returns it.
             */
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Starting from proxyStateA 0, i is 99 and proxyStateB becomes 99; then i2 is 206,
                // proxyStateA becomes 206 % 128 = 78, and because 206 is even the method returns
                // remote.
                int i = proxyStateA + 99;
                proxyStateB = i % 128;
                IBinder iBinder = this.remote;
                int i2 = proxyStateB + 107;
                proxyStateA = i2 % 128;
                if (i2 % 2 != 0) {
                    throw null;
                }
                return iBinder;
            }

            public String getInterfaceDescriptor() {
                // From the initial proxyStateA of 0, i is 37, which is odd, so the descriptor is
                // returned.
                int i = proxyStateA + 37;
                proxyStateB = i % 128;
                if (i % 2 == 0) {
                    throw null;
                }
                return Stub.DESCRIPTOR;
            }

            @Override
            public void removeUpdates(ILocationListener l, PendingIntent i, String packageName) throws RemoteException {
                // Set to 1 only when a default implementation exists, and that decides whether the
                // failed transaction is handed to it.
                int i2 = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener travels as a null binder, which
                    // ILocationListener.Stub.asInterface on the serving side turns back into null.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    // The 1 or 0 flag tells onTransact whether a PendingIntent follows; a bare
                    // writeToParcel without the flag would leave the reader unable to tell a
                    // missing intent from a present one.
                    if (i != null) {
                        _data.writeInt(1);
                        i.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(packageName);
                    // transact returns false when the receiver does not recognise the code; only
                    // then is the default implementation consulted, and without one the reply is
                    // still read.
                    if (!this.remote.transact(Stub.TRANSACTION_removeUpdates, _data, _reply, 0)) {
                        proxyStateB = (proxyStateA + 31) % 128;
                        if (Stub.getDefaultImpl() != null) {
                            i2 = 1;
                        }
                        if (i2 != 0) {
                            Stub.getDefaultImpl().removeUpdates(l, i, packageName);
                            return;
                        }
                    }
                    // Rethrows any exception the server wrote into the reply; on success the
                    // server wrote writeNoException, so nothing is thrown.
                    _reply.readException();
                } finally {
                    // Runs on every exit, including the early return after delegating, so both
                    // Parcels go back to the pool exactly once per call.
                    _reply.recycle();
                    _data.recycle();
                }
                proxyStateB = (proxyStateA + 3) % 128;
            }

            @Override
            public void locationCallbackFinished(ILocationListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The condition reduces to listener != null, so a null listener writes a null
                    // binder.
                    _data.writeStrongBinder((listener != null ? 1 : 0) != 0 ? listener.asBinder() : null);
                    // The reply is read when the transaction was handled or when no default
                    // implementation exists; only an unhandled code together with an installed
                    // default reaches the delegation below.
                    if (this.remote.transact(Stub.TRANSACTION_locationCallbackFinished, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    proxyStateB = (proxyStateA + 95) % 128;
                    Stub.getDefaultImpl().locationCallbackFinished(listener);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                proxyStateA = (proxyStateB + 59) % 128;
            }

            @Override
            public Location getLastLocation(LocationRequest request, String packageName, String attributionTag) throws RemoteException {
                Location location;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (request != null) {
                        int i = proxyStateB + 115;
                        proxyStateA = i % 128;
                        if (i % 2 != 0) {
                            // Both branches write the same presence flag 1, so the request is
                            // always marked as present here whatever the counter parity.
                            _data.writeInt(1);
                        } else {
                            _data.writeInt(1);
                        }
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(packageName);
                    _data.writeString(attributionTag);
                    // The argument order written above (flag, request, packageName,
                    // attributionTag) is exactly what onTransact reads for getLastLocation.
                    boolean transact = this.remote.transact(Stub.TRANSACTION_getLastLocation, _data, _reply, 0);
                    if (!transact) {
                        int i = proxyStateA + 75;
                        proxyStateB = i % 128;
                        if (i % 2 == 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getLastLocation(request, packageName, attributionTag);
                        }
                    }
                    _reply.readException();
                    // The server writes 1 and the Location when it has one and 0 otherwise, so a 0
                    // flag gives a null result without reading further.
                    if (_reply.readInt() != 0) {
                        location = Location.CREATOR.createFromParcel(_reply);
                    } else {
                        proxyStateA = (proxyStateB + 47) % 128;
                        location = null;
                    }
                    // The Location is built from the reply before the finally block recycles it,
                    // so the returned object does not depend on the recycled Parcel.
                    return location;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestLocationUpdates(LocationRequest request, ILocationListener listener, PendingIntent intent, String packageName, String listenerIdentifier, String featureId) throws RemoteException {
                boolean hasListener;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Starting from proxyStateB 1, proxyStateA becomes 24; with a non-null
                    // listener i2 is then 1 + 77 = 78, which is even, so the listener's binder is
                    // written below.
                    proxyStateA = (proxyStateB + 23) % 128;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (listener != null) {
                        hasListener = true;
                        int i2 = proxyStateB + 77;
                        proxyStateA = i2 % 128;
                        if (i2 % 2 != 0) {
                            listener.asBinder();
                            throw null;
                        }
                    } else {
                        hasListener = false;
                    }
                    // Field order is request flag and request, listener binder, intent flag and
                    // intent, then packageName, listenerIdentifier and featureId, matching the
                    // reads in onTransact.
                    _data.writeStrongBinder(hasListener ? listener.asBinder() : null);
                    if (intent != null) {
                        _data.writeInt(1);
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(packageName);
                    _data.writeString(listenerIdentifier);
                    _data.writeString(featureId);
                    if (!this.remote.transact(Stub.TRANSACTION_requestLocationUpdates, _data, _reply, 0)) {
                        proxyStateB = (proxyStateA + 13) % 128;
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().requestLocationUpdates(request, listener, intent, packageName, listenerIdentifier, featureId);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Location getLastLocationApi31(String packageName, LastLocationRequest request, String listenerIdentifier, String featureId) throws RemoteException {
                Location location;
                // From the initial proxyStateA of 0, i is 117, which is odd, so the else branch
                // below performs the real transaction.
                int i = proxyStateA + 117;
                proxyStateB = i % 128;
                if (i % 2 == 0) {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data.writeString(packageName);
                        throw null;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } else {
                    Parcel _data2 = Parcel.obtain();
                    Parcel _reply2 = Parcel.obtain();
                    try {
                        _data2.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data2.writeString(packageName);
                        // A null request writes only the 0 flag, and onTransact then passes a null
                        // LastLocationRequest to the implementation.
                        if (request != null) {
                            _data2.writeInt(1);
                            request.writeToParcel(_data2, 0);
                        } else {
                            _data2.writeInt(0);
                            proxyStateA = (proxyStateB + 21) % 128;
                        }
                        _data2.writeString(listenerIdentifier);
                        _data2.writeString(featureId);
                        boolean transact = this.remote.transact(Stub.TRANSACTION_getLastLocationApi31, _data2, _reply2, 0);
                        // Delegation happens only when the transaction was unhandled and a default
                        // implementation is installed; in every other case the reply is parsed.
                        if (!transact && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getLastLocationApi31(packageName, request, listenerIdentifier, featureId);
                        }
                        _reply2.readException();
                        // Same flag convention as getLastLocation: 1 followed by a Location, or 0
                        // for none.
                        if (_reply2.readInt() != 0) {
                            location = Location.CREATOR.createFromParcel(_reply2);
                            proxyStateB = (proxyStateA + 111) % 128;
                        } else {
                            location = null;
                            proxyStateA = (proxyStateB + 69) % 128;
                        }
                        return location;
                    } finally {
                        _reply2.recycle();
                        _data2.recycle();
                    }
                }
            }

            @Override
            public void registerLocationListener(String packageName, LocationRequest locationRequest, ILocationListener listener, String listenerIdentifier, String featureId, String permissionLevel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // From the initial values proxyStateB becomes 33; with a non-null request i2
                    // is 0 + 65 = 65, and either branch writes the same flag 1.
                    proxyStateB = (proxyStateA + 33) % 128;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // packageName is written before the request here, unlike
                    // requestLocationUpdates, and onTransact reads it first for this code.
                    _data.writeString(packageName);
                    if (locationRequest != null) {
                        int i2 = proxyStateA + 65;
                        proxyStateB = i2 % 128;
                        if (i2 % 2 == 0) {
                            _data.writeInt(1);
                        } else {
                            _data.writeInt(1);
                        }
                        locationRequest.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // After the listener binder come listenerIdentifier, featureId and
                    // permissionLevel, in the order onTransact reads them with three readString
                    // calls.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    _data.writeString(listenerIdentifier);
                    _data.writeString(featureId);
                    _data.writeString(permissionLevel);
                    if (!this.remote.transact(Stub.TRANSACTION_registerLocationListener, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerLocationListener(packageName, locationRequest, listener, listenerIdentifier, featureId, permissionLevel);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                proxyStateB = (proxyStateA + 75) % 128;
            }

            @Override
            public void unregisterLocationListener(ILocationListener listener) throws RemoteException {
                // Left null so that a null listener writes a null binder.
                IBinder binder = null;
                boolean failAfterRecycle;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    proxyStateA = (proxyStateB + 29) % 128;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (listener != null) {
                        // From the initial proxyStateB of 1, i3 is 66, which is even, so the
                        // binder is taken from the listener on the next path.
                        int i3 = proxyStateB + 65;
                        proxyStateA = i3 % 128;
                        if (i3 % 2 != 0) {
                            listener.asBinder();
                            throw null;
                        }
                        binder = listener.asBinder();
                    }
                    _data.writeStrongBinder(binder);
                    // A handled transaction returns straight after reading the reply.
                    if (this.remote.transact(Stub.TRANSACTION_unregisterLocationListener, _data, _reply, 0)) {
                        _reply.readException();
                        return;
                    }
                    int i4 = proxyStateA + 15;
                    proxyStateB = i4 % 128;
                    if (i4 % 2 == 0) {
                        Stub.getDefaultImpl();
                        int i5 = 33 / 0;
                    }
                    // Without a default implementation the reply of the unhandled call is still
                    // read, and the method returns.
                    if (Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    int i6 = proxyStateB + 81;
                    proxyStateA = i6 % 128;
                    Stub.getDefaultImpl().unregisterLocationListener(listener);
                    failAfterRecycle = i6 % 2 != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                if (failAfterRecycle) {
                    int i7 = 71 / 0;
                }
            }
        }

        static {
            callState = 0;
            loadState = 1;
        }

        /**
         * Updates the two Stub counters (from the initial values loadState becomes 17 and
         * callState 108) and returns whatever Proxy.sDefaultImpl holds, which may be null.
         */
        public static ILocationManager getDefaultImpl() {
            loadState = (callState + 17) % 128;
            ILocationManager iLocationManager = Proxy.sDefaultImpl;
            callState = (loadState + 91) % 128;
            return iLocationManager;
        }

        /**
         * Installs the fallback used by every Proxy when a transaction is unhandled; it returns
         * true only when a non-null implementation was stored.
         */
        public static boolean setDefaultImpl(ILocationManager impl) {
            callState = (loadState + 1) % 128;
            // The default can be set once per process; a second call after a successful one throws
            // IllegalStateException, even with the same implementation.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // From the initial values callState is 2, so i is 9 and odd, and the method goes on to
            // the null check.
            int i = callState + 7;
            loadState = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
            // A null argument stores nothing and returns false, so sDefaultImpl stays null and a
            // later call may still install one.
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            int i2 = callState + 55;
            loadState = i2 % 128;
            if (i2 % 2 == 0) {
                int i3 = 53 / 0;
            }
            return false;
        }

        /**
         * attachInterface registers this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it inside the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * From the initial callState of 0, i1 is 97, which is odd, so the null and local checks
         * below run.
         */
        public static ILocationManager asInterface(IBinder obj) {
            int i = callState;
            int i1 = i + 97;
            loadState = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            // A null binder yields null; from the initial state i2 is 79, callState becomes (79 +
            // 89) % 128 = 40, and null is returned.
            if (obj == null) {
                int i2 = i + 79;
                loadState = i2 % 128;
                if (i2 % 2 == 0) {
                    int i3 = 96 / 0;
                }
                callState = (loadState + 89) % 128;
                return null;
            }
            // Returns the object registered by attachInterface when the binder belongs to this
            // process, so same-process callers skip Parcel marshalling and call the Stub directly.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null) {
                callState = (loadState + 33) % 128;
                if (iin instanceof ILocationManager) {
                    loadState = (callState + 25) % 128;
                    ILocationManager iLocationManager = (ILocationManager) iin;
                    loadState = (callState + 95) % 128;
                    return iLocationManager;
                }
            }
            // Any binder without a matching local interface, including one from another process,
            // is wrapped in a new Proxy on each call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            int i = callState + 117;
            loadState = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
            callState = (loadState + 89) % 128;
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // From the initial loadState of 1, i is 124 and callState becomes 124; the value is
            // even, so dispatch continues to the switch.
            int i = loadState + 123;
            callState = i % 128;
            if (i % 2 != 0) {
                int i1 = 80 / 0;
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    // Answers the standard interface query with the descriptor so callers can
                    // learn which interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    callState = (loadState + 21) % 128;
                    if (callState % 2 != 0) {
                        int i2 = 63 / 0;
                    }
                    return true;
                case TRANSACTION_removeUpdates:
                    // enforceInterface throws when the token Proxy wrote first does not equal
                    // DESCRIPTOR, so a Parcel built for another interface is rejected before any
                    // field is read.
                    data.enforceInterface(DESCRIPTOR);
                    ILocationListener l = ILocationListener.Stub.asInterface(data.readStrongBinder());
                    PendingIntent pendingIntent = null;
                    if (data.readInt() != 0) {
                        // With callState at 124 after the opening check, loadState becomes (124 +
                        // 125) % 128 = 121, which is odd, so the PendingIntent read completes.
                        loadState = (callState + 125) % 128;
                        pendingIntent = PendingIntent.CREATOR.createFromParcel(data);
                        if (loadState % 2 == 0) {
                            int i3 = 84 / 0;
                        }
                    }
                    // packageName is read only after the optional PendingIntent, matching the
                    // Proxy's write order.
                    removeUpdates(l, pendingIntent, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_locationCallbackFinished:
                    data.enforceInterface(DESCRIPTOR);
                    locationCallbackFinished(ILocationListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    loadState = (callState + 121) % 128;
                    return true;
                case TRANSACTION_getLastLocation:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates the arguments left to right, so the flag, the optional
                    // request and the two strings are read in the same order the Proxy wrote them.
                    Location lastLocation = getLastLocation(data.readInt() != 0 ? LocationRequest.CREATOR.createFromParcel(data) : null, data.readString(), data.readString());
                    reply.writeNoException();
                    // A Location is sent as flag 1 followed by writeToParcel with
                    // PARCELABLE_WRITE_RETURN_VALUE; a null result sends only 0.
                    if (lastLocation != null) {
                        callState = (loadState + 13) % 128;
                        if (callState % 2 != 0) {
                            reply.writeInt(1);
                            lastLocation.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(1);
                        lastLocation.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
                case TRANSACTION_requestLocationUpdates:
                    data.enforceInterface(DESCRIPTOR);
                    LocationRequest updateRequest = null;
                    if (data.readInt() != 0) {
                        // From the initial loadState of 1, i4 is 66, which is even, so the request
                        // is read at the next assignment and loadState then advances.
                        int i4 = loadState + 65;
                        callState = i4 % 128;
                        if (i4 % 2 != 0) {
                            LocationRequest.CREATOR.createFromParcel(data);
                            throw null;
                        }
                        updateRequest = LocationRequest.CREATOR.createFromParcel(data);
                        loadState = (callState + 85) % 128;
                    }
                    // Read after the request and before the intent, as the Proxy wrote the
                    // listener binder between those two.
                    ILocationListener updateListener = ILocationListener.Stub.asInterface(data.readStrongBinder());
                    PendingIntent updateIntent = data.readInt() != 0 ? PendingIntent.CREATOR.createFromParcel(data) : null;
                    requestLocationUpdates(updateRequest, updateListener, updateIntent, data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getLastLocationApi31:
                    data.enforceInterface(DESCRIPTOR);
                    // Read into a local first because this code carries packageName ahead of the
                    // request flag.
                    String packageName = data.readString();
                    LastLocationRequest lastLocationRequest = null;
                    if (data.readInt() != 0) {
                        callState = (loadState + 119) % 128;
                        lastLocationRequest = LastLocationRequest.CREATOR.createFromParcel(data);
                    }
                    Location lastLocationApi31 = getLastLocationApi31(packageName, lastLocationRequest, data.readString(), data.readString());
                    reply.writeNoException();
                    if (lastLocationApi31 != null) {
                        reply.writeInt(1);
                        lastLocationApi31.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                        loadState = (callState + 49) % 128;
                    }
                    return true;
                case TRANSACTION_registerLocationListener:
                    data.enforceInterface(DESCRIPTOR);
                    String registerPackageName = data.readString();
                    // The request flag and request are read before the listener binder, and the
                    // three trailing strings fill listenerIdentifier, featureId and
                    // permissionLevel in order.
                    LocationRequest registerRequest = data.readInt() != 0 ? LocationRequest.CREATOR.createFromParcel(data) : null;
                    registerLocationListener(registerPackageName, registerRequest, ILocationListener.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterLocationListener:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the Proxy becomes a null listener here.
                    unregisterLocationListener(ILocationListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's own handling, which normally returns false; the
                    // Proxy treats that as the cue to try the default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

  /**
   * Nested in the interface, so it is implicitly static; none of its methods touches the network
   * or the location system, which makes it suitable to pass to setDefaultImpl.
   */
  class Default implements ILocationManager {

        /**
         * Shared by all Default instances; every method rewrites them, so the parity a method sees
         * depends on which Default methods ran before it.
         */
        private static int defaultStateA = 1;
        private static int defaultStateB = 0;

        @Override 
        public IBinder asBinder() {
            // asBinder always returns null because a Default has no binder; the counter updates do
            // not change that result.
            defaultStateB = (defaultStateA + 105) % 128;
            int i = defaultStateB % 2;
            defaultStateA = (defaultStateB + 47) % 128;
            int i2 = defaultStateA % 2;
            return null;
        }

        @Override 
        public void removeUpdates(ILocationListener l, PendingIntent i, String packageName) throws RemoteException {
            // From the initial values defaultStateA becomes (0 + 59) % 128 = 59, which is odd, so
            // the method returns without work.
            defaultStateA = (defaultStateB + 59) % 128;
            int i2 = defaultStateA % 2;
            if (i2 != 0) {
                return;
            }
            throw null;
        }

        @Override 
        public void locationCallbackFinished(ILocationListener listener) throws RemoteException {
            // From the initial values defaultStateB becomes (1 + 5) = 6, which is even, so the
            // method returns at once.
            defaultStateB = (defaultStateA + 5) % 128;
            int i = defaultStateB % 2;
            if (i == 0) {
                return;
            }
            throw null;
        }

        @Override 
        public Location getLastLocation(LocationRequest request, String packageName, String packageTag) throws RemoteException {
            // From the initial values defaultStateB becomes 66 and defaultStateA (66 + 121) % 128
            // = 59, which is odd, so null is returned.
            defaultStateB = (defaultStateA + 65) % 128;
            int i = defaultStateB % 2;
            defaultStateA = (defaultStateB + 121) % 128;
            int i2 = defaultStateA % 2;
            if (i2 != 0) {
                return null;
            }
            throw null;
        }

        @Override 
        public void requestLocationUpdates(LocationRequest request, ILocationListener listener, PendingIntent intent, String packageName, String listenerIdentifier, String featureId) throws RemoteException {
            // From the initial defaultStateA of 1, defaultStateB becomes 24, which is even, so the
            // method returns without work.
            defaultStateB = (defaultStateA + 23) % 128;
            int i = defaultStateB % 2;
            if (i == 0) {
                return;
            }
            throw null;
        }

        @Override 
        public Location getLastLocationApi31(String packageName, LastLocationRequest locationRequest, String listenerIdentifier, String requestType) throws RemoteException {
            // From the initial values defaultStateA becomes 73 and defaultStateB (73 + 93) % 128 =
            // 38, which is even, so null is returned.
            defaultStateA = (defaultStateB + 73) % 128;
            int i = defaultStateA % 2;
            defaultStateB = (defaultStateA + 93) % 128;
            int i2 = defaultStateB % 2;
            if (i2 == 0) {
                return null;
            }
            throw null;
        }


        @Override 
        public void registerLocationListener(String packageName, LocationRequest request, ILocationListener listener, String listenerIdentifier, String featureId, String permissionLevel) throws RemoteException {
            // Only advances defaultStateA and has no branch, so every call returns normally
            // without registering anything.
            defaultStateA = (defaultStateB + 47) % 128;
            int i = defaultStateA % 2;
        }

        @Override 
        public void unregisterLocationListener(ILocationListener listener) throws RemoteException {
            // From the initial defaultStateB of 0, defaultStateA becomes 21, which is odd, so the
            // method returns.
            defaultStateA = (defaultStateB + 21) % 128;
            int i = defaultStateA % 2;
            if (i != 0) {
                return;
            }
            throw null;
        }
    }
}
