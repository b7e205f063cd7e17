/*
 * Defines a Binder IPC contract with three shortcut operations for a package: pin one shortcut,
 * add dynamic shortcuts, and fetch the dynamic shortcuts. It also supplies both ends of each call.
 * A caller turns an IBinder into the interface with Stub.asInterface, which returns the local
 * object when the binder lives in this process and otherwise wraps it in a Proxy. Proxy writes the
 * interface token, the package name and optional arguments into a Parcel and sends them under one
 * of three transaction codes. Stub.onTransact on the receiving side reads them back in the same
 * order and calls the abstract method. When a transact call reports the code unhandled, Proxy asks
 * a process-wide default implementation, which setDefaultImpl can install once.
 */
package com.calvitia.sdk.server.virtualservice.pm.shortcut;

import android.content.IntentSender;
import android.content.pm.ParceledListSlice;
import android.content.pm.ShortcutInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IShortcutManager extends IInterface{
    /**
     * Every request starts with the package name; shortcut and callback may be null, and the wire
     * format records that as a zero presence int.
     */
    boolean requestPinShortcut(String packageName, ShortcutInfo shortcut, IntentSender callback) throws RemoteException;
    /**
     * A null list is legal on the wire and reaches the implementation as null.
     */
    boolean addDynamicShortcuts(String packageName, ParceledListSlice<ShortcutInfo> shortcutInfoList) throws RemoteException;
    /**
     * The result may be null, which travels as a zero presence int and comes back to the caller as
     * null.
     */
    ParceledListSlice<ShortcutInfo> getDynamicShortcuts(String packageName) throws RemoteException;

    /**
     * This is the receiving half: a concrete subclass implements the three methods, and the
     * constructor registers it so same-process lookups skip parceling.
     */
    abstract class Stub extends Binder implements IShortcutManager {
        // Counters that only steer the obfuscated control flow; odd/even states may end in a deliberate throw.
        private static int sSeqA;
        private static int sSeqB = 1;
        /**
         * Proxy writes this token first in every request and onTransact checks it with
         * enforceInterface, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.pm.shortcut.IShortcutManager";
        /**
         * The codes must match on both sides; they begin at 1, the value of
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        public static final int TRANSACTION_requestPinShortcut = 1;
        public static final int TRANSACTION_addDynamicShortcuts = 2;
        public static final int TRANSACTION_getDynamicShortcuts = 3;

        public Stub() {
            // attachInterface stores this object under DESCRIPTOR, which is what lets
            // queryLocalInterface in asInterface hand it back directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static IShortcutManager asInterface(IBinder binder) {
            if (binder == null) {
                int i = sSeqA + 33;
                sSeqB = i % 128;
                if (i % 2 != 0) {
                    return null;
                }
                throw null;
            }
            // queryLocalInterface returns non-null only for a binder in this process that was
            // attached under the same descriptor.
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null) {
                int i = sSeqB;
                int i2 = (i ^ 43) + ((i & 43) << 1);
                sSeqA = i2 % 128;
                // A local interface of another type falls through to the Proxy branch instead of
                // being cast.
                if (queryLocalInterface instanceof IShortcutManager) {
                    int i3 = i + 11;
                    sSeqA = i3 % 128;
                    IShortcutManager manager = (IShortcutManager) queryLocalInterface;
                    int i4 = ((i | 125) << 1) - (i ^ 125);
                    sSeqA = i4 % 128;
                    if (i4 % 2 == 0) {
                        return manager;
                    }
                    throw null;
                }
            }
            // Any binder not resolved locally is wrapped here; a fresh Proxy is built on every
            // call and nothing is cached.
            Proxy proxy = new Proxy(binder);
            int i5 = sSeqB + 60 - 1;
            sSeqA = i5 % 128;
            return proxy;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            int i = sSeqA;
            int i2 = ((i | 21) << 1) - (i ^ 21);
            sSeqB = i2 % 128;
            int i3 = i + 75;
            sSeqB = i3 % 128;
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int i = sSeqA;
            int i2 = (i ^ 97) + ((i & 97) << 1);
            sSeqB = i2 % 128;
            if (code != TRANSACTION_requestPinShortcut) {
                int i3 = (i ^ 67) + ((i & 67) << 1);
                sSeqB = i3 % 128;
                if (code != TRANSACTION_addDynamicShortcuts) {
                    if (code != TRANSACTION_getDynamicShortcuts) {
                        int i4 = ((i | 47) << 1) - (i ^ 47);
                        sSeqB = i4 % 128;
                        if (code != IBinder.INTERFACE_TRANSACTION) {
                            i += 111;
                            sSeqB = i % 128;
                            if (i % 2 != 0) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            super.onTransact(code, data, reply, flags);
                            throw null;
                        }
                        // INTERFACE_TRANSACTION is the framework's descriptor query; replying with
                        // DESCRIPTOR lets a remote peer learn which interface this binder serves.
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    // enforceInterface consumes the token Proxy wrote and throws SecurityException
                    // if the parcel carries a different descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    ParceledListSlice<ShortcutInfo> dynamicShortcuts = getDynamicShortcuts(data.readString());
                    // The status header must come before the payload, because Proxy calls
                    // readException first; writing them in the other order would make the client
                    // read data as status.
                    reply.writeNoException();
                    if (dynamicShortcuts != null) {
                        // The presence int 1 tells Proxy a slice follows, and the flag value 1
                        // passed to writeToParcel is PARCELABLE_WRITE_RETURN_VALUE; a null result
                        // is sent as a lone 0.
                        reply.writeInt(1);
                        dynamicShortcuts.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                        int i9 = sSeqB;
                        int i10 = (i9 ^ 73) + ((i9 & 73) << 1);
                        sSeqA = i10 % 128;
                    }
                    int i11 = sSeqB + 48 - 1;
                    sSeqA = i11 % 128;
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                ParceledListSlice<ShortcutInfo> shortcutInfoList = null;
                // A non-zero int means Proxy wrote a slice right after it; 0 leaves
                // shortcutInfoList null for the implementation.
                if (data.readInt() != 0) {
                    int i12 = sSeqB + 107;
                    sSeqA = i12 % 128;
                    if (i12 % 2 != 0) {
                        ParceledListSlice.CREATOR.createFromParcel(data);
                        throw null;
                    }
                    shortcutInfoList = ParceledListSlice.CREATOR.createFromParcel(data);
                } else {
                    int i13 = sSeqB;
                    int i14 = (i13 ^ 49) + ((i13 & 49) << 1);
                    sSeqA = i14 % 128;
                }
                boolean addDynamicShortcuts = addDynamicShortcuts(packageName, shortcutInfoList);
                reply.writeNoException();
                // The boolean travels as 1 or 0, and Proxy treats any non-zero int as true.
                reply.writeInt(addDynamicShortcuts ? 1 : 0);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            String packageName = data.readString();
            ShortcutInfo shortcut;
            // There are two presence flags, the first for the shortcut and the second for the
            // callback. Each object's bytes sit right after its own flag, so the callback flag is
            // read only after the shortcut body is consumed.
            if (data.readInt() != 0) {
                int i15 = sSeqB + 116 - 1;
                sSeqA = i15 % 128;
                if (i15 % 2 != 0) {
                    ShortcutInfo.CREATOR.createFromParcel(data);
                    throw null;
                }
                shortcut = ShortcutInfo.CREATOR.createFromParcel(data);
            } else {
                shortcut = null;
            }
            IntentSender callback = null;
            // The callback stays null when its flag is 0, and the implementation receives null.
            if (data.readInt() != 0) {
                int i16 = sSeqB;
                int i17 = (i16 & 5) + (i16 | 5);
                sSeqA = i17 % 128;
                if (i17 % 2 != 0) {
                    IntentSender.CREATOR.createFromParcel(data);
                    throw null;
                }
                callback = IntentSender.CREATOR.createFromParcel(data);
            }
            boolean requestPinShortcut = requestPinShortcut(packageName, shortcut, callback);
            reply.writeNoException();
            reply.writeInt(requestPinShortcut ? 1 : 0);
            return true;
        }

        /**
         * Reads the static field on Proxy, which is null until setDefaultImpl stores an
         * implementation.
         */
        public static IShortcutManager getDefaultImpl() {
            int i = sSeqB + 28 - 1;
            sSeqA = i % 128;
            IShortcutManager defaultImpl = Proxy.sDefaultImpl;
            int i2 = sSeqA;
            int i3 = (i2 & 27) + (i2 | 27);
            sSeqB = i3 % 128;
            return defaultImpl;
        }

        /**
         * Installs the fallback that Proxy uses when a transaction goes unhandled. A second
         * install throws IllegalStateException, and passing null stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IShortcutManager impl) {
            int i = sSeqA + 106 - 1;
            sSeqB = i % 128;
            // The already-set check runs before the null check, so even a null argument throws
            // once a default exists.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            int i2 = sSeqA;
            int i3 = ((i2 | 111) << 1) - (i2 ^ 111);
            int i4 = i3 % 128;
            sSeqB = i4;
            if (impl == null) {
                int i5 = ((i2 | 1) << 1) - (i2 ^ 1);
                sSeqB = i5 % 128;
                return false;
            }
            int i6 = ((i4 | 109) << 1) - (i4 ^ 109);
            sSeqA = i6 % 128;
            boolean odd = i6 % 2 != 0;
            // Once stored, this implementation is shared by every Proxy in the process.
            Proxy.sDefaultImpl = impl;
            boolean result = !odd;
            int i7 = sSeqB;
            int i8 = (i7 & 77) + (i7 | 77);
            sSeqA = i8 % 128;
            return result;
        }

        /**
         * This is the client half holding the remote binder. Each call obtains two Parcels and
         * recycles them in finally, even when transact, readException or the default
         * implementation throws.
         */
        public static class Proxy implements IShortcutManager {
            private static int sSeqA;
            private static int sSeqB = 1;
            /**
             * Shared by all Proxy instances and read through Stub.getDefaultImpl only after
             * transact returns false.
             */
            public static IShortcutManager sDefaultImpl;
            /**
             * This is the binder given to asInterface; every transaction in this class goes
             * through it.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                int i = sSeqA + 41;
                int i2 = sSeqB = i % 128;
                IBinder iBinder = this.mRemote;
                int i3 = i2 + 111;
                sSeqA = i3 % 128;
                if (i3 % 2 == 0) {
                    return iBinder;
                }
                throw null;
            }

            public String getInterfaceDescriptor() {
                int i = sSeqA;
                int i2 = i + 63;
                sSeqB = i2 % 128;
                if (i2 % 2 != 0) {
                    i += 79;
                    sSeqB = i % 128;
                    if (i % 2 != 0) {
                        return IShortcutManager.Stub.DESCRIPTOR;
                    }
                    throw null;
                }
                throw null;
            }

            @Override // com.calvitia.sdk.server.virtualservice.pm.shortcut.IShortcutManager
            public boolean requestPinShortcut(String packageName, ShortcutInfo shortcut, IntentSender callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IShortcutManager.Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    if (shortcut != null) {
                        int i = sSeqA + 89;
                        sSeqB = i % 128;
                        if (i % 2 == 0) {
                            data.writeInt(0);
                        } else {
                            data.writeInt(1);
                        }
                        // The shortcut body follows its presence int immediately, with write flags
                        // 0.
                        shortcut.writeToParcel(data, 0);
                    } else {
                        // A null shortcut is sent as a lone 0, so onTransact passes null to the
                        // implementation.
                        data.writeInt(0);
                    }
                    if (callback != null) {
                        int i2 = sSeqA + 115;
                        sSeqB = i2 % 128;
                        if (i2 % 2 == 0) {
                            data.writeInt(0);
                        } else {
                            data.writeInt(1);
                        }
                        callback.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the receiver did not handle the code. In that
                    // case an installed default implementation answers instead of the remote side;
                    // with none installed, execution falls through to read the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_requestPinShortcut, data, reply, 0)) {
                        int i3 = sSeqB + 57;
                        sSeqA = i3 % 128;
                        if (i3 % 2 != 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().requestPinShortcut(packageName, shortcut, callback);
                        }
                    }
                    // readException rethrows an exception the receiving side recorded in the
                    // reply; otherwise it just consumes the status header that precedes the
                    // result.
                    reply.readException();
                    // Any non-zero int counts as true, matching the 1 or 0 that onTransact writes.
                    boolean result = reply.readInt() != 0;
                    if (result) {
                        int i4 = sSeqB + 97;
                        sSeqA = i4 % 128;
                    }
                    return result;
                } finally {
                    // Recycling returns both Parcels to the pool after the return value is
                    // computed, including on the default-implementation path.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.pm.shortcut.IShortcutManager
            public boolean addDynamicShortcuts(String packageName, ParceledListSlice<ShortcutInfo> shortcutInfoList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IShortcutManager.Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    // A non-null list is sent as presence int 1 followed by the slice; null
                    // becomes a lone 0, matching the readInt check in onTransact.
                    if (shortcutInfoList != null) {
                        data.writeInt(1);
                        shortcutInfoList.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_addDynamicShortcuts, data, reply, 0)) {
                        int i = sSeqA + 19;
                        sSeqB = i % 128;
                        // This is reached only when the receiver left the code unhandled; the
                        // default implementation's answer replaces reading the reply.
                        if (Stub.getDefaultImpl() != null) {
                            boolean addDynamicShortcuts = Stub.getDefaultImpl().addDynamicShortcuts(packageName, shortcutInfoList);
                            int i2 = sSeqB + 25;
                            sSeqA = i2 % 128;
                            if (i2 % 2 == 0) {
                                return addDynamicShortcuts;
                            }
                            throw null;
                        }
                    }
                    // When transact succeeded, the reply holds the status header and then the 1 or
                    // 0 result.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.virtualservice.pm.shortcut.IShortcutManager
            public ParceledListSlice<ShortcutInfo> getDynamicShortcuts(String packageName) throws RemoteException {
                int i = sSeqA + 115;
                sSeqB = i % 128;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IShortcutManager.Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    // Because of the short-circuit &&, getDefaultImpl is consulted only when
                    // transact returned false; a handled call goes straight to reading the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getDynamicShortcuts, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        int i2 = sSeqA + 73;
                        sSeqB = i2 % 128;
                        if (i2 % 2 != 0) {
                            return Stub.getDefaultImpl().getDynamicShortcuts(packageName);
                        }
                        Stub.getDefaultImpl().getDynamicShortcuts(packageName);
                        throw null;
                    }
                    reply.readException();
                    // A non-zero presence int means a slice follows, mirroring how onTransact
                    // writes 1 before a non-null result; 0 yields null.
                    ParceledListSlice<ShortcutInfo> parceledListSlice = reply.readInt() != 0
                            ? ParceledListSlice.CREATOR.createFromParcel(reply) : null;
                    int i3 = sSeqB + 17;
                    sSeqA = i3 % 128;
                    if (i3 % 2 == 0) {
                        return parceledListSlice;
                    }
                    throw null;
                } finally {
                    // Recycle runs after the slice has been rebuilt from reply, so the returned
                    // object no longer depends on that Parcel.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Default ignores every argument and, on its returning paths, answers false for the two
     * boolean calls and null for the list and the binder. That shape makes it usable as the
     * fallback given to setDefaultImpl.
     */
    class Default implements IShortcutManager {
        private static int sSeqA;
        private static int sSeqB = 1;

        @Override
        public boolean requestPinShortcut(String packageName, ShortcutInfo shortcut, IntentSender callback) throws RemoteException {
            int i = sSeqA + 95;
            sSeqB = i % 128;
            // Pinning always reports false here, so a caller falling back to Default sees the
            // request as not accepted.
            return false;
        }

        @Override
        public boolean addDynamicShortcuts(String packageName, ParceledListSlice<ShortcutInfo> shortcutInfoList) throws RemoteException {
            int i = sSeqB + 81;
            int i2 = sSeqA = i % 128;
            int i3 = i2 + 103;
            sSeqB = i3 % 128;
            if (i3 % 2 != 0) {
                return false;
            }
            throw null;
        }

        @Override
        public ParceledListSlice<ShortcutInfo> getDynamicShortcuts(String packageName) throws RemoteException {
            int i = sSeqA;
            int i2 = i + 41;
            sSeqB = i2 % 128;
            if (i2 % 2 == 0) {
                int divideByZero = 57 / 0;
            }
            i += 67;
            sSeqB = i % 128;
            // Returning null matches the wire meaning of presence int 0, so a caller cannot tell
            // this answer from an empty remote result.
            return null;
        }

        @Override
        public IBinder asBinder() {
            int i = sSeqB;
            int i2 = i + 95;
            sSeqA = i2 % 128;
            int i3 = i + 111;
            sSeqA = i3 % 128;
            if (i3 % 2 == 0) {
                // Having no binder, Default cannot be sent across processes; on this path asBinder
                // returns null.
                return null;
            }
            int divideByZero = 5 / 0;
            return null;
        }
    }
}
