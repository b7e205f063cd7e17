/*
 * Lets a client ask a verification service to check a package. The proxy writes the package name,
 * an int source and the listener's binder into a Parcel and sends them one-way; the Stub unpacks
 * them and calls startVerify on the service implementation. Results come back later through the
 * IApkVerifyListener passed in, not through this call.
 */
package com.ali.money.shield.sdk.cleaner.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 调用方通过startVerify接口传递待校验的包名和输入源数据，结果通过回调函数IApkVerifyListener返回
 */
public interface IApkVerifyService extends IInterface {

    public void startVerify(String pkgName, int source, IApkVerifyListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IApkVerifyService {

        private static final String DESCRIPTOR = "com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyService";

        public static final int TRANSACTION_startVerify = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the service object itself, and remote callers get a proxy that
         * parcels each call.
         */
        public static IApkVerifyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof IApkVerifyService) {
                return (IApkVerifyService) iinterface;
            }
            return new ApkVerifyServiceProxy(obj);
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
                case TRANSACTION_startVerify:
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    int source = data.readInt();
                    // The listener arrives as a raw binder and is turned back into an
                    // IApkVerifyListener, which is a proxy when the listener lives in another
                    // process; a null binder yields a null listener, which is passed straight to
                    // startVerify.
                    IApkVerifyListener listener = IApkVerifyListener.Stub.asInterface(data.readStrongBinder());
                    this.startVerify(pkgName, source, listener);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class ApkVerifyServiceProxy implements IApkVerifyService {

            private IBinder mRemote;

            public ApkVerifyServiceProxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startVerify(String pkgName, int source, IApkVerifyListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeInt(source);
                    // Only the listener's binder crosses the boundary; a null listener is sent as
                    // a null binder.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // The call is one-way, so it returns as soon as it is queued, and the
                    // service's outcome is known only through the listener.
                    mRemote.transact(TRANSACTION_startVerify, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
