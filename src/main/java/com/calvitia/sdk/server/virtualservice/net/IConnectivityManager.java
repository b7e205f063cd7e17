/*
 * Carries three network calls across a process boundary: request a network, listen for a network,
 * and release an earlier request. A Proxy writes each call's arguments into a Parcel in a fixed
 * order and sends it under a transaction code. Stub.onTransact reads them back in the same order,
 * calls the local implementation, and writes an exception header followed by a flagged result.
 * Stub.asInterface chooses between a same-process object and a new Proxy. A process-wide fallback,
 * stored once through setDefaultImpl, serves Proxy calls whose transact returns false, and static
 * counters are updated as calls pass through.
 */
package com.calvitia.sdk.server.virtualservice.net;

import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each Parcelable argument or result travels as an int flag (0 for null, 1 for present) followed
 * by its own fields, so both sides must keep the same argument order for every method.
 */
public interface IConnectivityManager extends IInterface {
    NetworkRequest listenForNetwork(NetworkCapabilities networkCapabilities, Messenger messenger, IBinder binder, String packageName) throws RemoteException;

    boolean releaseNetworkRequest(NetworkRequest networkRequest) throws RemoteException;

    /**
     * Unlike listenForNetwork, this call also sends legacyType, written as an int between the
     * binder and packageName.
     */
    NetworkRequest requestNetwork(NetworkCapabilities networkCapabilities, Messenger messenger, IBinder binder, int legacyType, String packageName) throws RemoteException;

    /**
     * Does no network work: each method only advances the counters and then returns null or false
     * or throws, as the arithmetic dictates.
     */
    public static class Default implements IConnectivityManager {
        // Rolling counters; on some parities a call throws instead of returning.
        private static int sDefaultPrev = 0;
        private static int sDefaultIndex = 1;

        @Override
        public IBinder asBinder() {
            int i = sDefaultIndex;
            sDefaultPrev = (i + 3) % 128;
            if (!((i + 3) % 2 != 0)) {
                return null;
            }
            throw null;
        }

