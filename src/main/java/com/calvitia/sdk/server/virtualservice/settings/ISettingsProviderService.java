/*
 * Sends string settings across a Binder boundary, keyed by a domain and a name, along with
 * domain-existence checks and bulk writes of a string map under a prefix. Stub is the receiving
 * side: onTransact checks the interface token, reads arguments in the order Proxy writes them,
 * calls the abstract method, and writes a no-exception marker followed by the result. Proxy is the
 * calling side: it packs arguments into a Parcel, calls transact with codes 1 to 4, and falls back
 * to a process-wide default implementation when transact returns false and one is registered. Each
 * nested class updates its own pair of static counters on most calls, and several branches depend
 * on whether a counter sum is odd or even. Default makes no remote call, and its results come from
 * that counter arithmetic or are null.
 */
package com.calvitia.sdk.server.virtualservice.settings;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public interface ISettingsProviderService extends IInterface {
    String getSettingsString(String dn, String sn) throws RemoteException;

    boolean isDomainExist(String dn) throws RemoteException;

    void putSettingsString(String dn, String sn, String v) throws RemoteException;

    int setConfigStringsForPrefix(String prefix, Map<String, String> map) throws RemoteException;

    /**
     * Receiving side, to be subclassed by the service that implements the four methods; it is its
     * own Binder, so asBinder returns this.
     */
    abstract class Stub extends Binder implements ISettingsProviderService {
        // Counters whose parity decides whether the calls below proceed or throw.
        private static int sCounterA = 0;
        private static int sCounterB = 1;
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.settings.ISettingsProviderService";
        /**
         * These codes must agree with the literals Proxy passes to transact and the literals
         * onTransact compares against; onTransact tests 1 to 4 directly rather than these fields,
         * so changing a value here alone leaves dispatch unchanged.
         */
        public static final int TRANSACTION_isDomainExist = 1;
        public static final int TRANSACTION_getSettingsString = 3;
        public static final int TRANSACTION_putSettingsString = 2;
        public static final int TRANSACTION_setConfigStringsForPrefix = 4;

        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface in the same process return
            // this object, which is what lets asInterface skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        // Reads one key/value pair of the incoming map.
        private static void readMapEntry(Parcel parcel, Map<String, String> map, int index) {
            // (x & k) + (x | k) equals x + k, so with sCounterA at 0 this stores 31 in sCounterB;
            // the parity in i3 is not used.
            int i1 = sCounterA;
            int i2 = (i1 & 0x1f) + (i1 | 0x1f);
            sCounterB = i2 % 128;
            int i3 = i2 % 2;
            // Key is read before value, mirroring Proxy.writeMapEntry, so swapping either side
            // would invert the map; index is ignored and a repeated key keeps the later value.
            map.put(parcel.readString(), parcel.readString());
            int i4 = sCounterA;
            // ((x | k) << 1) - (x ^ k) also equals x + k, so i5 is sCounterA + 39; from 0 that is
            // 39, which is odd, so the method returns normally.
            int i5 = ((i4 | 0x27) << 1) - (i4 ^ 0x27);
            sCounterB = i5 % 128;
            if (i5 % 2 != 0) {
                return;
            }
            throw null;
        }

        public static ISettingsProviderService asInterface(IBinder iBinder) {
            int i = sCounterA;
            // i1 is sCounterA + 43; from the initial 0 it is 43, which is odd, so the call
            // continues past the check.
            int i1 = ((i | 0x2b) << 1) - (i ^ 0x2b);
            int i2 = i1 % 128;
            sCounterB = i2;
            if (i1 % 2 == 0) {
                throw null;
            }
            // A null binder yields null, so callers must check the result before use.
            if (iBinder == null) {
                int i3 = i2 + 62 - 1;
                sCounterA = i3 % 128;
                int i4 = i3 % 2;
                return null;
            }
            // A binder created in this process by a Stub returns itself here and is handed back
            // directly, so no Parcel marshalling happens for local calls.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null) {
                int i3 = sCounterB;
                // (x ^ k) + ((x & k) << 1) equals x + k, so i4 is sCounterB + 69.
                int i4 = (i3 ^ 0x45) + ((i3 & 0x45) << 1);
                int i5 = i4 % 128;
                sCounterA = i5;
                if (i4 % 2 != 0) {
                    int i6 = 31 / 0;
                }
                if (queryLocalInterface instanceof ISettingsProviderService) {
                    int i6 = (i5 ^ 0x67) + ((i5 & 0x67) << 1);
                    sCounterB = i6 % 128;
                    if (i6 % 2 != 0) {
                        return (ISettingsProviderService) queryLocalInterface;
                    }
                    throw null;
                }
            }
            // Any other binder, or a local interface of a different type, is wrapped in a Proxy
            // that marshals every call.
            Proxy proxy = new Proxy(iBinder);
            int i3 = sCounterB;
            int i4 = (i3 ^ 0x51) + ((i3 & 0x51) << 1);
            sCounterA = i4 % 128;
            int i5 = i4 % 2;
            return proxy;
        }

        public static ISettingsProviderService getDefaultImpl() {
            // i is sCounterB + 101, and the stored default is returned only when i is even,
            // meaning sCounterB is odd; with the initial 1, i is 102 and the value is returned.
            int i = sCounterB + 102 - 1;
            sCounterA = i % 128;
            int i1 = i % 2 != 0 ? 0 : 1;
            ISettingsProviderService iSettingsProviderService = Proxy.sDefaultImpl;
            if (i1 != 0) {
                return iSettingsProviderService;
            }
            throw null;
        }

        public static boolean setDefaultImpl(ISettingsProviderService impl) {
            int i = sCounterB + 1;
            sCounterA = i % 128;
            boolean z = false;
            if (i % 2 != 0) {
                int i1 = 67 / 0;
            }
            // Once a non-null default is stored, every later call throws; a null argument stores
            // nothing and returns false, so it does not use up the single registration.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                int i2 = sCounterA;
                // i3 is sCounterA + 3; the impl is stored either way, but true is returned only
                // when i3 is odd. From the initial state sCounterA is 2 here, i3 is 5, and the
                // result is true.
                int i3 = (i2 & 3) + (i2 | 3);
                sCounterB = i3 % 128;
                int i4 = i3 % 2 == 0 ? 1 : 0;
                Proxy.sDefaultImpl = impl;
                if (i4 != 1) {
                    z = true;
                }
                int i5 = sCounterB + 26 - 1;
                sCounterA = i5 % 128;
                int i6 = i5 % 2;
            }
            return z;
        }

        @Override
        public IBinder asBinder() {
            int i = sCounterA;
            int i1 = i + 115;
            sCounterB = i1 % 128;
            if (i1 % 2 == 0) {
                int i2 = 3 / 0;
            }
            int i3 = ((i | 0x45) << 1) - (i ^ 0x45);
            sCounterB = i3 % 128;
            int i4 = i3 % 2;
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int i3 = sCounterB;
            // i4 is sCounterB + 55; only the counter update matters, since i5 is not read.
            int i4 = i3 + 56 - 1;
            sCounterA = i4 % 128;
            int i5 = i4 % 2;
            // INTERFACE_TRANSACTION
            if (code == IBinder.INTERFACE_TRANSACTION) {
                // The framework's descriptor query carries no interface token, so it is answered
                // before any enforceInterface call.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            int i6 = i3 + 100 - 1;
            sCounterA = i6 % 128;
            int i7 = i6 % 2;
            // Each branch first calls enforceInterface, which checks the token Proxy wrote with
            // writeInterfaceToken, and then reads arguments in exactly the order Proxy wrote them.
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                boolean isDomainExist = isDomainExist(data.readString());
                reply.writeNoException();
                // The boolean is sent as an int, 1 for true and 0 for false; Proxy reads any
                // nonzero value as true.
                reply.writeInt(isDomainExist ? 1 : 0);
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the three strings land in dn, sn and
                // v in write order.
                putSettingsString(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface(DESCRIPTOR);
                String settingsString = getSettingsString(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(settingsString);
                return true;
            } else if (code == 4) {
                data.enforceInterface(DESCRIPTOR);
                String prefix = data.readString();
                // A count of -1 marks a null map from the caller; in that case hashMap stays null
                // and the implementation receives null rather than an empty map.
                int count = data.readInt();
                Map<String, String> hashMap = null;
                if (count >= 0) {
                    hashMap = new HashMap<>();
                } else {
                    int i8 = sCounterB;
                    int i9 = (i8 & 0x59) + (i8 | 0x59);
                    int i10 = i9 % 128;
                    sCounterA = i10;
                    int i11 = i9 % 2;
                    int i12 = (i10 ^ 0x29) + ((0x29 & i10) << 1);
                    sCounterB = i12 % 128;
                    int i13 = i12 % 2;
                }
                Map<String, String> entries = hashMap;
                // For a count of -1 or 0 the range is empty, so readMapEntry never touches a null
                // map; for a count of 2 it reads indexes 0 and 1, four strings in all.
                IntStream.range(0, count).forEach(index -> readMapEntry(data, entries, index));
                int configStringsForPrefix = setConfigStringsForPrefix(prefix, hashMap);
                reply.writeNoException();
                reply.writeInt(configStringsForPrefix);
                int i8 = sCounterB + 97;
                sCounterA = i8 % 128;
                int i9 = i8 % 2;
                return true;
            } else {
                // Unknown codes go to Binder.onTransact, which returns false for codes it does not
                // recognise.
                boolean onTransact = super.onTransact(code, data, reply, flags);
                int i8 = sCounterB;
                int i9 = ((i8 | 0x3b) << 1) - (i8 ^ 0x3b);
                sCounterA = i9 % 128;
                if (i9 % 2 == 0) {
                    return onTransact;
                }
                throw null;
            }
        }

        /**
         * Client-side wrapper around a remote binder; each call obtains two parcels, transacts
         * with the matching code and recycles both parcels.
         */
        public static class Proxy implements ISettingsProviderService {
            private static int sCounterA = 0;
            private static int sCounterB = 1;
            /**
             * Process-wide fallback used when transact returns false; it is written through
             * Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static ISettingsProviderService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            // Writes one key/value pair of the outgoing map.
            private static void writeMapEntry(Parcel parcel, String key, String value) {
                // i is sCounterA + 21; from the initial 0 it is 21, which is odd, so the first
                // branch writes the pair and returns. The key is written before the value to match
                // Stub.readMapEntry.
                int i = sCounterA + 21;
                sCounterB = i % 128;
                if (i % 2 != 0) {
                    parcel.writeString(key);
                    parcel.writeString(value);
                    int i1 = sCounterB + 41;
                    sCounterA = i1 % 128;
                    int i2 = i1 % 2;
                    return;
                }
                parcel.writeString(key);
                parcel.writeString(value);
                throw null;
            }

            @Override
            public IBinder asBinder() {
                int i = sCounterB;
                int i1 = i + 37;
                sCounterA = i1 % 128;
                int i2 = i1 % 2;
                // Returns the wrapped remote binder, not this object.
                IBinder iBinder = this.mRemote;
                int i3 = i + 55;
                sCounterA = i3 % 128;
                int i4 = i3 % 2;
                return iBinder;
            }

            public String getInterfaceDescriptor() {
                // i is sCounterB + 113; with the initial 1 it is 114, which is even, so the
                // descriptor is returned.
                int i = sCounterB + 113;
                int i1 = i % 128;
                sCounterA = i1;
                if (i % 2 == 0) {
                    i1 += 33;
                    sCounterB = i1 % 128;
                    int i2 = i1 % 2;
                    return DESCRIPTOR;
                }
                throw null;
            }

            @Override
            public String getSettingsString(String dn, String sn) throws RemoteException {
                // Both parcels come from the shared pool and go back to it in finally, including
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token comes first so Stub's enforceInterface accepts the call; dn is
                    // then written before sn, matching onTransact code 3.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dn);
                    data.writeString(sn);
                    // transact returns false when the remote side did not handle the code; only
                    // then is the default implementation consulted, and without one the code still
                    // reads the reply.
                    if (!this.mRemote.transact(3, data, reply, 0)) {
                        int i = sCounterB + 49;
                        sCounterA = i % 128;
                        if (i % 2 != 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().getSettingsString(dn, sn);
                        }
                    }
                    // readException rethrows an exception written by the Stub side in place of
                    // writeNoException; otherwise it consumes the marker so the result can be
                    // read.
                    reply.readException();
                    String readString = reply.readString();
                    int i = sCounterB + 39;
                    sCounterA = i % 128;
                    int i1 = i % 2;
                    return readString;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDomainExist(String dn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dn);
                    boolean z = false;
                    // Both conditions must hold for the fallback; when transact fails and no
                    // default is set, the reply is still read with readException and readInt.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        int i = sCounterB + 19;
                        sCounterA = i % 128;
                        int i1 = i % 2;
                        return Stub.getDefaultImpl().isDomainExist(dn);
                    }
                    reply.readException();
                    // Any nonzero int is read as true, which matches the 1 or 0 that onTransact
                    // writes.
                    if (reply.readInt() != 0) {
                        int i1 = sCounterB + 1;
                        sCounterA = i1 % 128;
                        int i2 = i1 % 2;
                        z = true;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void putSettingsString(String dn, String sn, String v) throws RemoteException {
                int i = sCounterA + 11;
                sCounterB = i % 128;
                int i1 = i % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dn);
                    data.writeString(sn);
                    data.writeString(v);
                    // Written in the order dn, sn, v, matching onTransact code 2, which reads
                    // three strings in that order.
                    if (!this.mRemote.transact(2, data, reply, 0)) {
                        ISettingsProviderService defaultImpl = Stub.getDefaultImpl();
                        if (defaultImpl != null) {
                            int i3 = sCounterA + 3;
                            sCounterB = i3 % 128;
                            int i4 = i3 % 2;
                            Stub.getDefaultImpl().putSettingsString(dn, sn, v);
                            int i5 = sCounterA + 19;
                            sCounterB = i5 % 128;
                            if (i5 % 2 == 0) {
                                int i6 = 67 / 0;
                            }
                            return;
                        }
                    }
                    // Nothing follows the marker for this code, so a void call only checks for a
                    // remote exception.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setConfigStringsForPrefix(String prefix, Map<String, String> map) throws RemoteException {
                // i is sCounterB + 63; with the initial 1 it is 64, which is even, so the full
                // marshalling path below is used.
                int i = sCounterB + 63;
                sCounterA = i % 128;
                if (i % 2 == 0) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(prefix);
                        // A null map is written as -1 so the Stub can pass null through; otherwise
                        // the size precedes that many key/value pairs in the map's iteration
                        // order.
                        if (map == null) {
                            data.writeInt(-1);
                        } else {
                            data.writeInt(map.size());
                            map.forEach((key, value) -> writeMapEntry(data, key, value));
                        }
                        if (!this.mRemote.transact(4, data, reply, 0)) {
                            int i1 = sCounterB + 45;
                            sCounterA = i1 % 128;
                            int i2 = i1 % 2;
                            if (Stub.getDefaultImpl() != null) {
                                int i3 = sCounterA + 11;
                                sCounterB = i3 % 128;
                                int i4 = i3 % 2;
                                // The default receives the caller's original map and prefix, not
                                // the parcel contents.
                                return Stub.getDefaultImpl().setConfigStringsForPrefix(prefix, map);
                            }
                        }
                        reply.readException();
                        // The int result is whatever the Stub wrote after writeNoException for
                        // code 4.
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(prefix);
                    throw null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Fallback implementation that can be registered with Stub.setDefaultImpl; it does no
     * marshalling, and its results depend only on its own counters.
     */
    class Default implements ISettingsProviderService {
        private static int sCounterA = 0;
        private static int sCounterB = 1;

        @Override
        public IBinder asBinder() {
            // i is sCounterB + 29; with the initial 1 it is 30, which is even, so null is
            // returned.
            int i = sCounterB + 29;
            sCounterA = i % 128;
            if (i % 2 == 0) {
                return null;
            }
            throw null;
        }

        @Override
        public String getSettingsString(String dn, String sn) throws RemoteException {
            // The counters are updated, but the result is null on every call, whatever the
            // arguments.
            int i = sCounterB + 121;
            int i1 = sCounterA = i % 128;
            int i2 = i % 2;
            int i3 = i1 + 69;
            sCounterB = i3 % 128;
            int i4 = i3 % 2;
            return null;
        }

        @Override
        public boolean isDomainExist(String dn) throws RemoteException {
            // z is true when sCounterA + 25 is even; from the initial 0, i is 25 and z is false,
            // then i1 becomes 140, which is even, so false is returned.
            int i = sCounterA + 25;
            int i1 = i % 128;
            sCounterB = i1;
            boolean z = i % 2 == 0;
            i1 += 115;
            sCounterA = i1 % 128;
            if (i1 % 2 == 0) {
                return z;
            }
            throw null;
        }

        @Override
        public void putSettingsString(String dn, String sn, String v) throws RemoteException {
            // Only the counter changes; the setting itself is discarded.
            int i = sCounterB + 49;
            sCounterA = i % 128;
            int i1 = i % 2;
        }

        @Override
        public int setConfigStringsForPrefix(String prefix, Map<String, String> map) throws RemoteException {
            // The result is 1 when sCounterB + 95 is odd and 0 otherwise; with the initial 1 the
            // sum is 96, so 0 is returned. prefix and map are ignored.
            int i = sCounterB;
            int i1 = i + 95;
            sCounterA = i1 % 128;
            int i2 = i1 % 2 != 0 ? 1 : 0;
            i += 111;
            sCounterA = i % 128;
            int i3 = i % 2;
            return i2;
        }
    }
}
