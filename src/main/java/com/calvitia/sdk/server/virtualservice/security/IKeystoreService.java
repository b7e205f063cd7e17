/*
 * Defines a binder interface with three remote calls (list, del and insert) and the plumbing
 * around it. Stub.asInterface turns an IBinder into either the local implementation or a Proxy.
 * Proxy writes the interface token and the arguments into a Parcel and calls transact with a
 * transaction code. Stub.onTransact on the receiving side checks the token, reads the arguments
 * back in the same order and calls a method. When transact returns false, Proxy passes the call to
 * the fallback implementation registered once through setDefaultImpl. Default, Stub and Proxy each
 * keep their own static counters, sIndex and sState, which most methods update modulo 128; their
 * parity decides some branches.
 */
package com.calvitia.sdk.server.virtualservice.security;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Keystore Service
 *
 */
public interface IKeystoreService extends IInterface {
    /**
     * Over binder the arguments travel as a string array, an int and a string, in that order, and
     * the reply carries a string array; Stub uses transaction code 1 for this call.
     */
    String[] list(String[] uids, int type, String packageName) throws RemoteException;

    /**
     * On the Stub side the arguments are read as string, int, string, the same order Proxy writes
     * them.
     */
    void del(String packageName, int userId, String callingPackage) throws RemoteException;

    /**
     * Carries the same argument shape as del: string, int, string.
     */
    void insert(String packageName, int userId, String callingPackage) throws RemoteException;

    /**
     * Implementation that does nothing: list and asBinder return null, and insert ignores its
     * arguments.
     */
    class Default implements IKeystoreService {
        /**
         * sIndex starts at 1 and sState at 0; in Default, sState is only read and never assigned,
         * so it stays 0.
         */
        private static int sIndex = 1;
        private static int sState;

