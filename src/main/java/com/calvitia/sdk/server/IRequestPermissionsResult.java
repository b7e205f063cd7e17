/*
 * Carries a permission-request outcome across a Binder boundary as a request code, permission
 * names and grant results, and returns a boolean from the receiver. Stub is the receiving side: it
 * unpacks an incoming transaction, calls its own onResult and writes the answer back. Proxy is the
 * sending side: it packs the same three values in the same order and sends them through the remote
 * binder. asInterface chooses between them, handing back the local object when caller and receiver
 * share a process and a Proxy otherwise. A process-wide fallback, registered once through
 * setDefaultImpl, is used when a transaction is not delivered.
 */
package com.calvitia.sdk.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRequestPermissionsResult extends android.os.IInterface {
    boolean onResult(int requestCode, String[] permissions, int[] grantResults)
            throws RemoteException;

    abstract class Stub extends Binder implements IRequestPermissionsResult {
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.IRequestPermissionsResult";
        /**
         * The sending and receiving sides must agree on this code, because it is the only thing
         * that tells the receiver which method a transaction is for.
         */
        public static final int TRANSACTION_onResult = 1;
        // Guard counters; depending on their parity some calls throw.
        private static int sGuardA;
        private static int sGuardB = 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it later,
            // so same-process callers get the object itself instead of a Proxy.
            this.attachInterface(this, "com.calvitia.sdk.server.IRequestPermissionsResult");
        }

        public static IRequestPermissionsResult asInterface(IBinder obj) {
            int guard = sGuardB + 69;
            sGuardA = guard % 128;
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so the call can go
            // straight to the object without packing parcels.
            IInterface iin = obj.queryLocalInterface("com.calvitia.sdk.server.IRequestPermissionsResult");
            if (iin != null) {
                int localGuard = sGuardB + 81;
                sGuardA = localGuard % 128;
                if (localGuard % 2 != 0) {
                    throw new NullPointerException();
                }
                if (iin instanceof IRequestPermissionsResult) {
                    return (IRequestPermissionsResult) iin;
                }
            }
            // A remote binder has no local interface, so calls on it are wrapped in a Proxy that
            // packs each call into a transaction.
            Proxy proxy = new Proxy(obj);
            int proxyGuard = sGuardA + 73;
            sGuardB = proxyGuard % 128;
            if (proxyGuard % 2 != 0) {
                return proxy;
            }
            throw new NullPointerException();
        }

        public static IRequestPermissionsResult getDefaultImpl() {
            int guard = sGuardA + 29;
            sGuardB = guard % 128;
            IRequestPermissionsResult iRequestPermissionsResult = Proxy.sDefaultImpl;
            if (guard % 2 == 0) {
                throw new ArithmeticException("/ by zero");
            }
            int nextGuard = sGuardB + 25;
            sGuardA = nextGuard % 128;
            return iRequestPermissionsResult;
        }

        public static boolean setDefaultImpl(IRequestPermissionsResult impl) {
            // Checking for an existing fallback before checking for null means a second call
            // throws even when it passes null.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl == null) {
                return false;
            }
            int guard = sGuardB + 63;
            sGuardA = guard % 128;
            Proxy.sDefaultImpl = impl;
            int nextGuard = sGuardA + 87;
            sGuardB = nextGuard % 128;
            if (nextGuard % 2 != 0) {
                return true;
            }
            throw new NullPointerException();
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int guard = sGuardB + 17;
            int state = guard % 128;
            sGuardA = state;
            if (guard % 2 != 0 ? code != 0 : code != 1) {
                // The framework uses this code to ask which interface the binder implements, so
                // the reply is the descriptor string.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    state += 95;
                    sGuardB = state % 128;
                    boolean handled = super.onTransact(code, data, reply, flags);
                    int superGuard = sGuardB + 39;
                    sGuardA = superGuard % 128;
                    if (superGuard % 2 == 0) {
                        return handled;
                    }
                    throw new ArithmeticException("/ by zero");
                }
                reply.writeString("com.calvitia.sdk.server.IRequestPermissionsResult");
                return true;
            }
            // This rejects a transaction whose header token does not match the descriptor that
            // Proxy writes first.
            data.enforceInterface("com.calvitia.sdk.server.IRequestPermissionsResult");
            // The reads follow the exact order Proxy writes: an int, then a string array, then an
            // int array; changing either side alone misreads the data.
            boolean _result = onResult(data.readInt(), data.createStringArray(), data.createIntArray());
            // The no-exception marker must come before the result, because Proxy calls
            // readException before it reads the int.
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            int resultGuard = sGuardA + 61;
            sGuardB = resultGuard % 128;
            if (resultGuard % 2 != 0) {
                return true;
            }
            throw new ArithmeticException("/ by zero");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            sGuardB = (sGuardA + 119) % 128;
            sGuardA = (sGuardB + 1) % 128;
            return this;
        }

        public static class Proxy implements IRequestPermissionsResult {
            /**
             * Shared by every Proxy in the process and set only through setDefaultImpl, which
             * refuses to replace it.
             */
            public static IRequestPermissionsResult sDefaultImpl;
            private static int sGuardC;
            private static int sGuardD = 1;
            /**
             * Every call from this Proxy is sent through this binder.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                sGuardC = (sGuardD + 103) % 128;
                IBinder iBinder = this.mRemote;
                int guard = sGuardC + 105;
                sGuardD = guard % 128;
                if (guard % 2 != 0) {
                    return iBinder;
                }
                throw new NullPointerException();
            }

            /**
             * Returns the same descriptor that onResult writes as its interface token.
             */
            public String getInterfaceDescriptor() {
                sGuardC = (sGuardD + 25) % 128;
                sGuardD = (sGuardC + 63) % 128;
                return "com.calvitia.sdk.server.IRequestPermissionsResult";
            }

            @Override // com.calvitia.sdk.server.IRequestPermissionsResult
            public boolean onResult(int requestCode, String[] permissions, int[] grantResults) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.calvitia.sdk.server.IRequestPermissionsResult");
                    _data.writeInt(requestCode);
                    _data.writeStringArray(permissions);
                    _data.writeIntArray(grantResults);
                    // When transact returns false and a fallback is registered, the call goes to
                    // the fallback with the original arguments instead of reading a reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        boolean _result = Stub.getDefaultImpl().onResult(requestCode, permissions, grantResults);
                        sGuardC = (sGuardD + 79) % 128;
                        return _result;
                    }
                    // Rethrows any exception the receiver reported, so the result int is read only
                    // after a normal reply.
                    _reply.readException();
                    boolean _result = _reply.readInt() != 0;
                    if (!_result) {
                        sGuardD = (sGuardC + 25) % 128;
                    } else {
                        sGuardC = (sGuardD + 63) % 128;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Nothing in these classes writes sGuardF, so it stays 1 here.
     */
    class Default implements IRequestPermissionsResult {
        private static int sGuardE;
        private static int sGuardF = 1;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            int i = sGuardF;
            sGuardE = (i + 9) % 128;
            sGuardE = (i + 25) % 128;
            // Returns no binder, so this object cannot be sent to another process.
            return null;
        }

        @Override // com.calvitia.sdk.server.IRequestPermissionsResult
        public boolean onResult(int requestCode, String[] permissions, int[] grantResults) throws RemoteException {
            int i = sGuardF;
            sGuardE = (i + 91) % 128;
            // With sGuardF at 1 this is 82, which is even, so the method returns false.
            int guard = i + 81;
            sGuardE = guard % 128;
            if (guard % 2 == 0) {
                return false;
            }
            throw new NullPointerException();
        }
    }
}
