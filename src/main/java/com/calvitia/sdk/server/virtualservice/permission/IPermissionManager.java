/*
 * Defines a Binder IPC contract for querying and recording permission results per package, in the
 * standard AIDL layout. Callers obtain an IPermissionManager through Stub.asInterface, which
 * returns the local object when the binder lives in the same process and otherwise wraps it in a
 * Proxy. Each Proxy method writes the interface token and its arguments into a Parcel, sends them
 * with a numeric transaction code, and reads the reply. Stub.onTransact on the receiving side
 * checks the token, reads the arguments back in the same order and dispatches to the subclass.
 * When transact reports the code was not handled, Proxy falls back to a process-wide default
 * implementation registered once through setDefaultImpl.
 */
package com.calvitia.sdk.server.virtualservice.permission;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method corresponds to one transaction code in Stub, and its arguments cross processes
 * through a Parcel, so the order in which Proxy writes them must match the order onTransact reads
 * them.
 */
public interface IPermissionManager extends IInterface {
    /**
     * The int result is whatever the implementation returns; it travels back as a single int in
     * the reply.
     */
    int checkPermission(String packageName, String permName) throws RemoteException;

    /**
     * The returned array is passed through unchanged; a null array written with writeIntArray
     * comes back as null from createIntArray.
     */
    int[] checkPermissions(String packageName, String[] permNames) throws RemoteException;

    /**
     * Unlike setPermissionResults, this call carries no package name, only the parallel name and
     * result arrays.
     */
    void onRequestPermissionsResult(String[] permNames, int[] results) throws RemoteException;

    /**
     * Names and results are sent as two separate arrays, so each result is paired with its name by
     * index alone.
     */
    void setPermissionResults(String packageName, String[] permNames, int[] results) throws RemoteException;

    /**
     * Implements every method locally, with no binder behind it.
     */
    class Default implements IPermissionManager {
        private static int sStateE = 1;
        private static int sStateF;

        @Override
        public int checkPermission(String packageName, String permName) throws RemoteException {
            int i = sStateE + 123;
            sStateF = i % 128;
            return (i % 2 != 0 ? 0 : 1) ^ 1;
        }

        @Override
        public void onRequestPermissionsResult(String[] permNames, int[] results) throws RemoteException {
            int i = sStateE + 43;
            sStateF = i % 128;
            int i2 = i % 2;
        }

        @Override
        public void setPermissionResults(String packageName, String[] permNames, int[] results) throws RemoteException {
            int i = sStateE + 9;
            sStateF = i % 128;
            int i2 = i % 2;
        }

        @Override
        public int[] checkPermissions(String packageName, String[] permNames) throws RemoteException {
            int i = sStateF + 117;
            int i2 = i % 128;
            sStateE = i2;
            if (i % 2 != 0) {
                i2 += 91;
                sStateF = i2 % 128;
                int i3 = i2 % 2;
                return null;
            }
            throw null;
        }

        @Override
        public IBinder asBinder() {
            int i = sStateE + 95;
            int i2 = i % 128;
            sStateF = i2;
            int i3 = i % 2;
            int i4 = i2 + 7;
            sStateE = i4 % 128;
            if (i4 % 2 == 0) {
                int i5 = 19 / 0;
                return null;
            }
            return null;
        }
    }

    /**
     * Service-side base class: a subclass supplies the four methods, and onTransact turns incoming
     * transactions into calls on them.
     */
    abstract class Stub extends Binder implements IPermissionManager {
        /**
         * Proxy writes this token at the start of every request and onTransact checks it with
         * enforceInterface, so both ends must hold the same string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.permission.IPermissionManager";
        /**
         * These numbers are the wire protocol: Proxy sends them and onTransact switches on them,
         * so both sides must agree on each value, not on declaration order.
         */
        public static final int TRANSACTION_checkPermission = 1;
        public static final int TRANSACTION_checkPermissions = 2;
        public static final int TRANSACTION_onRequestPermissionsResult = 4;
        public static final int TRANSACTION_setPermissionResults = 3;
        private static int sStateA;
        private static int sStateB = 1;

