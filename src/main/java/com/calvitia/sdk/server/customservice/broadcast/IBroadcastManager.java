/*
 * Defines a Binder IPC contract for registering and unregistering broadcast listeners by a list of
 * filter strings and for sending an Intent with a system flag. A caller passes an IBinder to
 * Stub.asInterface and gets back either the in-process object or a Proxy around the remote binder.
 * The Proxy writes the interface token and the arguments into a Parcel and sends them with a
 * transaction code. Stub.onTransact checks the token, reads the arguments in the same order and
 * calls the abstract method that a server subclass implements. When a remote transact returns
 * false, the Proxy hands the call to a fallback stored once through setDefaultImpl. Stub, Proxy
 * and Default each keep two static counters shared by all instances, and most of their methods
 * advance these counters, reducing them modulo 128 so they stay in 0..127.
 */
package com.calvitia.sdk.server.customservice.broadcast;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBroadcastManager extends IInterface {

    /**
     * Server-side base class: a subclass supplies registerReceiver, unregisterReceiver and
     * sendBroadcast, and incoming calls reach them through onTransact.
     */
    abstract class Stub extends Binder implements IBroadcastManager {

        /**
         * The Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both sides must use the same value or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.customservice.broadcast.IBroadcastManager";

        /**
         * Proxy and onTransact both use these codes, so a code must change on both sides together
         * or calls will reach the wrong branch.
         */
        public static final int TRANSACTION_registerReceiver = IBinder.FIRST_CALL_TRANSACTION;

        public static final int TRANSACTION_unregisterReceiver = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static final int TRANSACTION_sendBroadcast = IBinder.FIRST_CALL_TRANSACTION + 2;
        // Counters that drive the branch conditions of the generated control flow
        private static int sCounterA = 1;
        private static int sCounterB;

        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it, so
            // asInterface in the same process gets the object itself instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        static public IBroadcastManager asInterface(IBinder b) {
            // Worked example with sCounterB at its initial 0: counterB becomes 57, and 57 % 128 =
            // 57 is stored in sCounterA.
            int counterB = sCounterB + 57;
            int counterA = counterB % 128;
            sCounterA = counterA;
            if (b == null) {
                counterB = counterA + 89;
                sCounterB = counterB % 128;
                if (counterB % 2 == 0) {
                    return null;
                }
                throw null;
            }
            // This is non-null only when the binder lives in this process and was attached under
            // the same descriptor.
            IInterface iin = b.queryLocalInterface(DESCRIPTOR);
            if (iin != null) {
                counterB = sCounterB + 70 - 1;
                counterA = counterB % 128;
                sCounterA = counterA;
                boolean isLocal;
                if (counterB % 2 == 0) {
                    isLocal = iin instanceof IBroadcastManager;
                    int i = 80 / 0;
                } else {
                    isLocal = iin instanceof IBroadcastManager;
                }
                if (isLocal) {
                    counterB = counterA + 24 - 1;
                    sCounterB = counterB % 128;
                    if (counterB % 2 == 0) {
                        return (IBroadcastManager) iin;
                    }
                    IBroadcastManager manager = (IBroadcastManager) iin;
                    throw null;
                }
            }
            // Remote binders, and local objects that are not an IBroadcastManager, get wrapped in
            // a new Proxy that sends every call through transact.
            Proxy proxy = new Proxy(b);
            counterB = sCounterB + 57;
            sCounterA = counterB % 128;
            if (counterB % 2 != 0) {
                return proxy;
            }
            throw null;
        }

        @Override
        public IBinder asBinder() {
            int counterA = sCounterA + 41;
            sCounterB = counterA % 128;
            if (counterA % 2 != 0) {
                int i = 4 / 0;
            }
            return this;
        }

        /**
         * A null impl returns false and stores nothing, so the call can be repeated; otherwise
         * impl is stored as the shared fallback and the return value follows the parity of
         * counterB. Example: with sCounterA = 1, counterB = 1 + 75 = 76, which is even, so the
         * method returns true.
         */
        public static boolean setDefaultImpl(IBroadcastManager impl) {
            int counterA = sCounterA + 43;
            sCounterB = counterA % 128;
            // Once a non-null fallback is stored, any further call fails here, including a call
            // that passes null.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            int startA = sCounterA;
            int counterB = startA + 117;
            int nextB = counterB % 128;
            sCounterB = nextB;
            if (impl == null) {
                counterA = nextB + 91;
                sCounterA = counterA % 128;
                return false;
            }
            counterB = startA + 75;
            sCounterB = counterB % 128;
            boolean odd = counterB % 2 != 0;

            Proxy.sDefaultImpl = impl;

            return !odd;
        }

        public static IBroadcastManager getDefaultImpl() {
            int counterA = sCounterB + 57;
            sCounterA = counterA % 128;
            // This is null until setDefaultImpl stores a non-null value.
            IBroadcastManager impl = Proxy.sDefaultImpl;
            int counterB = sCounterB + 65;
            sCounterA = counterB % 128;
            if (counterB % 2 != 0) {
                return impl;
            }
            throw null;
        }

        /**
         * Each handled branch calls enforceInterface before reading, reads the arguments in the
         * order the Proxy wrote them, calls the method, then writes a no-exception marker so the
         * Proxy's readException returns normally.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            int counterB;
            int counterA;

            if (code == TRANSACTION_registerReceiver) {
                data.enforceInterface(descriptor);
                // The order must match Proxy.registerReceiver: the string array first, then the
                // strong binder.
                String[] strList = data.createStringArray();
                IBinder binder = data.readStrongBinder();
                registerReceiver(strList, binder);
                reply.writeNoException();
                counterA = sCounterB + 79;
                sCounterA = counterA % 128;
                return true;
            }
            int startB = sCounterB;
            counterB = startB + 1;
            sCounterA = counterB % 128;
            boolean z = counterB % 2 == 0 ? code == 4 : code == TRANSACTION_unregisterReceiver;
            if (z) {
                data.enforceInterface(descriptor);
                IBinder receiver = data.readStrongBinder();
                unregisterReceiver(receiver);
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_sendBroadcast) {
                data.enforceInterface(descriptor);
                Intent broadcast;
                // A leading int works as a presence flag: a nonzero value means a parcelled Intent
                // follows, and zero means the method receives null.
                if (data.readInt() != 0) {
                    counterA = sCounterA + 117;
                    sCounterB = counterA % 128;
                    broadcast = Intent.CREATOR.createFromParcel(data);
                } else {
                    broadcast = null;
                }
                boolean isSystem = false;
                // The second int carries isSystem, and any nonzero value counts as true.
                if (data.readInt() != 0) {
                    counterB = sCounterB + 25;
                    sCounterA = counterB % 128;
                    isSystem = true;
                }
                sendBroadcast(broadcast, isSystem);
                reply.writeNoException();
                return true;
            }
            counterB = startB + 81;
            counterA = counterB % 128;
            sCounterA = counterA;
            if (counterB % 2 == 0) {
                int i = 90 / 0;
            }
            // INTERFACE_TRANSACTION is answered with the descriptor so
            // callers can query the interface name; all other unknown codes go to Binder's default
            // handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                counterA = counterA + 95;
                sCounterB = counterA % 128;
                return super.onTransact(code, data, reply, flags);
            }
            // Answering with the descriptor lets a client confirm which interface this binder
            // implements.
            reply.writeString(descriptor);
            return true;
        }

        /**
         * Client-side wrapper. Each call obtains two Parcels, writes the token and arguments, and
         * makes a blocking transact with flags 0. The Parcels are recycled in finally, which also
         * runs when transact or readException throws.
         */
        public static class Proxy implements IBroadcastManager {
            private static int sCounterC;
            /**
             * This is the shared fallback that every Proxy instance uses when transact returns
             * false, and it is set only through Stub.setDefaultImpl.
             */
            public static IBroadcastManager sDefaultImpl;
            private static int sCounterD = 1;
            /**
             * Every transaction goes to this binder, and asBinder returns it.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                int startD = sCounterD;
                int counterD = startD + 57;
                sCounterC = counterD % 128;
                if (counterD % 2 == 0) {
                    IBinder binder = mRemote;
                    int counterC = startD + 55;
                    sCounterC = counterC % 128;
                    return binder;
                }
                throw null;
            }

            public String getInterfaceDescriptor() {
                int counterD = sCounterD + 69;
                sCounterC = counterD % 128;
                int i = counterD % 2;
                int counterC = sCounterC + 31;
                sCounterD = counterC % 128;
                // The result does not depend on the counters computed above.
                return DESCRIPTOR;
            }

            @Override
            public void registerReceiver(String[] strList, IBinder receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int counterC;
                int i;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The array must come before the binder, because onTransact reads
                    // createStringArray first and then readStrongBinder.
                    _data.writeStringArray(strList);
                    _data.writeStrongBinder(receiver);
                    // transact returns false when the remote side does not handle the code. In
                    // that case a stored fallback takes the call and readException is skipped, and
                    // without a fallback the reply is still checked.
                    if (!mRemote.transact(TRANSACTION_registerReceiver, _data, _reply, 0)) {
                        counterC = sCounterD + 17;
                        sCounterC = counterC % 128;
                        i = counterC % 2;
                        boolean hasDefault;
                        if (i != 0) {
                            IBroadcastManager defaultImpl = Stub.getDefaultImpl();
                            int j = 52 / 0;
                            hasDefault = defaultImpl != null;
                        } else {
                            hasDefault = Stub.getDefaultImpl() != null;
                        }
                        if (hasDefault) {
                            Stub.getDefaultImpl().registerReceiver(strList, receiver);
                            return;
                        }
                    }
                    // This rethrows an exception that the remote side recorded in the reply; after
                    // writeNoException it returns without doing anything.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                counterC = sCounterC + 75;
                sCounterD = counterC % 128;
                i = counterC % 2;
            }

            @Override
            public void unregisterReceiver(IBinder listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener);
                    // The flow is the same as registerReceiver: one strong binder, then the
                    // fallback if the transact is not handled.
                    if (!mRemote.transact(Stub.TRANSACTION_unregisterReceiver, _data, _reply, 0)) {
                        int counterD = sCounterC + 11;
                        sCounterD = counterD % 128;
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().unregisterReceiver(listener);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int counterC = sCounterD + 89;
                sCounterC = counterC % 128;
                if ((counterC % 2 == 0)) {
                    return;
                }
                throw null;
            }

            @Override
            public void sendBroadcast(Intent broadcast, boolean isSystem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null Intent is sent as a single 0 flag with no body, which lets onTransact
                    // pass null to the implementation.
                    if (broadcast != null) {
                        int counterC = sCounterD + 101;
                        sCounterC = counterC % 128;
                        if (counterC % 2 != 0) {
                            data.writeInt(0);
                        } else {
                            data.writeInt(1);
                        }
                        broadcast.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The flag goes after the Intent so that onTransact reads it as the second
                    // int.
                    data.writeInt(isSystem ? 1 : 0);
                    if (!mRemote.transact(Stub.TRANSACTION_sendBroadcast, data, reply, 0)) {
                        int counterD = sCounterC + 43;
                        sCounterD = counterD % 128;
                        if (Stub.getDefaultImpl() != null) {
                            counterD = sCounterC + 77;
                            sCounterD = counterD % 128;
                            // The fallback receives the original arguments, not the parcelled
                            // copy.
                            Stub.getDefaultImpl().sendBroadcast(broadcast, isSystem);
                            if (counterD % 2 == 0) {
                                throw null;
                            }
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                int counterC = sCounterD + 119;
                sCounterC = counterC % 128;
                int i = counterC % 2;
            }
        }
    }

    /**
     * filterList travels as a string array and listener as a strong binder. The listener binder is
     * the value that is later passed to unregisterReceiver.
     */
    void registerReceiver(String[] filterList, IBinder listener) throws
            RemoteException;

    void unregisterReceiver(IBinder listener) throws RemoteException;

    /**
     * broadcast may be null, because the Proxy and Stub encode a null Intent with a 0 flag.
     */
    void sendBroadcast(Intent broadcast, boolean isSystem) throws
            RemoteException;

    /**
     * No-op implementation of the interface: its methods do not use their arguments and send
     * nothing, so it can serve as a fallback passed to Stub.setDefaultImpl.
     */
    class Default implements IBroadcastManager {

        /**
         * These counters belong to Default alone and are separate from the counters in Stub and
         * Proxy.
         */
        private static int sCounterE = 1;
        private static int sCounterF;

        @Override
        public IBinder asBinder() {
            // Worked example with sCounterF at its initial 0: counterF = 17, which is odd, so the
            // method returns null because no binder backs this implementation.
            int counterF = sCounterF + 17;
            sCounterE = counterF % 128;
            if (counterF % 2 != 0) {
                return null;
            }
            throw null;
        }

        @Override
        public void registerReceiver(String[] filterList, IBinder listener)
                throws RemoteException {
            // Only the counters change here, and the filter list and listener are ignored.
            int counterF = sCounterE + 103;
            sCounterF = counterF % 128;
            int i = counterF % 2;
        }

        @Override
        public void unregisterReceiver(IBinder listener)
                throws RemoteException {
            // The listener is ignored, so nothing is removed anywhere.
            int counterE = sCounterF + 25;
            sCounterE = counterE % 128;
            int i = counterE % 2;
        }

        @Override
        public void sendBroadcast(Intent broadcast, boolean isSystem)
                throws RemoteException {
            // The Intent and flag are not delivered anywhere, and only the counter state changes.
            int counterE = sCounterF + 17;
            sCounterE = counterE % 128;
            if ((counterE % 2 == 0)) {
                int i = 78 / 0;
            }
        }
    }
}
