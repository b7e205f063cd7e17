package com.calvitia.sdk.client.hook.unittest;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;

/**
 * Binder contract through which the host hands accessibility events to the instrumentation. Stub
 * is the receiving side and Stub.Proxy the calling side.
 */
public interface ILiteAccessibilityEventListener extends IInterface {
    void onAccessibilityEventListener(AccessibilityEvent event) throws RemoteException;

    abstract class Stub extends Binder implements ILiteAccessibilityEventListener {
        private static final String DESCRIPTOR = "com.calvitia.sdk.client.hook.unittest.ILiteAccessibilityEventListener";
        static final int TRANSACTION_onAccessibilityEventListener = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILiteAccessibilityEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ILiteAccessibilityEventListener) {
                return (ILiteAccessibilityEventListener) iInterface;
            }
            return new Proxy(obj);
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
            if (code == TRANSACTION_onAccessibilityEventListener) {
                data.enforceInterface(DESCRIPTOR);
                AccessibilityEvent event = data.readInt() != 0 ? AccessibilityEvent.CREATOR.createFromParcel(data) : null;
                onAccessibilityEventListener(event);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILiteAccessibilityEventListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAccessibilityEventListener(AccessibilityEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onAccessibilityEventListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
