/*
 * Defines a one-method binder interface for delivering an Intent to a receiver that may live in
 * another process, following the standard Android AIDL layout. A caller turns an IBinder into the
 * interface with Stub.asInterface, which returns an object in the same process as is and wraps a
 * remote one in Proxy. Proxy.onReceive writes the descriptor token, a presence flag and the Intent
 * into a Parcel and sends it as TRANSACTION_onReceive. On the receiving side, Stub.onTransact
 * reads them back in the same order and calls the implementer's onReceive. Proxy.sDefaultImpl is
 * set once through setDefaultImpl and handles calls the remote binder does not take.
 */
package com.calvitia.sdk.server.customservice.broadcast;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBroadcastReceiver extends IInterface {
    void onReceive(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements IBroadcastReceiver {
        // Rolling counters; certain parities lead into deliberate traps that throw.
        private static int sCounter = 1;
        private static int sLastSlot;
        /**
         * Interface token written by Proxy and checked by onTransact; both ends must use the same
         * string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.customservice.broadcast.IBroadcastReceiver";

        /**
         * Equals 1, which is why onTransact compares code against the literal 1.
         */
        public static final int TRANSACTION_onReceive = (IBinder.FIRST_CALL_TRANSACTION + 0);


        /**
         * Registering itself under DESCRIPTOR lets queryLocalInterface on this binder return the
         * object, so in-process callers skip parceling.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * 转型
         */
        public static IBroadcastReceiver asInterface(IBinder obj) {
            int i = sCounter;
            int step = i + 59;
            sLastSlot = step % 128;
            if (step % 2 != 0) {
                // throws ArithmeticException
                int trap = 80 / 0;
            }
            if (obj == null) {
                int next = i + 65;
                sLastSlot = next % 128;
                if (next % 2 != 0) {
                    int trap = 58 / 0;
                }
                return null;
            }
            // Non-null only when obj is a Stub in this process; otherwise the result is a Proxy
            // that marshals each call.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null) {
                int slot = (sCounter + 97) % 128;
                sLastSlot = slot;
                if (iInterface instanceof IBroadcastReceiver) {
                    sCounter = (slot + 17) % 128;
                    return (IBroadcastReceiver) iInterface;
                }
            }
            return new Proxy(obj);
        }

        public static IBroadcastReceiver getDefaultImpl() {
            sLastSlot = (sCounter + 33) % 128;
            IBroadcastReceiver impl = Proxy.sDefaultImpl;
            sCounter = (sLastSlot + 39) % 128;
            return impl;
        }

        /**
         * The already-set check runs before the null check. A null argument therefore returns
         * false without storing anything, and a later non-null call can still succeed. Once an
         * implementation is stored, any further call throws.
         */
        public static boolean setDefaultImpl(IBroadcastReceiver impl) {
            sLastSlot = (sCounter + 13) % 128;
            if(!(Proxy.sDefaultImpl == null)){
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            int slot = (sLastSlot + 63) % 128;
            sCounter = slot;
            if (impl == null) {
                return false;
            }
            sLastSlot = (slot + 115) % 128;
            Proxy.sDefaultImpl = impl;
            int next = sCounter + 67;
            sLastSlot = next % 128;
            if (next % 2 == 0) {
                return true;
            }
            throw null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int slot = (sLastSlot + 83) % 128;
            sCounter = slot;
            if (code != 1) {
                int step = slot + 51;
                sLastSlot = step % 128;
                if (step % 2 != 0) {
                    int trap = 85 / 0;
                }
                // Answers descriptor queries on this binder; every other unknown code falls
                // through to Binder.onTransact.
                if (code == IBinder.INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                sLastSlot = (slot + 37) % 128;
                boolean result = super.onTransact(code, data, reply, flags);
                int next = sLastSlot + 113;
                sCounter = next % 128;
                if (next % 2 == 0) {
                    int trap = 64 / 0;
                }
                return result;
            }
            // Reads must mirror Proxy.onReceive: token first, then the int flag, then the Intent
            // only when the flag is non-zero; a flag of 0 delivers null to onReceive.
            data.enforceInterface(DESCRIPTOR);
            Intent intent = null;
            if (data.readInt() != 0) {
                int step = sCounter + 21;
                sLastSlot = step % 128;
                if (step % 2 != 0) {
                    Intent.CREATOR.createFromParcel(data);
                    throw null;
                }
                intent = Intent.CREATOR.createFromParcel(data);
            } else {
                sCounter = (sLastSlot + 65) % 128;
            }
            onReceive(intent);
            // Marks a normal return, so the caller's readException finds no exception to rethrow.
            reply.writeNoException();
            sCounter = (sLastSlot + 3) % 128;
            return true;
        }

        @Override
        public IBinder asBinder() {
            int i = sCounter;
            sLastSlot = (i + 77) % 128;
            int next = i + 61;
            sLastSlot = next % 128;
            if (next % 2 == 0) {
                return this;
            }
            throw null;
        }

        public static class Proxy implements IBroadcastReceiver {
            private static int sCounter = 1;
            private static int sLastSlot;

            /**
             * Binder of the remote Stub; every call on this Proxy is sent through it.
             */
            private IBinder mRemote;

            public Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                int step = sCounter + 3;
                sLastSlot = step % 128;
                IBinder iBinder = mRemote;
                if (step % 2 != 0) {
                    int trap = 3 / 0;
                }
                return iBinder;
            }

            public String getInterfaceDescriptor() {
                int step = sCounter + 77;
                sLastSlot = step % 128;
                if (step % 2 != 0) {
                    int trap = 22 / 0;
                }
                return DESCRIPTOR;
            }

            /**
             * Shared by all Proxy instances and read through Stub.getDefaultImpl.
             */
            public static IBroadcastReceiver sDefaultImpl;


            @Override
            public void onReceive(Intent intent) throws RemoteException {
                sCounter = (sLastSlot + 69) % 128;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous, so reply holds the result once transact
                    // returns. A false result with a default implementation set runs that
                    // implementation locally with the same Intent.
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_onReceive, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onReceive(intent);
                        return;
                    }
                    reply.readException();
                } finally {
                    // The finally block recycles both parcels on every exit, including the early
                    // return and any thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }
                int next = sCounter + 101;
                sLastSlot = next % 128;
                if (next % 2 != 0) {
                    int trap = 49 / 0;
                }
            }
        }
    }

    /**
     * Implementation without a binder: asBinder returns null, and onReceive does nothing with the
     * Intent.
     */
    class Default implements IBroadcastReceiver {
        private static int sCounter = 1;
        private static int sLastSlot;

        @Override
        public IBinder asBinder() {
            int step = sLastSlot + 35;
            sCounter = step % 128;
            if (step % 2 != 0) {
                return null;
            }
            throw null;
        }

        @Override
        public void onReceive(Intent intent) throws RemoteException {
            int step = sCounter + 107;
            sLastSlot = step % 128;
            if (step % 2 == 0) {
                return;
            }
            throw null;
        }
    }
}
