/*
 * Exposes a junk scanner to clients over Binder. startScan sends a list of package names, a
 * parallel array of path types and a listener, while setScanListener sends only a listener. Each
 * proxy method writes its arguments into a Parcel and sends it one-way; the Stub reads them back
 * in the same order in onTransact and calls the service implementation. Scan progress reaches the
 * client later through the IJunkScannerListener passed in.
 */
package com.ali.money.shield.sdk.cleaner.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通过startScan来调用后台服务进行扫描,其中，参数pkgs为待扫描的目标软件包名列表,
 * 参数pathTypes为对应pkgs数组，指明需要返回的垃圾类型；
 * 服务扫描状态返回通过listener返回。
 */
public interface IJunkScannerService extends IInterface{

    public void startScan(String[] pkgs, int[] pathTypes, IJunkScannerListener listener) throws RemoteException;

    public void setScanListener(IJunkScannerListener listener) throws RemoteException;

    public static abstract class Stub extends Binder implements IJunkScannerService {

        private static final String DESCRIPTOR = "com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerService";

        /**
         * The code values do not follow declaration order: setScanListener is 1 and startScan is
         * 2. Proxy and stub both read these constants, so only the values here decide which
         * handler a call reaches.
         */
        public static final int TRANSACTION_setScanListener = 1;

        public static final int TRANSACTION_startScan = 2;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IJunkScannerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && iinterface instanceof IJunkScannerService) {
                return (IJunkScannerService) iinterface;
            }
            return new JunkScannerServiceProxy(obj);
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
                case TRANSACTION_setScanListener:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null listener, which is handed to setScanListener as
                    // is.
                    IJunkScannerListener listener = IJunkScannerListener.Stub.asInterface(data.readStrongBinder());
                    this.setScanListener(listener);
                    return true;
                case TRANSACTION_startScan:
                    data.enforceInterface(DESCRIPTOR);
                    // The two arrays are read independently, in the order the proxy wrote them; an
                    // array written as null comes back as null.
                    String[] pkgs = data.createStringArray();
                    int[] pathTypes = data.createIntArray();
                    // Reuses the listener variable declared in the setScanListener case; each case
                    // assigns it before use.
                    listener = IJunkScannerListener.Stub.asInterface(data.readStrongBinder());
                    this.startScan(pkgs, pathTypes, listener);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class JunkScannerServiceProxy implements IJunkScannerService {

            private IBinder mRemote;

            public JunkScannerServiceProxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void startScan(String[] pkgs, int[] pathTypes, IJunkScannerListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The package array goes before the path types, and both go before the binder,
                    // mirroring the read order in onTransact; swapping any two writes would make
                    // the other side misread the parcel.
                    _data.writeStringArray(pkgs);
                    _data.writeIntArray(pathTypes);
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // The call is one-way, so startScan returns before the scan begins, and the
                    // caller learns of progress only through the listener's scanStarted and
                    // scanCompleted.
                    mRemote.transact(TRANSACTION_startScan, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setScanListener(IJunkScannerListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener crosses as a null binder and reaches setScanListener as
                    // null.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_setScanListener, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
