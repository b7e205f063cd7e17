/*
 * Exposes one remote call over Android Binder, which fetches a DomainVerificationUserState for a
 * package name and user id. A caller turns an IBinder into this interface with Stub.asInterface.
 * It gets the local object when that object lives in the same process, and a Proxy otherwise. The
 * Proxy writes the interface token, package name and user id into a Parcel, and Stub.onTransact
 * reads them back in that same order, calls the implementation and writes a presence flag followed
 * by the parcelled result. Default returns null from both methods, and a single static fallback
 * registered through setDefaultImpl is used when a transaction is not handled.
 */
package com.calvitia.sdk.server.virtualservice.pm.verify.domain;

import android.content.pm.verify.domain.DomainVerificationUserState;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 域名验证管理
 */
public interface IDomainVerificationManager extends IInterface {
    /**
     * Returning null is allowed; across Binder a null travels as a 0 flag with no payload.
     */
    DomainVerificationUserState getDomainVerificationUserState(String packageName, int userId) throws RemoteException;

    abstract class Stub extends Binder implements IDomainVerificationManager {
        /**
         * Both sides must use the same value: the proxy writes it as the interface token and
         * onTransact enforces it, so a mismatch makes every call fail.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.pm.verify.domain.IDomainVerificationManager";
        public static final int TRANSACTION_getDomainVerificationUserState = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; queryLocalInterface finds a Stub attached in this process, so
         * same-process callers skip parceling entirely.
         */
        public static IDomainVerificationManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDomainVerificationManager)) {
                return new Proxy(binder);
            }
            return (IDomainVerificationManager) queryLocalInterface;
        }

        public static IDomainVerificationManager getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a default is stored, any further call throws, even with a null argument; before
         * that, a null argument is refused by returning false.
         */
        public static boolean setDefaultImpl(IDomainVerificationManager impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code == TRANSACTION_getDomainVerificationUserState) {
                // The token check must come before any read, and reads must follow the proxy's
                // write order, string then int.
                data.enforceInterface(descriptor);
                DomainVerificationUserState domainVerificationUserState = getDomainVerificationUserState(data.readString(), data.readInt());
                reply.writeNoException();
                // Flag 1 then the payload, or flag 0 for null; the proxy reads this flag before
                // calling createFromParcel, so the two must stay in step.
                if (domainVerificationUserState != null) {
                    reply.writeInt(1);
                    domainVerificationUserState.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else {
                // Other codes go to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IDomainVerificationManager {
            public static IDomainVerificationManager sDefaultImpl;
            /**
             * Every call is sent through this binder.
             */
            private IBinder mRemote;

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.calvitia.sdk.server.virtualservice.pm.verify.domain.IDomainVerificationManager
            public DomainVerificationUserState getDomainVerificationUserState(String packageName, int userId) throws RemoteException {
                DomainVerificationUserState domainVerificationUserState;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(userId);
                    // Only when transact returns false, meaning the code was not handled, and a
                    // default is registered, does the call go to the local default instead of
                    // reading the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getDomainVerificationUserState, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        domainVerificationUserState = Stub.getDefaultImpl().getDomainVerificationUserState(packageName, userId);
                        return domainVerificationUserState;
                    }
                    // Rethrows an exception the remote side wrote; writeNoException on success
                    // lets this pass silently.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        domainVerificationUserState = DomainVerificationUserState.CREATOR.createFromParcel(reply);
                    } else {
                        domainVerificationUserState = null;
                    }
                    return domainVerificationUserState;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns null from both methods, including a null binder from asBinder.
     */
    class Default implements IDomainVerificationManager {

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.calvitia.sdk.server.virtualservice.pm.verify.domain.IDomainVerificationManager
        public DomainVerificationUserState getDomainVerificationUserState(String packageName, int userId) throws RemoteException {
            return null;
        }
    }
}
