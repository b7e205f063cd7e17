/*
 * Delivers junk-scan start and finish notifications from a scanning service back to its caller
 * over Binder. The proxy sends each notification as a one-way transaction carrying only the
 * interface token. The Stub's onTransact maps the code back to scanStarted or scanCompleted on the
 * listener implementation. asInterface picks the local object or a proxy, so the service can call
 * the listener the same way in either case.
 */
package com.ali.money.shield.sdk.cleaner.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 调用方通过scanStarted和scanCompleted来监控服务的扫描进程
 */
public interface IJunkScannerListener extends IInterface {

    /**
     * 扫描开始时调用
     * @throws RemoteException
     */
    public void scanStarted() throws RemoteException;

    /**
     * 扫描结束时调用
     * @throws RemoteException
     */
    public void scanCompleted() throws RemoteException;

    public static abstract class Stub extends Binder implements IJunkScannerListener {

        private static final String DESCRIPTOR = "com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerListener";

        /**
         * onTransact matches incoming calls against these codes, so the proxy and the stub must
         * use the same values.
         */
        public static final int TRANSACTION_scanStarted = 1;

        public static final int TRANSACTION_scanCompleted = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Yields null for a null binder, the local listener when it is registered in this process,
         * and otherwise a proxy around the binder.
         */
        public static IJunkScannerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof IJunkScannerListener) {
                return (IJunkScannerListener) iinterface;
            }
            return new JunkScannerListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Neither call carries arguments, so each case only checks the token before calling
            // the listener method.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_scanStarted:
                    data.enforceInterface(DESCRIPTOR);
                    this.scanStarted();
                    return true;
                case TRANSACTION_scanCompleted:
                    data.enforceInterface(DESCRIPTOR);
                    this.scanCompleted();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class JunkScannerListenerProxy implements IJunkScannerListener {

            private IBinder mRemote;

            public JunkScannerListenerProxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void scanStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No reply parcel is passed because the call is one-way; the scanning side
                    // does not wait for the listener to finish handling the notification.
                    mRemote.transact(TRANSACTION_scanStarted, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void scanCompleted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_scanCompleted, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

}
