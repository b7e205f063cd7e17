package com.calvitia.sdk.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a virtual client process, as the server sees it: the client's application
 * thread, and the end of a broadcast that the client is delivering.
 */
public interface IVirtualClient extends IInterface {
    IBinder getAppThread() throws RemoteException;

    /**
     * True when this client held the pending broadcast of token and has now finished it.
     */
    boolean finishReceiver(IBinder token) throws RemoteException;

    abstract class Stub extends Binder implements IVirtualClient {
        private static final String DESCRIPTOR = "com.calvitia.sdk.client.IVirtualClient";
        static final int TRANSACTION_getAppThread = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_finishReceiver = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVirtualClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVirtualClient) {
                return (IVirtualClient) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getAppThread:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder thread = getAppThread();
                    reply.writeNoException();
                    reply.writeStrongBinder(thread);
                    return true;
                case TRANSACTION_finishReceiver:
                    data.enforceInterface(DESCRIPTOR);
                    boolean finished = finishReceiver(data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(finished ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IVirtualClient {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder getAppThread() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAppThread, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean finishReceiver(IBinder token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(token);
                    mRemote.transact(TRANSACTION_finishReceiver, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
