package cn.brivovia.library.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The pipe between the app's processes (the interface as AIDL would generate it): a business
 * name and a Bundle go to the other side, answered later through a callback or at once (sync);
 * setRemoteStub hands the other side this side's pipe for calls back.
 */
public interface IPipe extends IInterface {
    String DESCRIPTOR = "cn.brivovia.library.ipc.IPipe";

    void send(String businessName, Bundle bundle, IIPCCallback callback) throws RemoteException;

    Bundle sendSync(String businessName, Bundle bundle) throws RemoteException;

    void setRemoteStub(IPipe pipe) throws RemoteException;

    abstract class Stub extends Binder implements IPipe {
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendSync = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setRemoteStub = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPipe asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPipe) {
                return (IPipe) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Bundle readBundle(Parcel p) {
            return p.readInt() != 0 ? Bundle.CREATOR.createFromParcel(p) : null;
        }

        private static void writeBundle(Parcel p, Bundle b) {
            if (b != null) {
                p.writeInt(1);
                b.writeToParcel(p, 0);
            } else {
                p.writeInt(0);
            }
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_send: {
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    Bundle bundle = readBundle(data);
                    IIPCCallback callback = IIPCCallback.Stub.asInterface(data.readStrongBinder());
                    send(name, bundle, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendSync: {
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    Bundle result = sendSync(name, readBundle(data));
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_setRemoteStub: {
                    data.enforceInterface(DESCRIPTOR);
                    setRemoteStub(IPipe.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPipe {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(String businessName, Bundle bundle, IIPCCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(businessName);
                    writeBundle(data, bundle);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_send, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle sendSync(String businessName, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(businessName);
                    writeBundle(data, bundle);
                    remote.transact(TRANSACTION_sendSync, data, reply, 0);
                    reply.readException();
                    return readBundle(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRemoteStub(IPipe pipe) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(pipe != null ? pipe.asBinder() : null);
                    remote.transact(TRANSACTION_setRemoteStub, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
