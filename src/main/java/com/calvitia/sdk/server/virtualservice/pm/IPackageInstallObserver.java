/*
 * Defines a Binder callback, packageInstalled, that carries a package name and an integer result
 * code across processes. Stub is the receiving side: onTransact unpacks an incoming call and hands
 * it to the subclass's packageInstalled, while asInterface gives callers either the local object
 * or a Proxy. Proxy is the sending side: it writes the token, name and code into a Parcel in the
 * order onTransact reads them and sends the call synchronously. A process-wide default
 * implementation, set once through setDefaultImpl, receives calls the remote binder does not
 * handle. Static counters shared by all instances are advanced on every call.
 */
package com.calvitia.sdk.server.virtualservice.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int resultCode) throws RemoteException;

    public static abstract class Stub extends Binder implements IPackageInstallObserver {
        /**
         * The token Proxy writes and onTransact checks; the same string is repeated as literals
         * below, and every copy must match or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.pm.IPackageInstallObserver";
        /**
         * Transaction code Proxy sends for packageInstalled.
         */
        public static final int TRANSACTION_packageInstalled = 1;
        // Counters whose parity decides which path each call takes
        private static int callState = 1;
        /**
         * Each Stub method derives callState and transactState from one another, so every call
         * changes which path the next call takes.
         */
        private static int transactState;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it within the same process.
            attachInterface(this, "com.calvitia.sdk.server.virtualservice.pm.IPackageInstallObserver");
        }

        /**
         * Returns null for a null binder, the object itself when the binder is local, and
         * otherwise a new Proxy wrapping the binder.
         */
        public static IPackageInstallObserver asInterface(IBinder iBinder) {
            if (iBinder != null) {
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.calvitia.sdk.server.virtualservice.pm.IPackageInstallObserver");
                lookup:
                {
                    if (queryLocalInterface != null) {
                        int state = callState;
                        // (a ^ b) + ((a & b) << 1) equals a + b, so next is callState + 29; from
                        // the initial callState of 1 it is 30, which is even and takes the else-if
                        // check.
                        int next = (state ^ 29) + ((state & 29) << 1);
                        int stored = next % 128;
                        transactState = stored;
                        if (next % 2 != 0) {
                            boolean isObserver = queryLocalInterface instanceof IPackageInstallObserver;
                            int trap = 53 / 0;
                            if (!isObserver) {
                                break lookup;
                            }
                        } else if (!(queryLocalInterface instanceof IPackageInstallObserver)) {
                            break lookup;
                        }
                        IPackageInstallObserver observer = (IPackageInstallObserver) queryLocalInterface;
                        // (a & b) + (a | b) also equals a + b; continuing the example, 30 + 47 =
                        // 77, which is odd, so the local observer is returned.
                        int after = (stored & 47) + (stored | 47);
                        callState = after % 128;
                        if (after % 2 != 0) {
                            return observer;
                        }
                        throw null;
                    }
                }
                // A binder from another process has no local interface, so calls must go through a
                // Proxy that marshals them.
                Proxy proxy = new Proxy(iBinder);
                int state = callState;
                // next is callState + 37; from 1 it is 38, which is even and returns the proxy.
                int next = (state & 37) + (state | 37);
                transactState = next % 128;
                if (next % 2 == 0) {
                    return proxy;
                }
                int trap = 13 / 0;
                return proxy;
            }
            // For a null binder the counters still advance, by 5 and then by 99, and null is
            // returned.
            int next = callState + 5;
            transactState = next % 128;
            int after = transactState + 99;
            callState = after % 128;
            return null;
        }

        /**
         * The Stub is itself the binder, so it returns this.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            int state = transactState;
            int next = state + 5;
            callState = next % 128;
            int after = (state & 69) + (state | 69);
            callState = after % 128;
            if (after % 2 == 0) {
                int trap = 47 / 0;
                return this;
            }
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int state = transactState;
            // next is transactState + 123; from the initial 0 it is 123, which is odd, so code 1
            // is treated as packageInstalled.
            int next = (state ^ 123) + ((state & 123) << 1);
            callState = next % 128;
            // The code handled as packageInstalled is 1 or 0 depending on the counter's parity
            boolean otherCode = next % 2 != 0 ? code != 1 : code != 0;
            if (otherCode) {
                // For INTERFACE_TRANSACTION the reply carries the descriptor so
                // a caller can learn which interface this binder implements.
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply.writeString("com.calvitia.sdk.server.virtualservice.pm.IPackageInstallObserver");
                    int current = transactState;
                    int after = (current ^ 59) + ((current & 59) << 1);
                    callState = after % 128;
                    return true;
                }
                // Other codes go to Binder.onTransact, which handles the framework's standard
                // codes and returns false for unknown ones; Proxy treats false as the cue to use
                // the default implementation.
                int forwarded = (state & 125) + (state | 125);
                callState = forwarded % 128;
                boolean onTransact = super.onTransact(code, data, reply, flags);
                int after = callState + 11;
                transactState = after % 128;
                if (after % 2 == 0) {
                    return onTransact;
                }
                throw null;
            }
            // Throws SecurityException if the token Proxy wrote differs; the string and int must
            // then be read in the order Proxy wrote them.
            data.enforceInterface("com.calvitia.sdk.server.virtualservice.pm.IPackageInstallObserver");
            String readString = data.readString();
            int readInt = data.readInt();
            packageInstalled(readString, readInt);
            // Marks success, so Proxy's reply.readException returns without throwing.
            reply.writeNoException();
            int current = transactState;
            // ((a | b) << 1) - (a ^ b) is a + b as well, so this is transactState + 99.
            int after = ((current | 99) << 1) - (current ^ 99);
            callState = after % 128;
            if (after % 2 != 0) {
                return true;
            }
            throw null;
        }

        public static class Proxy implements IPackageInstallObserver {
            private static int proxyState = 1;
            private static int proxyIndex;
            /**
             * Fallback shared by every Proxy in the process; it is written only through
             * setDefaultImpl.
             */
            public static IPackageInstallObserver sDefaultImpl;
            /**
             * The binder every call is sent through, fixed by the constructor.
             */
            private IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                int next = proxyState + 13;
                int stored = next % 128;
                proxyIndex = stored;
                if (next % 2 == 0) {
                    IBinder binder = this.remote;
                    stored += 73;
                    proxyState = stored % 128;
                    if (stored % 2 == 0) {
                        int trap = 26 / 0;
                        return binder;
                    }
                    return binder;
                }
                throw null;
            }

            @Override // com.calvitia.sdk.server.virtualservice.pm.IPackageInstallObserver
            public void packageInstalled(String packageName, int resultCode) throws RemoteException {
                // Both parcels come from the pool and are returned in finally, whether the call
                // succeeds, takes the fallback return or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.pm.IPackageInstallObserver");
                    data.writeString(packageName);
                    data.writeInt(resultCode);
                    // Flag 0 makes a two-way call that waits for the reply. false means the remote
                    // side did not handle the code; the default implementation, if set, then gets
                    // the call and the reply is not read.
                    if (!this.remote.transact(Stub.TRANSACTION_packageInstalled, data, reply, 0)) {
                        int next = proxyState + 113;
                        proxyIndex = next % 128;
                        if (next % 2 != 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().packageInstalled(packageName, resultCode);
                            return;
                        }
                    }
                    // Rethrows any exception the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                int after = proxyIndex + 87;
                proxyState = after % 128;
            }

            /**
             * From the initial proxyState of 1, next is 52, which is even; stored becomes 52 + 97
             * = 149, which is odd, so the descriptor is returned.
             */
            public String getInterfaceDescriptor() {
                int next = proxyState + 51;
                int stored = next % 128;
                proxyIndex = stored;
                if (next % 2 == 0) {
                    stored += 97;
                    proxyState = stored % 128;
                    if (stored % 2 != 0) {
                        return "com.calvitia.sdk.server.virtualservice.pm.IPackageInstallObserver";
                    }
                    throw null;
                }
                throw null;
            }
        }

        /**
         * Once sDefaultImpl is set, any later call throws IllegalStateException, even with null; a
         * null impl is never stored and returns false. From callState 1: next is 126 (even), check
         * is 4 (even), and after is 4 + 35 = 39 (odd), so true is returned.
         */
        public static boolean setDefaultImpl(IPackageInstallObserver impl) {
            int state = callState;
            int next = (state ^ 125) + ((state & 125) << 1);
            transactState = next % 128;
            if (next % 2 == 0) {
                if (Proxy.sDefaultImpl != null) {
                    throw new IllegalStateException("setDefaultImpl() called twice");
                }
                int current = callState;
                int check = (current ^ 3) + ((current & 3) << 1);
                transactState = check % 128;
                if (check % 2 == 0) {
                    if (impl != null) {
                        Proxy.sDefaultImpl = impl;
                        int after = transactState + 36 - 1;
                        callState = after % 128;
                        if (after % 2 != 0) {
                            return true;
                        }
                        throw null;
                    }
                    return false;
                }
                throw null;
            }
            throw null;
        }

        /**
         * Returns sDefaultImpl. From callState 1, next is 116, which is even, and after is 116 +
         * 105 = 221, which is odd, so the stored value comes back, null if none was set.
         */
        public static IPackageInstallObserver getDefaultImpl() {
            int next = callState + 115;
            transactState = next % 128;
            if (next % 2 == 0) {
                IPackageInstallObserver impl = Proxy.sDefaultImpl;
                int state = transactState;
                int after = ((state | 105) << 1) - (state ^ 105);
                callState = after % 128;
                if (after % 2 != 0) {
                    return impl;
                }
                throw null;
            }
            throw null;
        }
    }

    /**
     * Implementation with no effect: asBinder returns null and packageInstalled only updates this
     * class's own counters.
     */
    class Default implements IPackageInstallObserver {
        private static int defaultCounter;
        private static int defaultState = 1;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            int state = defaultCounter;
            int next = state + 61;
            defaultState = next % 128;
            int after = state + 73;
            defaultState = after % 128;
            return null;
        }

        @Override // com.calvitia.sdk.server.virtualservice.pm.IPackageInstallObserver
        public void packageInstalled(String packageName, int resultCode) throws RemoteException {
            int next = defaultCounter + 41;
            defaultState = next % 128;
        }
    }
}