        /**
         * Three outcomes: the in-process object itself, a new Proxy around a remote binder, or
         * null when the binder is null.
         */
        public static IPermissionManager asInterface(IBinder obj) {
            int i = sStateB;
            int i2 = ((i | 31) << 1) - (i ^ 31);
            sStateA = i2 % 128;
            int i3 = i2 % 2;
            if (obj != null) {
                // queryLocalInterface finds an object only when the binder is a Binder in this
                // process that attached itself under DESCRIPTOR, as the Stub constructor does, so
                // those calls skip parceling entirely.
                IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (queryLocalInterface != null && queryLocalInterface instanceof IPermissionManager) {
                    int i4 = sStateA + 69;
                    int i5 = i4 % 128;
                    sStateB = i5;
                    int i6 = i4 % 2;
                    IPermissionManager manager = (IPermissionManager) queryLocalInterface;
                    int i7 = ((i5 | 55) << 1) - (i5 ^ 55);
                    sStateA = i7 % 128;
                    int i8 = i7 % 2;
                    return manager;
                }
                // A fresh Proxy is created on each call for a remote binder; proxies share only
                // the static default implementation.
                Proxy proxy = new Proxy(obj);
                int i4 = sStateB;
                int i5 = ((i4 | 71) << 1) - (i4 ^ 71);
                sStateA = i5 % 128;
                int i6 = i5 % 2;
                return proxy;
            }
            int i4 = ((i | 117) << 1) - (i ^ 117);
            sStateA = i4 % 128;
            if (i4 % 2 == 0) {
                i += 23;
                sStateA = i % 128;
                int i5 = i % 2;
                return null;
            }
            throw null;
        }

        /**
         * Reads the fallback that Proxy uses when a transaction is not handled by the remote side.
         */
        public static IPermissionManager getDefaultImpl() {
            int i = sStateA;
            int i2 = (i ^ 93) + ((i & 93) << 1);
            sStateB = i2 % 128;
            int i3 = i2 % 2;
            IPermissionManager iPermissionManager = Proxy.sDefaultImpl;
            int i4 = sStateB + 59;
            sStateA = i4 % 128;
            if (i4 % 2 == 0) {
                return iPermissionManager;
            }
            throw null;
        }

        /**
         * Registering under DESCRIPTOR is what lets asInterface hand back this object directly to
         * callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Once a default is stored it cannot be replaced; a second call throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(IPermissionManager impl) {
            int i = sStateB + 79;
            sStateA = i % 128;
            int i2 = i % 2;
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            int i3 = sStateA;
            int i4 = (i3 & 83) + (i3 | 83);
            sStateB = i4 % 128;
            if (i4 % 2 == 0) {
                throw null;
            }
            // A null argument stores nothing and returns false, leaving the slot free for a later
            // call.
            if (impl != null) {
                int i5 = (i3 ^ 1) + ((i3 & 1) << 1);
                sStateB = i5 % 128;
                Proxy.sDefaultImpl = impl;
                return i5 % 2 != 0;
            }
            i3 += 14;
            int i6 = i3 - 1;
            sStateB = i6 % 128;
            int i7 = i6 % 2;
            return false;
        }

        /**
         * Stub is itself the Binder, so it returns this.
         */
        @Override
        public IBinder asBinder() {
            int i = sStateA;
            int i2 = (i ^ 83) + ((i & 83) << 1);
            sStateB = i2 % 128;
            int i3 = i2 % 2;
            int i4 = (i & 117) + (i | 117);
            sStateB = i4 % 128;
            int i5 = i4 % 2;
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int i = sStateB + 85;
            sStateA = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            // The system sends this code to ask a binder for its descriptor, so the reply is just
            // the string.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_checkPermission) {
                // enforceInterface throws SecurityException when the token at the start of the
                // request differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                // Two strings are read in the order Proxy wrote them: package name, then
                // permission name.
                int checkPermission = checkPermission(data.readString(), data.readString());
                // The status header must precede the result, because Proxy calls readException
                // before reading any value.
                reply.writeNoException();
                reply.writeInt(checkPermission);
                return true;
            }
            if (code == TRANSACTION_checkPermissions) {
                data.enforceInterface(DESCRIPTOR);
                int[] results = checkPermissions(data.readString(), data.createStringArray());
                reply.writeNoException();
                reply.writeIntArray(results);
                return true;
            }
            if (code == TRANSACTION_setPermissionResults) {
                data.enforceInterface(DESCRIPTOR);
                // Three values are read in order: package name, name array, result array; reading
                // them in another order would misinterpret the Parcel.
                setPermissionResults(data.readString(), data.createStringArray(), data.createIntArray());
                reply.writeNoException();
                int i2 = sStateA;
                int i3 = (i2 & 15) + (i2 | 15);
                sStateB = i3 % 128;
                if (i3 % 2 == 0) {
                    int i4 = 54 / 0;
                    return true;
                }
                return true;
            }
            if (code == TRANSACTION_onRequestPermissionsResult) {
                data.enforceInterface(DESCRIPTOR);
                // No package string is read here, matching Proxy, which writes none for this call.
                onRequestPermissionsResult(data.createStringArray(), data.createIntArray());
                reply.writeNoException();
                int i2 = sStateB + 16 - 1;
                sStateA = i2 % 128;
                if (i2 % 2 == 0) {
                    return true;
                }
                throw null;
            }
            // Codes not handled above go to Binder.onTransact, which handles the system's own
            // codes and returns false otherwise.
            boolean onTransact = super.onTransact(code, data, reply, flags);
            int i2 = sStateA + 105;
            sStateB = i2 % 128;
            int i3 = i2 % 2;
            return onTransact;
        }

