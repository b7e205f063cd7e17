/*
 * Binder IPC contract with two calls, isAlive and callContentProvider. Stub is the receiving side:
 * onTransact reads the arguments by transaction code and invokes the subclass implementation.
 * Proxy is the sending side: it writes the arguments into a Parcel, calls transact on the remote
 * binder and reads the reply. asInterface chooses between the local object and a Proxy. Both sides
 * must agree on the descriptor, the codes and the exact order of writes and reads.
 */
package com.calvitia.sdk.client;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostApplicationThread extends IInterface {
    boolean isAlive() throws RemoteException;

    Bundle callContentProvider(String authority, String method, String args, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements IHostApplicationThread {
        /**
         * Codes 1 and 2 are the literals tested in onTransact; 1 equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        public static final int TRANSACTION_isAlive = 1;
        public static final int TRANSACTION_callContentProvider = 2;
        /**
         * Proxy writes this string as the interface token, and enforceInterface on the Stub side
         * rejects a call that carries a different one.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.client.IHostApplicationThread";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IHostApplicationThread asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // A non-null local result means the caller lives in this process, so calls skip
                // parceling; otherwise every call goes through a Proxy over the binder.
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (iInterface != null && iInterface instanceof IHostApplicationThread) ? (IHostApplicationThread) iInterface : new Proxy(binder);
            }
        }

        public static IHostApplicationThread getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The default can be set only once: a second call throws even when passed null, and a
         * first call with null changes nothing and returns false.
         */
        public static boolean setDefaultImpl(IHostApplicationThread iImpl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iImpl != null) {
                Proxy.sDefaultImpl = iImpl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatch by code: 1 runs isAlive, 2 runs callContentProvider, INTERFACE_TRANSACTION
            // replies with the descriptor, and anything else goes to Binder's handling.
            if (code != 1) {
                if (code != 2) {
                    if (code != IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);

                String authority = data.readString();
                String method = data.readString();
                String args = data.readString();

                Bundle extras;
                // The int before the Bundle is a presence flag written by Proxy: 0 means the
                // extras were null and no Bundle data follows.
                if (0 != data.readInt()) {
                    extras = Bundle.CREATOR.createFromParcel(data);
                } else {
                    extras = null;
                }
                Bundle bundle = callContentProvider(authority, method, args, extras);

                // The no-exception header must come first because Proxy calls readException before
                // it reads the result.
                reply.writeNoException();
                if (bundle != null) {
                    reply.writeInt(1);
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the Bundle as a
                    // return value.
                    bundle.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else {
                data.enforceInterface(DESCRIPTOR);
                boolean isAlive = isAlive();
                reply.writeNoException();
                reply.writeInt(isAlive ? 1 : 0);
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IHostApplicationThread {
            /**
             * Shared by all proxies and used only when transact reports the code as unhandled.
             */
            public static IHostApplicationThread sDefaultImpl;
            private IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle callContentProvider(String authority, String method, String arg, Bundle extras) throws RemoteException {
                // Both parcels are recycled in the finally block, on early return and on exception
                // alike.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(authority);
                    _data.writeString(method);
                    _data.writeString(arg);
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // When transact returns false and a default is set, the call is handed to the
                    // default; with no default set, reading continues from the reply.
                    if (!remote.transact(IHostApplicationThread.Stub.TRANSACTION_callContentProvider, _data, _reply, 0) && IHostApplicationThread.Stub.getDefaultImpl() != null) {
                        result = IHostApplicationThread.Stub.getDefaultImpl().callContentProvider(authority, method, arg, extras);
                        return result;
                    }

                    _reply.readException();
                    // Mirrors the Stub's flag: 1 is followed by the Bundle, 0 means a null result.
                    if (0 != _reply.readInt()) {
                        result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        result = null;
                    }

                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAlive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!remote.transact(IHostApplicationThread.Stub.TRANSACTION_isAlive, _data, _reply, 0) && IHostApplicationThread.Stub.getDefaultImpl() != null) {
                        return IHostApplicationThread.Stub.getDefaultImpl().isAlive();
                    }
                    _reply.readException();
                    // The Stub writes 1 for true and 0 for false, so any nonzero value reads as
                    // true.
                    _result = 0 != _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * No-op implementation with no binder: asBinder and callContentProvider return null, and
     * isAlive returns false.
     */
    class Default implements IHostApplicationThread {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Bundle callContentProvider(String authority, String method, String arg, Bundle extras) throws RemoteException {
            return null;
        }

        @Override
        public boolean isAlive() throws RemoteException {
            return false;
        }
    }
}
