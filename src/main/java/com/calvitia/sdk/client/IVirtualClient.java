package com.calvitia.sdk.client;

import android.app.IInstrumentationWatcher;
import android.app.IUiAutomationConnection;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calvitia.sdk.server.virtualservice.am.RunningServiceInfoEx;

import java.util.List;

/**
 * Binder interface of a virtual client process, as the server sees it: the client's application
 * thread, the end of a broadcast that the client is delivering, its providers and services, and the
 * start of an instrumentation in it.
 */
public interface IVirtualClient extends IInterface {
    IBinder getAppThread() throws RemoteException;

    /**
     * True when this client held the pending broadcast of token and has now finished it.
     */
    boolean finishReceiver(IBinder token) throws RemoteException;

    IBinder acquireProviderClient(ProviderInfo info) throws RemoteException;

    boolean isAppRunning() throws RemoteException;

    List<RunningServiceInfoEx> getServices() throws RemoteException;

    void bindApplicationFromInstrumentation(String packageName, ApplicationInfo info, ComponentName name,
            Bundle arguments, IInstrumentationWatcher watcher, IUiAutomationConnection connection)
            throws RemoteException;

    abstract class Stub extends Binder implements IVirtualClient {
        private static final String DESCRIPTOR = "com.calvitia.sdk.client.IVirtualClient";
        static final int TRANSACTION_getAppThread = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_finishReceiver = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_acquireProviderClient = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isAppRunning = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getServices = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_bindApplicationFromInstrumentation = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVirtualClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVirtualClient) {
                return (IVirtualClient) local;
            }
            return new Proxy(obj);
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
                case TRANSACTION_getAppThread:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder thread = getAppThread();
                    reply.writeNoException();
                    reply.writeStrongBinder(thread);
                    return true;
                case TRANSACTION_finishReceiver:
                    data.enforceInterface(DESCRIPTOR);
                    boolean finished = finishReceiver(data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(finished ? 1 : 0);
                    return true;
                case TRANSACTION_acquireProviderClient:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder provider = acquireProviderClient(data.readTypedObject(ProviderInfo.CREATOR));
                    reply.writeNoException();
                    reply.writeStrongBinder(provider);
                    return true;
                case TRANSACTION_isAppRunning:
                    data.enforceInterface(DESCRIPTOR);
                    boolean running = isAppRunning();
                    reply.writeNoException();
                    reply.writeInt(running ? 1 : 0);
                    return true;
                case TRANSACTION_getServices:
                    data.enforceInterface(DESCRIPTOR);
                    List<RunningServiceInfoEx> services = getServices();
                    reply.writeNoException();
                    reply.writeTypedList(services);
                    return true;
                case TRANSACTION_bindApplicationFromInstrumentation:
                    data.enforceInterface(DESCRIPTOR);
                    bindApplicationFromInstrumentation(data.readString(), data.readTypedObject(ApplicationInfo.CREATOR),
                            data.readTypedObject(ComponentName.CREATOR), data.readBundle(getClass().getClassLoader()),
                            IInstrumentationWatcher.Stub.asInterface(data.readStrongBinder()),
                            IUiAutomationConnection.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements IVirtualClient {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder getAppThread() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAppThread, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean finishReceiver(IBinder token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(token);
                    mRemote.transact(TRANSACTION_finishReceiver, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder acquireProviderClient(ProviderInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedObject(info, 0);
                    mRemote.transact(TRANSACTION_acquireProviderClient, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAppRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isAppRunning, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<RunningServiceInfoEx> getServices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getServices, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(RunningServiceInfoEx.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void bindApplicationFromInstrumentation(String packageName, ApplicationInfo info,
                    ComponentName name, Bundle arguments, IInstrumentationWatcher watcher,
                    IUiAutomationConnection connection) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeTypedObject(info, 0);
                    data.writeTypedObject(name, 0);
                    data.writeBundle(arguments);
                    data.writeStrongBinder(watcher != null ? watcher.asBinder() : null);
                    data.writeStrongBinder(connection != null ? connection.asBinder() : null);
                    mRemote.transact(TRANSACTION_bindApplicationFromInstrumentation, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
