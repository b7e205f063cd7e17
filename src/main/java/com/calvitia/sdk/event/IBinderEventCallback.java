package com.calvitia.sdk.event;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback that carries one event (id and bundle) across processes.
 */
public interface IBinderEventCallback extends IInterface {
    void onReceivedEvent(int eventId, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IBinderEventCallback {
        public static final int TRANSACTION_onReceivedEvent = IBinder.FIRST_CALL_TRANSACTION;
        private static final String DESCRIPTOR = "com.calvitia.sdk.event.IBinderEventCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBinderEventCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof IBinderEventCallback) ? (IBinderEventCallback) iInterface : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onReceivedEvent) {
                data.enforceInterface(DESCRIPTOR);
                int eventId = data.readInt();
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                onReceivedEvent(eventId, bundle);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBinderEventCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceivedEvent(int eventId, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventId);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onReceivedEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