        @Override
        public String[] list(String[] uids, int type, String packageName) throws RemoteException {
            // With sState at 0, index is 5 and index2 is 99, which is odd, so the method returns
            // null.
            int state = sState;
            int index = state + 5;
            sIndex = index % 128;
            int i = index % 2;
            int index2 = state + 99;
            sIndex = index2 % 128;
            if (index2 % 2 == 0) {
                try {
                    int unused = 9 / 0;
                    return null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            return null;
        }

        @Override
        public void del(String packageName, int userId, String callingPackage) throws RemoteException {
            // With sState at 0, index is 123, which is odd, so the call returns without doing
            // anything.
            int index = sState + 123;
            sIndex = index % 128;
            if (index % 2 != 0) {
                return;
            }
            throw null;
        }

        @Override
        public void insert(String packageName, int userId, String callingPackage) throws RemoteException {
            // Only sIndex changes, to 91; the arguments are not used.
            int index = sState + 91;
            sIndex = index % 128;
            int i = index % 2;
        }

        @Override
        public IBinder asBinder() {
            // With sState at 0, index is 101 and state becomes 107, both odd, so this returns
            // null: a Default instance has no binder.
            int state = sState;
            int index = state + 101;
            sIndex = index % 128;
            if (index % 2 != 0) {
                state += 107;
                sIndex = state % 128;
                if (state % 2 != 0) {
                    return null;
                }
                try {
                    int unused = 36 / 0;
                    return null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            throw null;
        }
    }

    /**
     * Server-side base class. A subclass supplies list, del and insert, the constructor registers
     * it under DESCRIPTOR, and onTransact turns incoming parcels into calls on those methods.
     */
    abstract class Stub extends Binder implements IKeystoreService {
        /**
         * The token written first into every request and checked by enforceInterface. It also keys
         * attachInterface and queryLocalInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.security.IKeystoreService";
        /**
         * Proxy passes these numbers to transact and onTransact compares against them, so both
         * must agree.
         */
        public static final int TRANSACTION_del = 3;
        public static final int TRANSACTION_insert = 2;
        public static final int TRANSACTION_list = 1;
        private static int sIndex = 1;
        private static int sState;

        public Stub() {
            // Registers this object so that queryLocalInterface(DESCRIPTOR) on it returns the
            // object itself, which lets asInterface skip the Proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder belongs to this process; otherwise it returns a
         * Proxy that marshals every call over the binder.
         */
        public static IKeystoreService asInterface(IBinder obj) {
            int state = sState;
            // ((a | b) << 1) - (a ^ b) equals a + b, so index is sState + 45; for sState 0 that is
            // 90 - 45 = 45.
            int index = ((state | 45) << 1) - (state ^ 45);
            sIndex = index % 128;
            int i = index % 2;
            if (obj == null) {
                state += 59;
                int index2 = state % 128;
                sIndex = index2;
                if (state % 2 != 0) {
                    index2 += 17;
                    sState = index2 % 128;
                    int i2 = index2 % 2;
                    return null;
                }
                throw null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR only for a local
            // Binder; for a remote binder it returns null and the code falls through to wrapping
            // obj.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null) {
                int index3 = sIndex;
                // (a & b) + (a | b) is another way of writing a + b, so this is sIndex + 23.
                int state2 = (index3 & 23) + (index3 | 23);
                int state3 = state2 % 128;
                sState = state3;
                boolean isService;
                if (state2 % 2 != 0) {
                    isService = iInterface instanceof IKeystoreService;
                    int unused = 51 / 0;
                } else {
                    isService = iInterface instanceof IKeystoreService;
                }
                // Only an attached object that implements IKeystoreService is returned directly;
                // anything else is still wrapped in a Proxy.
                if (isService) {
                    state3 += 44;
                    int index4 = state3 - 1;
                    sIndex = index4 % 128;
                    int i3 = index4 % 2;
                    return (IKeystoreService) iInterface;
                }
            }
            // Each call builds a new Proxy; nothing is cached.
            Proxy proxy = new Proxy(obj);
            int state4 = sState;
            // (a ^ b) + ((a & b) << 1) also equals a + b: for sState 3, 3 ^ 41 is 42 and (3 & 41)
            // << 1 is 2, giving 44.
            int index5 = (state4 ^ 41) + ((state4 & 41) << 1);
            sIndex = index5 % 128;
            if (index5 % 2 != 0) {
                return proxy;
            }
            try {
                int unused = 96 / 0;
                return proxy;
            } catch (Throwable th) {
                throw th;
            }
        }

        /**
         * Reads the fallback stored in Proxy.sDefaultImpl, which the Proxy methods call when
         * transact returns false.
         */
        public static IKeystoreService getDefaultImpl() {
            int state = sState;
            int index = (state ^ 77) + ((state & 77) << 1);
            sIndex = index % 128;
            if (index % 2 != 0) {
                IKeystoreService impl = Proxy.sDefaultImpl;
                int state2 = sIndex + 118 - 1;
                sState = state2 % 128;
                int i = state2 % 2;
                return impl;
            }
            throw null;
        }

        @Override
        public IBinder asBinder() {
            int state = sState;
            int index = (state & 79) + (state | 79);
            sIndex = index % 128;
            if (index % 2 != 0) {
                return this;
            }
            throw null;
        }

        /**
         * Installs the fallback at most once. A call made after a successful one throws
         * IllegalStateException. A null argument leaves the slot empty and returns false, so a
         * later call can still succeed.
         */
        public static boolean setDefaultImpl(IKeystoreService impl) {
            int state = sState;
            int index = (state ^ 43) + ((state & 43) << 1);
            sIndex = index % 128;
            int i = index % 2;
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            int state2 = sState;
            int index2 = state2 + 81;
            sIndex = index2 % 128;
            int i2 = index2 % 2;
            if (impl != null) {
                state2 += 20;
                int index3 = state2 - 1;
                sIndex = index3 % 128;
                int i3 = index3 % 2;
                Proxy.sDefaultImpl = impl;
                return true;
            }
            state2 += 53;
            sIndex = state2 % 128;
            int i4 = state2 % 2;
            return false;
        }

        /**
         * Each handled branch first calls enforceInterface, which checks the token that Proxy
         * wrote, and then reads the arguments in the order Proxy wrote them. writeNoException has
         * to come before any result so that Proxy's readException and createStringArray stay
         * aligned.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int index = sIndex;
            int state = (index & 77) + (index | 77);
            sState = state % 128;
            int i = state % 2;
            if (code != TRANSACTION_list) {
                index += 28;
                int index2 = index - 1;
                int state2 = index2 % 128;
                sState = state2;
                if (index2 % 2 != 0 ? code != TRANSACTION_del : code != TRANSACTION_insert) {
                    int index3 = state2 + 71;
                    sIndex = index3 % 128;
                    int i2 = index3 % 2;
                    // Reads string, int, string, matching the write order in Proxy.del, and
                    // replies with only the exception header.
                    if (code == TRANSACTION_del) {
                        data.enforceInterface(DESCRIPTOR);
                        del(data.readString(), data.readInt(), data.readString());
                        reply.writeNoException();
                        int index4 = sState + 66 - 1;
                        sIndex = index4 % 128;
                        if (index4 % 2 == 0) {
                            try {
                                int unused = 58 / 0;
                                return true;
                            } catch (Throwable th) {
                                throw th;
                            }
                        }
                        return true;
                    }
                    int index5 = (state2 & 109) + (state2 | 109);
                    sIndex = index5 % 128;
                    if (index5 % 2 != 0) {
                        // Answers the standard interface-descriptor query with DESCRIPTOR; any
                        // other code goes to Binder.onTransact, and its result is returned.
                        if (code != IBinder.INTERFACE_TRANSACTION) {
                            boolean result = super.onTransact(code, data, reply, flags);
                            int index6 = sState + 126 - 1;
                            sIndex = index6 % 128;
                            int i3 = index6 % 2;
                            return result;
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    throw null;
                }
                // Reads the arguments in the order Proxy.insert writes them and replies with the
                // exception header and nothing else.
                data.enforceInterface(DESCRIPTOR);
                insert(data.readString(), data.readInt(), data.readString());
                reply.writeNoException();
                int state3 = sState;
                int index7 = (state3 & 85) + (state3 | 85);
                sIndex = index7 % 128;
                if (index7 % 2 != 0) {
                    return true;
                }
                throw null;
            } else {
                // Reads a string array, an int and a string, as Proxy.list writes them; the reply
                // holds the exception header followed by the returned array.
                data.enforceInterface(DESCRIPTOR);
                String[] _result = list(data.createStringArray(), data.readInt(), data.readString());
                reply.writeNoException();
                reply.writeStringArray(_result);
                return true;
            }
        }

        /**
         * Client-side wrapper around a remote IBinder. Each call obtains two Parcels, writes
         * DESCRIPTOR and the arguments, calls transact, and recycles both parcels in finally, even
         * when the call goes to the fallback.
         */
        public static class Proxy implements IKeystoreService {
            /**
             * Set only through Stub.setDefaultImpl and used only when transact returns false.
             */
            public static IKeystoreService sDefaultImpl;
            private IBinder mRemote;
            private static int sIndex = 1;
            private static int sState;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                int index = sIndex;
                int state = index + 1;
                sState = state % 128;
                int i = state % 2;
                IBinder remote = this.mRemote;
                int state2 = index + 95;
                sState = state2 % 128;
                if (state2 % 2 == 0) {
                    return remote;
                }
                throw null;
            }

            public String getInterfaceDescriptor() {
                int state = sState + 117;
                int index = sIndex = state % 128;
                int i = state % 2;
                int state2 = index + 57;
                sState = state2 % 128;
                if (state2 % 2 == 0) {
                    return Stub.DESCRIPTOR;
                }
                throw null;
            }

            @Override
            public String[] list(String[] uids, int type, String packageName) throws RemoteException {
                int state = sState + 121;
                sIndex = state % 128;
                int i = state % 2;
                // obtain takes the Parcels from a pool, and they must be recycled exactly once;
                // the finally block below does that on every exit from the try.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String[] _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStringArray(uids);
                    _data.writeInt(type);
                    _data.writeString(packageName);
                    // Flag 0 makes this a blocking call that fills _reply. If transact returns
                    // false and a fallback is installed, the call is rerouted to it; with no
                    // fallback the code goes on to read _reply.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().list(uids, type, packageName);
                    }
                    // readException rethrows an exception written by the remote side; otherwise it
                    // consumes the header from writeNoException, so createStringArray reads the
                    // array that follows.
                    _reply.readException();
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int index = sIndex + 55;
                sState = index % 128;
                if (index % 2 == 0) {
                    return _result;
                }
                try {
                    int unused = 29 / 0;
                    return _result;
                } catch (Throwable th) {
                    throw th;
                }
            }

            @Override
            public void del(String packageName, int userId, String callingPackage) throws RemoteException {
                int index = sIndex + 13;
                sState = index % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The arguments go in as string, int, string, the order in which onTransact
                    // reads them back.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(userId);
                    _data.writeString(callingPackage);
                    boolean handled;
                    if (index % 2 != 0) {
                        // one-way call
                        handled = this.mRemote.transact(2, _data, _reply, 1);
                    } else {
                        handled = this.mRemote.transact(3, _data, _reply, 0);
                    }
                    // When transact reports the call as unhandled and a fallback exists, the
                    // fallback gets the same arguments and any exception it throws propagates;
                    // finally still recycles the parcels.
                    if (!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().del(packageName, userId, callingPackage);
                        int state = sIndex + 115;
                        sState = state % 128;
                        int i = state % 2;
                        return;
                    }
                    // Rethrows any exception the remote del reported; del returns nothing, so
                    // there is nothing else to read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void insert(String packageName, int userId, String callingPackage) throws RemoteException {
                int index = sIndex + 39;
                sState = index % 128;
                int i = index % 2;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(userId);
                    _data.writeString(callingPackage);
                    // Blocking call with code 2; the fallback path works as in del and returns
                    // before readException.
                    if (!this.mRemote.transact(2, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        int state = sIndex + 17;
                        sState = state % 128;
                        int i2 = state % 2;
                        Stub.getDefaultImpl().insert(packageName, userId, callingPackage);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int state2 = sIndex + 101;
                sState = state2 % 128;
                if (state2 % 2 != 0) {
                    try {
                        int unused = 23 / 0;
                        return;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
            }
        }
    }
}
