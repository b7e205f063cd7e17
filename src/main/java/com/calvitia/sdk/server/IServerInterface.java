/*
 * Defines a cross-process Binder contract with six calls, plus the Stub and Proxy pair that
 * carries them between processes. A server subclasses Stub and implements the six methods. Its
 * onTransact unpacks each incoming Parcel by transaction code and writes the result back. A client
 * passes the IBinder it received to Stub.asInterface, which returns the local object when caller
 * and server share a process, and a Proxy otherwise. Each Proxy method writes the interface token
 * and arguments, transacts, and reads the reply in matching order. When a transaction reports it
 * was not handled, the Proxy reroutes the call to a process-wide default implementation.
 */
package com.calvitia.sdk.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calvitia.sdk.event.IBinderEventCallback;

public interface IServerInterface extends IInterface {
    /**
     * Server-side base class. An implementation extends it, and the same object is both the local
     * interface and the Binder that remote callers reach.
     */
    abstract public static class Stub extends Binder implements IServerInterface {
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it and
            // asInterface returns it directly to callers in the same process, with no parcelling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder whose local interface is an IServerInterface is
         * returned as is. Any other binder is wrapped in a new Proxy on every call.
         */
        public static IServerInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IServerInterface) {
                return (IServerInterface) iInterface;
            }
            return new Proxy(binder);
        }

        public static IServerInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * One-shot setter. Once a default is stored, any further call throws
         * IllegalStateException. A null argument returns false and leaves the slot empty, so a
         * later call can still succeed.
         */
        public static boolean setDefaultImpl(IServerInterface impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Handled flag returned to the Binder framework. It stays true for the descriptor
            // query and the six known codes; only the fallback to super can change it.
            boolean z = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query, so a peer can learn which
                    // interface this binder speaks.
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    switch (code) {
                        case TRANSACTION_isAlive:
                            // Checks the token that Proxy wrote with writeInterfaceToken. A
                            // mismatch throws SecurityException before the implementation runs.
                            data.enforceInterface(DESCRIPTOR);
                            boolean _result = this.isAlive();
                            // writeNoException must come before the value, because Proxy calls
                            // readException before reading the result.
                            reply.writeNoException();
                            // Booleans travel as ints, 1 for true and 0 for false. Proxy treats
                            // any nonzero int as true.
                            reply.writeInt(((_result)?(1):(0)));
                            break;
                        case TRANSACTION_getPid:
                            data.enforceInterface(DESCRIPTOR);
                            int result = this.getPid();
                            reply.writeNoException();
                            reply.writeInt(result);
                            break;
                        case TRANSACTION_addBinderEventCallback:
                            data.enforceInterface(DESCRIPTOR);
                            // The received binder is converted through the callback interface's
                            // own asInterface before it reaches the implementation.
                            this.addBinderEventCallback(com.calvitia.sdk.event.IBinderEventCallback.Stub.asInterface(data.readStrongBinder()));
                            reply.writeNoException();
                            break;
                        case TRANSACTION_getServiceBinder:
                            data.enforceInterface(DESCRIPTOR);
                            IBinder _result2 = this.getServiceBinder(data.readString());
                            reply.writeNoException();
                            reply.writeStrongBinder(_result2);
                            break;
                        case TRANSACTION_registerService:
                            data.enforceInterface(DESCRIPTOR);
                            // Reads two strings in the order Proxy writes them, process name first
                            // and service name second. Swapping either side swaps the arguments.
                            this.registerService(data.readString(), data.readString());
                            reply.writeNoException();
                            break;
                        case TRANSACTION_isPrepared:
                            data.enforceInterface(DESCRIPTOR);
                            boolean _result4 = this.isPrepared();
                            reply.writeNoException();
                            reply.writeInt(((_result4)?(1):(0)));
                            break;
                        default:
                            // Unknown codes go to Binder.onTransact, and its result becomes this
                            // method's return value.
                            z = super.onTransact(code, data, reply, flags);
                            break;
                    }
                    break;
            }

            return z;
        }

        private static final String DESCRIPTOR = "com.calvitia.sdk.server.IServerInterface";
        /**
         * Codes are fixed offsets from FIRST_CALL_TRANSACTION. A client and server built
         * separately must agree on them, and reordering the list changes which method each code
         * reaches.
         */
        public static final int TRANSACTION_isAlive = (FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getPid = (FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_addBinderEventCallback = (FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_getServiceBinder = (FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_registerService = (FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_isPrepared = (FIRST_CALL_TRANSACTION + 5);

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements IServerInterface {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isAlive() throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes a two-way call that blocks until the reply Parcel is filled.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isAlive, data, reply, 0);
                    // A false status means the remote side did not handle the code. With a default
                    // set, the call goes to the default; with none set, execution falls through to
                    // readException and readInt on the reply.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return getDefaultImpl().isAlive();
                    }
                    reply.readException();
                    _result = 0 != reply.readInt();
                } finally {
                    // Both pooled Parcels are recycled in finally, so they return to the pool on
                    // an exception or an early return to the default.
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int getPid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPid, data, reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        int _result = getDefaultImpl().getPid();
                        return _result;
                    }
                    reply.readException();
                    int _result = reply.readInt();
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addBinderEventCallback(IBinderEventCallback callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, so no NullPointerException occurs
                    // on the client side.
                    data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addBinderEventCallback, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        getDefaultImpl().addBinderEventCallback(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder getServiceBinder(String name) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                android.os.IBinder _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getServiceBinder, data, reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return getDefaultImpl().getServiceBinder(name);
                    }
                    reply.readException();
                    // readStrongBinder gives the server's binder as seen from this process. For a
                    // remote server it is a proxy object, not the server's own instance.
                    _result = reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public void registerService(String processName, String serviceName) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(processName);
                    data.writeString(serviceName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_registerService, data, reply, 0);
                    // Same rule as the other methods, written as a positive branch: read the reply
                    // unless the call went unhandled and a default exists.
                    if (_status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().registerService(processName, serviceName);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPrepared() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isPrepared, data, reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        boolean _result = getDefaultImpl().isPrepared();
                        return _result;
                    }
                    reply.readException();
                    boolean _result = (0 != reply.readInt());
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Static, so one default is shared by every Proxy in the process. Stub.setDefaultImpl
             * writes it; Stub.getDefaultImpl reads it.
             */
            static public IServerInterface sDefaultImpl;
        }
    }

    /**
     * No-op implementation: queries return false, 0 or null, and the two registration calls do
     * nothing. Its asBinder returns null, so it cannot be sent across processes.
     */
    class Default implements IServerInterface {
        @Override
        public boolean isAlive() throws RemoteException {
            return false;
        }

        @Override
        public int getPid() throws RemoteException {
            return 0;
        }

        @Override
        public void addBinderEventCallback(com.calvitia.sdk.event.IBinderEventCallback callback) throws RemoteException {
        }

        @Override
        public IBinder getServiceBinder(String name) throws RemoteException {
            return null;
        }

        @Override
        public void registerService(String clientName, String serviceName) throws RemoteException {
        }

        @Override
        public boolean isPrepared() throws RemoteException {
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    public boolean isAlive() throws RemoteException;

    public int getPid() throws RemoteException;

    public void addBinderEventCallback(IBinderEventCallback callback) throws RemoteException;

    public IBinder getServiceBinder(String name) throws RemoteException;

    /**
     * Argument order is fixed by the wire format: processName is written before serviceName.
     */
    public void registerService(String processName, String serviceName) throws RemoteException;

    public boolean isPrepared() throws RemoteException;

}