        @Override // com.calvitia.sdk.server.virtualservice.net.IConnectivityManager
        public NetworkRequest requestNetwork(NetworkCapabilities capabilities, Messenger messenger, IBinder binder, int requestType, String packageName) throws RemoteException {
            int i1 = sDefaultPrev + 105;
            int i = i1 % 128;
            sDefaultIndex = i;
            if (i1 % 2 == 0) {
                try {
                    int i3 = 23 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            }
            int i2 = i + 19;
            sDefaultPrev = i2 % 128;
            if (!(i2 % 2 != 0)) {
                return null;
            }
            throw null;
        }

        @Override // com.calvitia.sdk.server.virtualservice.net.IConnectivityManager
        public NetworkRequest listenForNetwork(NetworkCapabilities capabilities, Messenger messenger, IBinder binder, String packageName) throws RemoteException {
            int i = (sDefaultIndex + 109) % 128;
            sDefaultPrev = i;
            sDefaultIndex = (i + 33) % 128;
            return null;
        }

        @Override // com.calvitia.sdk.server.virtualservice.net.IConnectivityManager
        public boolean releaseNetworkRequest(NetworkRequest networkRequest) throws RemoteException {
            int i = sDefaultPrev;
            sDefaultIndex = (i + 85) % 128;
            int i2 = i + 91;
            sDefaultIndex = i2 % 128;
            if (i2 % 2 != 0) {
                return false;
            }
            try {
                int i3 = 90 / 0;
                return false;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    public static abstract class Stub extends Binder implements IConnectivityManager {
        /**
         * Written first into every request Parcel and checked by enforceInterface on the receiving
         * side; asInterface also looks up local objects under it, so Proxy and Stub must agree on
         * this exact string.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.net.IConnectivityManager";
        public static final int TRANSACTION_listenForNetwork = 2;
        public static final int TRANSACTION_releaseNetworkRequest = 3;
        /**
         * These codes are the wire contract between Proxy.transact calls and the onTransact
         * branches; changing a number on one side only would send a call to the wrong method.
         */
        public static final int TRANSACTION_requestNetwork = 1;
        // Rolling counters; on some parities a call throws instead of returning.
        private static int sIndex = 1;
        private static int sPrevIndex = 0;

        /**
         * A null binder yields null; a binder whose local interface is an IConnectivityManager is
         * handed back as-is with no parcelling, and any other binder is wrapped in a new Proxy.
         */
        public static IConnectivityManager asInterface(IBinder obj) {
            int i = sIndex;
            // ((i | k) << 1) - (i ^ k) equals i + k; with i = 1 and k = 53, (53 << 1) - 52 gives
            // 54, so this step is just sIndex + 53 before the modulo.
            int i2 = ((i | 53) << 1) - (i ^ 53);
            int i3 = i2 % 128;
            sPrevIndex = i3;
            if (obj == null) {
                int i4 = i3 + 52 - 1;
                sIndex = i4 % 128;
                return null;
            }
            // Returns non-null only when the binder lives in this process and a Stub registered it
            // under DESCRIPTOR in its constructor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null) {
                int i5 = sPrevIndex;
                int i6 = ((i5 | 29) << 1) - (i5 ^ 29);
                int i7 = i6 % 128;
                sIndex = i7;
                if (iin instanceof IConnectivityManager) {
                    int i8 = (i7 & 73) + (i7 | 73);
                    sPrevIndex = i8 % 128;
                    IConnectivityManager manager = (IConnectivityManager) iin;
                    if (i8 % 2 == 0) {
                        int i9 = (i7 ^ 47) + ((i7 & 47) << 1);
                        sPrevIndex = i9 % 128;
                        if (i9 % 2 == 0) {
                            return manager;
                        }
                    }
                    throw null;
                }
            }
            // Reached for a remote binder, or for a local interface that is not an
            // IConnectivityManager.
            return new Proxy(obj);
        }

        public Stub() {
            // Registering here is what lets asInterface find this object through
            // queryLocalInterface and skip the Proxy for same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            int i = sPrevIndex;
            sIndex = (i + 70 - 1) % 128;
            int i2 = (i & 17) + (i | 17);
            sIndex = i2 % 128;
            if (i2 % 2 != 0) {
                return this;
            }
            throw null;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // enforceInterface runs before any read so that a Parcel written for another interface
            // is rejected instead of being misread.
            if (code == TRANSACTION_requestNetwork) {
                data.enforceInterface(DESCRIPTOR);
                NetworkCapabilities _arg0;
                if (data.readInt() == 0) {
                    _arg0 = null;
                } else {
                    int i = sIndex;
                    // (i & k) + (i | k) also equals i + k; with i = 1 and k = 67, 1 + 67 gives 68.
                    int i2 = (i & 67) + (i | 67);
                    sPrevIndex = i2 % 128;
                    if (i2 % 2 != 0) {
                        _arg0 = NetworkCapabilities.CREATOR.createFromParcel(data);
                        try {
                            int i3 = 77 / 0;
                        } catch (Throwable th) {
                            throw th;
                        }
                    } else {
                        _arg0 = NetworkCapabilities.CREATOR.createFromParcel(data);
                    }
                    int i4 = sIndex + 6 - 1;
                    sPrevIndex = i4 % 128;
                }
                Messenger _arg1;
                if (data.readInt() != 0) {
                    int i = sPrevIndex;
                    int i2 = (i & 105) + (i | 105);
                    sIndex = i2 % 128;
                    if (i2 % 2 != 0) {
                        _arg1 = Messenger.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = Messenger.CREATOR.createFromParcel(data);
                        try {
                            int i3 = 75 / 0;
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                } else {
                    int i = sIndex;
                    int i2 = (i & 43) + (i | 43);
                    sPrevIndex = i2 % 128;
                    _arg1 = null;
                }
                // Java evaluates arguments left to right, so the binder, int and string are read
                // in the same order Proxy.requestNetwork wrote them; reordering these arguments
                // would read the wrong fields.
                NetworkRequest _result = requestNetwork(_arg0, _arg1, data.readStrongBinder(), data.readInt(), data.readString());
                // The exception header must come before the result, because Proxy calls
                // readException before it reads the flag and the NetworkRequest.
                reply.writeNoException();
                if (_result != null) {
                    int i3 = sPrevIndex + 27;
                    sIndex = i3 % 128;
                    reply.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object
                    // as a reply value.
                    _result.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            int i3 = sIndex;
            int i4 = (i3 & 23) + (i3 | 23);
            sPrevIndex = i4 % 128;
            // Uses the same layout as requestNetwork minus the legacy int, so the packageName
            // string follows the binder directly.
            if (code == TRANSACTION_listenForNetwork) {
                data.enforceInterface(DESCRIPTOR);
                NetworkCapabilities _arg02;
                if (data.readInt() == 0) {
                    int i5 = sPrevIndex;
                    int i6 = (i5 & 75) + (i5 | 75);
                    sIndex = i6 % 128;
                    _arg02 = null;
                } else {
                    int i5 = sPrevIndex;
                    // (i ^ k) + ((i & k) << 1) equals i + k; with i = 5 and k = 7, 2 + (5 << 1)
                    // gives 12.
                    int i6 = (i5 ^ 7) + ((i5 & 7) << 1);
                    sIndex = i6 % 128;
                    if (i6 % 2 == 0) {
                        _arg02 = NetworkCapabilities.CREATOR.createFromParcel(data);
                        try {
                            int i7 = 68 / 0;
                        } catch (Throwable th) {
                            throw th;
                        }
                    } else {
                        _arg02 = NetworkCapabilities.CREATOR.createFromParcel(data);
                    }
                }
                // The Messenger flag is read inline before readStrongBinder, keeping the read
                // order the same as the order Proxy.listenForNetwork writes.
                NetworkRequest _result2 = listenForNetwork(_arg02, !(data.readInt() == 0) ? Messenger.CREATOR.createFromParcel(data) : null, data.readStrongBinder(), data.readString());
                reply.writeNoException();
                if (_result2 == null) {
                    reply.writeInt(0);
                    int i5 = sIndex + 56 - 1;
                    sPrevIndex = i5 % 128;
                } else {
                    int i5 = sIndex;
                    int i6 = (i5 ^ 79) + ((i5 & 79) << 1);
                    sPrevIndex = i6 % 128;
                    reply.writeInt(1);
                    _result2.writeToParcel(reply, 1);
                }
                return true;
            }
            // Codes outside the three calls go to Binder.onTransact, except INTERFACE_TRANSACTION,
            // which is answered with the descriptor and needs no enforceInterface check.
            if (code != TRANSACTION_releaseNetworkRequest) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    int i5 = (i3 & 111) + (i3 | 111);
                    sPrevIndex = i5 % 128;
                    if (i5 % 2 == 0) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    super.onTransact(code, data, reply, flags);
                    throw null;
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // A zero flag passes null through to releaseNetworkRequest rather than reading a
            // NetworkRequest.
            NetworkRequest _arg03 = data.readInt() != 0 ? NetworkRequest.CREATOR.createFromParcel(data) : null;
            boolean _result3 = releaseNetworkRequest(_arg03);
            reply.writeNoException();
            // The boolean crosses as an int, 1 for true and 0 for false, which
            // Proxy.releaseNetworkRequest turns back into a boolean by testing for non-zero.
            reply.writeInt(_result3 ? 1 : 0);
            int i7 = sIndex;
            int i8 = (i7 & 19) + (i7 | 19);
            sPrevIndex = i8 % 128;
            return true;
        }

        public static class Proxy implements IConnectivityManager {
            /**
             * Process-wide fallback that the Proxy methods use when transact returns false; it is
             * written only by Stub.setDefaultImpl.
             */
            public static IConnectivityManager sDefaultImpl;
            private static int sProxyIndex = 1;
            private static int sProxyPrev = 0;
            /**
             * The remote binder every transact goes through; asBinder returns it so callers can
             * pass this Proxy back across Binder.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                int i = sProxyIndex;
                sProxyPrev = (i + 57) % 128;
                if (!((i + 57) % 2 != 0)) {
                    IBinder iBinder = this.mRemote;
                    int i2 = i + 29;
                    sProxyPrev = i2 % 128;
                    if (i2 % 2 == 0) {
                        return iBinder;
                    }
                    throw null;
                }
                throw null;
            }

            /**
             * Returns the same token that every Proxy call writes first.
             */
            public String getInterfaceDescriptor() {
                int i = sProxyIndex + 45;
                int i2 = i % 128;
                sProxyPrev = i2;
                if (i % 2 == 0) {
                    sProxyIndex = (i2 + 89) % 128;
                    return Stub.DESCRIPTOR;
                }
                throw null;
            }

            @Override // com.calvitia.sdk.server.virtualservice.net.IConnectivityManager
            public NetworkRequest listenForNetwork(NetworkCapabilities capabilities, Messenger messenger, IBinder binder, String packageName) throws RemoteException {
                int i = sProxyIndex + 7;
                sProxyPrev = i % 128;
                // Both Parcels come from the platform pool; the finally block recycles them on
                // every exit, including thrown exceptions, so the result is unparcelled before the
                // method returns.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (i % 2 != 0) {
                        throw null;
                    }
                    if (capabilities != null) {
                        _data.writeInt(1);
                        capabilities.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (messenger != null) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(binder);
                    _data.writeString(packageName);
                    // transact returns false when the receiving onTransact did not handle the
                    // code; only then, and only if a fallback is set, is the call served locally.
                    // Otherwise the method goes on to read the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_listenForNetwork, _data, _reply, 0)) {
                        int i2 = sProxyIndex + 107;
                        sProxyPrev = i2 % 128;
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().listenForNetwork(capabilities, messenger, binder, packageName);
                        }
                    }
                    // Rethrows any exception the remote side wrote in place of writeNoException,
                    // before the result flag is read.
                    _reply.readException();
                    return _reply.readInt() != 0 ? NetworkRequest.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.net.IConnectivityManager
            public NetworkRequest requestNetwork(NetworkCapabilities capabilities, Messenger messenger, IBinder binder, int requestType, String packageName) throws RemoteException {
                int i = sProxyIndex + 59;
                sProxyPrev = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (i % 2 != 0) {
                        throw null;
                    }
                    if (capabilities == null) {
                        _data.writeInt(0);
                    } else {
                        int i2 = sProxyIndex + 13;
                        sProxyPrev = i2 % 128;
                        _data.writeInt(1);
                        capabilities.writeToParcel(_data, 0);
                    }
                    if (messenger != null) {
                        _data.writeInt(1);
                        messenger.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                        int i3 = sProxyPrev + 9;
                        sProxyIndex = i3 % 128;
                    }
                    _data.writeStrongBinder(binder);
                    // The legacy type goes between the binder and packageName, matching the read
                    // order of the TRANSACTION_requestNetwork branch.
                    _data.writeInt(requestType);
                    _data.writeString(packageName);
                    // Unlike listenForNetwork, the fallback check is folded into one condition:
                    // with no fallback, a false transact still goes on to readException.
                    if (!this.mRemote.transact(Stub.TRANSACTION_requestNetwork, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        NetworkRequest _result = Stub.getDefaultImpl().requestNetwork(capabilities, messenger, binder, requestType, packageName);
                        int i4 = sProxyPrev + 41;
                        sProxyIndex = i4 % 128;
                        return _result;
                    }
                    _reply.readException();
                    return _reply.readInt() != 0 ? NetworkRequest.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.net.IConnectivityManager
            public boolean releaseNetworkRequest(NetworkRequest request) throws RemoteException {
                int i = sProxyPrev + 35;
                sProxyIndex = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (i % 2 == 0) {
                        throw null;
                    }
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same fallback rule as the other calls: an unhandled transact with a fallback
                    // set returns the fallback's answer without touching _reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_releaseNetworkRequest, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        boolean _result = Stub.getDefaultImpl().releaseNetworkRequest(request);
                        int i2 = sProxyPrev + 85;
                        sProxyIndex = i2 % 128;
                        return _result;
                    }
                    _reply.readException();
                    // Any non-zero int counts as true, mirroring the 1/0 encoding written by
                    // onTransact.
                    if (_reply.readInt() != 0) {
                        int i3 = sProxyIndex + 37;
                        sProxyPrev = i3 % 128;
                        return true;
                    }
                    return false;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The first call with a non-null impl stores it. A later call throws IllegalStateException
         * because a fallback is already set. A null impl stores nothing, so a later call can still
         * set one.
         */
        public static boolean setDefaultImpl(IConnectivityManager impl) {
            int i = sPrevIndex + 41;
            sIndex = i % 128;
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            int i2 = sPrevIndex;
            int i3 = (i2 ^ 119) + ((i2 & 119) << 1);
            sIndex = i3 % 128;
            if (i3 % 2 == 0) {
                try {
                    int i4 = 22 / 0;
                } catch (Throwable th) {
                    throw th;
                }
                if (impl != null) {
                    Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            int i5 = ((i2 | 67) << 1) - (i2 ^ 67);
            sIndex = i5 % 128;
            if (i5 % 2 != 0) {
                return false;
            }
            throw null;
        }

        /**
         * Reads the fallback stored in Proxy.sDefaultImpl, which is null until setDefaultImpl
         * stores one; each Proxy method checks it after an unhandled transact.
         */
        public static IConnectivityManager getDefaultImpl() {
            int i = sPrevIndex;
            int i2 = (i & 37) + (i | 37);
            sIndex = i2 % 128;
            if (i2 % 2 != 0) {
                IConnectivityManager impl = Proxy.sDefaultImpl;
                int i3 = sPrevIndex;
                int i4 = ((i3 | 43) << 1) - (i3 ^ 43);
                sIndex = i4 % 128;
                return impl;
            }
            throw null;
        }
    }
}
