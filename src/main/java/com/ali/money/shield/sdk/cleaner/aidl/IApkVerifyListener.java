/*
 * Carries APK verification progress callbacks across a Binder boundary. A verifier calls the three
 * methods on a proxy, which writes each call into a Parcel tagged with a transaction code and
 * sends it one-way. On the receiving side, the Stub's onTransact reads the fields back in the same
 * order and calls the listener's own implementation. Callers get either form through asInterface,
 * so the same listener reference works whether the receiver is in this process or another. Proxy
 * and stub share only the descriptor string and the three codes, which must match on both sides.
 */
package com.ali.money.shield.sdk.cleaner.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ali.money.shield.sdk.cleaner.core.ApkEntity;

/**
 * Apk校验结果回调
 */
public interface IApkVerifyListener extends IInterface {

    public void onVerifyStarted(String pkgName) throws RemoteException;

    public void onVerifyFinished(String pkgName) throws RemoteException;

    public void onApkVerified(String pkgName, int status, ApkEntity apkEntity) throws RemoteException;

    public static abstract class Stub extends Binder implements IApkVerifyListener {

        /**
         * Every proxy call writes this as the interface token, and enforceInterface checks it on
         * receipt, so a parcel with a different token is rejected before any argument is read.
         */
        private static final String DESCRIPTOR = "com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyListener";

        /**
         * Each code pairs a proxy method with its onTransact case; changing a value on one side
         * only sends calls to the wrong handler or to super.onTransact.
         */
        public static final int TRANSACTION_onVerifyStarted = 1;

        public static final int TRANSACTION_onVerifyFinished = 2;

        public static final int TRANSACTION_onApkVerified = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when the binder is used in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object itself when it lives in this
         * process, so calls then run directly without parceling; otherwise it wraps the binder in
         * a proxy.
         */
        public static IApkVerifyListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iinterface = obj.queryLocalInterface(DESCRIPTOR);
            if (null != iinterface && iinterface instanceof IApkVerifyListener) {
                return (IApkVerifyListener) iinterface;
            }
            return new ApkVerifyListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query; this is the only case that writes to
                // reply, since the listener calls arrive one-way with no reply expected.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onVerifyStarted:
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    this.onVerifyStarted(pkgName);
                    return true;
                case TRANSACTION_onVerifyFinished:
                    data.enforceInterface(DESCRIPTOR);
                    pkgName = data.readString();
                    this.onVerifyFinished(pkgName);
                    return true;
                case TRANSACTION_onApkVerified:
                    data.enforceInterface(DESCRIPTOR);
                    pkgName = data.readString();
                    int status = data.readInt();
                    ApkEntity apkEntity;
                    // The sender writes an int flag before the entity: 0 means null and nonzero
                    // means an ApkEntity follows. For a null entity the parcel holds the token,
                    // pkgName, status and 0, and the handler receives null.
                    if (data.readInt() != 0) {
                        apkEntity = ApkEntity.CREATOR.createFromParcel(data);
                    } else {
                        apkEntity = null;
                    }
                    this.onApkVerified(pkgName, status, apkEntity);
                    return true;
                // Codes not listed here fall through to Binder's own handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class ApkVerifyListenerProxy implements IApkVerifyListener {

            private IBinder mRemote;

            public ApkVerifyListenerProxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onVerifyStarted(String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is used and exceptions thrown by the receiving implementation
                    // do not reach this caller.
                    mRemote.transact(TRANSACTION_onVerifyStarted, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled parcel even when transact throws.
                    _data.recycle();
                }
            }

            @Override
            public void onVerifyFinished(String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    mRemote.transact(TRANSACTION_onVerifyFinished, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onApkVerified(String pkgName, int status, ApkEntity apkEntity) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order must match the reads in onTransact: the string, then the
                    // status int, then the presence flag, then the entity's own fields.
                    _data.writeString(pkgName);
                    _data.writeInt(status);
                    if (apkEntity != null) {
                        _data.writeInt(1);
                        apkEntity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onApkVerified, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