        /**
         * Client-side implementation that forwards each call across the binder held in mRemote.
         */
        public static class Proxy implements IPermissionManager {
            /**
             * Shared by all proxies in the process; set through Stub.setDefaultImpl and consulted
             * only when transact returns false.
             */
            public static IPermissionManager sDefaultImpl;
            private static int sStateC;
            private static int sStateD = 1;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                int i = sStateC + 93;
                sStateD = i % 128;
                if (i % 2 != 0) {
                    return this.mRemote;
                }
                throw null;
            }

            /**
             * Returns the same token the proxy writes into each request.
             */
            public String getInterfaceDescriptor() {
                int i = sStateC + 113;
                sStateD = i % 128;
                if (i % 2 != 0) {
                    return Stub.DESCRIPTOR;
                }
                throw null;
            }

            @Override
            public int checkPermission(String packageName, String permName) throws RemoteException {
                int i = sStateD + 3;
                sStateC = i % 128;
                int i2 = i % 2;
                // Both parcels come from the pool and are recycled in the finally block on every
                // exit, including the fallback return and thrown exceptions.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int readInt;
                try {
                    // The token goes first so that enforceInterface on the receiving side can
                    // check it before any argument is read.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(permName);
                    // transact returns false when the remote binder did not handle the code; the
                    // call is then routed to the default implementation if one is registered,
                    // otherwise execution continues to reading the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_checkPermission, data, reply, 0)) {
                        int i3 = sStateC + 67;
                        sStateD = i3 % 128;
                        if (i3 % 2 == 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().checkPermission(packageName, permName);
                        }
                    }
                    // readException rethrows an exception the service wrote with writeException,
                    // or consumes the success header written by writeNoException.
                    reply.readException();
                    readInt = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                int i4 = sStateC + 89;
                sStateD = i4 % 128;
                int i5 = i4 % 2;
                return readInt;
            }

            @Override
            public int[] checkPermissions(String packageName, String[] permNames) throws RemoteException {
                int i = sStateD + 17;
                sStateC = i % 128;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    // writeStringArray writes the length followed by each element; a null array is
                    // written as length -1 and read back as null.
                    data.writeStringArray(permNames);
                    // The transaction code depends on the call counter
                    if (!this.mRemote.transact(i % 2 != 0 ? 3 : 2, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            int i3 = sStateC + 87;
                            sStateD = i3 % 128;
                            int i4 = i3 % 2;
                            return Stub.getDefaultImpl().checkPermissions(packageName, permNames);
                        }
                    }
                    reply.readException();
                    // createIntArray builds a new array from the reply, so the caller does not
                    // share storage with the service.
                    return reply.createIntArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPermissionResults(String packageName, String[] permNames, int[] results) throws RemoteException {
                int i = sStateC + 79;
                sStateD = i % 128;
                int i2 = i % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStringArray(permNames);
                    // The lengths of permNames and results are not compared here; the receiver
                    // gets both arrays exactly as written.
                    data.writeIntArray(results);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setPermissionResults, data, reply, 0)) {
                        int i3 = sStateD + 17;
                        sStateC = i3 % 128;
                        int i4 = i3 % 2;
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().setPermissionResults(packageName, permNames, results);
                            return;
                        }
                    }
                    // There is no return value, so only the status header is read from the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                int i5 = sStateC + 73;
                sStateD = i5 % 128;
                if (i5 % 2 != 0) {
                    return;
                }
                throw null;
            }

            @Override
            public void onRequestPermissionsResult(String[] permNames, int[] results) throws RemoteException {
                // Same request pattern as setPermissionResults, but without a package name, so the
                // name array is the first item after the token.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStringArray(permNames);
                    data.writeIntArray(results);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onRequestPermissionsResult, data, reply, 0)) {
                        int i = sStateD + 111;
                        sStateC = i % 128;
                        if (i % 2 != 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onRequestPermissionsResult(permNames, results);
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                int i2 = sStateC + 39;
                sStateD = i2 % 128;
                if (i2 % 2 != 0) {
                    return;
                }
                throw null;
            }
        }
    }
}
