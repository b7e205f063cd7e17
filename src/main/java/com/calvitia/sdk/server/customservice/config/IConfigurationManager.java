/*
 * Lets processes read and write one global configuration context and per-package configurations
 * over Android binder IPC. Proxy packs each call's arguments into a Parcel and sends it through
 * transact; Stub.onTransact checks the interface token, unpacks the arguments in the same order,
 * calls the abstract method and writes the result into the reply. asInterface picks between the
 * object itself, when it lives in the caller's process, and a new Proxy. A nullable Parcelable is
 * always sent as an int flag, 1 or 0, followed by the object's fields only when the flag is 1. An
 * implementation stored once through setDefaultImpl answers proxy calls whose transact returns
 * false.
 */
package com.calvitia.sdk.server.customservice.config;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calvitia.sdk.model.ConfigurationContext;
import com.calvitia.sdk.model.PackageConfiguration;

/**
 * The contract both sides must agree on: two getters and two setters, where each setter carries a
 * persist flag that is sent as an int.
 */
public interface IConfigurationManager extends IInterface {
    ConfigurationContext getConfiguration() throws RemoteException;

    PackageConfiguration getPackageConfiguration(String packageName) throws RemoteException;

    void setConfiguration(ConfigurationContext configurationContext, boolean persist) throws RemoteException;

    void setPackageConfiguration(String packageName, PackageConfiguration packageConfiguration, boolean persist) throws RemoteException;

    /**
     * Server-side base class: a subclass supplies the four operations, and incoming transactions
     * reach them through onTransact.
     */
    public static abstract class Stub extends Binder implements IConfigurationManager {
        /**
         * Written first into every request and checked by enforceInterface on receipt, so both
         * sides must use exactly this string; on a mismatch enforceInterface throws
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.customservice.config.IConfigurationManager";
        /**
         * These codes are the wire contract, but onTransact compares against the literals 1 to 4
         * rather than these constants, so a change to a code must be made in both places.
         */
        public static final int TRANSACTION_getConfiguration = 2;
        public static final int TRANSACTION_getPackageConfiguration = 4;
        public static final int TRANSACTION_setConfiguration = 1;
        public static final int TRANSACTION_setPackageConfiguration = 3;
        // Counters changed on every call; their parity selects the branch taken.
        private static int sOpCount = 1;
        private static int sOpState;

        public Stub() {
            // Registering under the descriptor makes queryLocalInterface return this object in its
            // own process, which is how asInterface avoids a Proxy for same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder received from elsewhere into an IConfigurationManager: a local
         * implementation is returned directly, and anything else is wrapped in a Proxy so that
         * every call goes through transact.
         */
        public static IConfigurationManager asInterface(IBinder obj) {
            if (obj == null) {
                int i = sOpState;
                int i2 = (i & 81) + (i | 81);
                sOpCount = i2 % 128;
                if (i2 % 2 != 0) {
                    return null;
                }
                throw null;
            }
            // Non-null only when the binder was set up with attachInterface under this same
            // descriptor in the current process.
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null) {
                int i3 = sOpState;
                int i4 = ((i3 | 81) << 1) - (i3 ^ 81);
                int i5 = i4 % 128;
                sOpCount = i5;
                int i6 = i4 % 2;
                // A local object registered under this descriptor but not implementing the
                // interface falls through, and the binder is wrapped in a Proxy instead.
                if (queryLocalInterface instanceof IConfigurationManager) {
                    int i7 = ((i5 | 113) << 1) - (i5 ^ 113);
                    sOpState = i7 % 128;
                    int i8 = i7 % 2;
                    IConfigurationManager iConfigurationManager = (IConfigurationManager) queryLocalInterface;
                    int i9 = (i5 + 44) - 1;
                    sOpState = i9 % 128;
                    if (i9 % 2 == 0) {
                        return iConfigurationManager;
                    }
                    throw null;
                }
            }
            // Reached for remote binders, and for local ones that failed the instanceof test
            // above.
            Proxy proxy = new Proxy(obj);
            int i10 = (sOpState + 40) - 1;
            sOpCount = i10 % 128;
            if (i10 % 2 != 0) {
                return proxy;
            }
            int i11 = 2 / 0;
            return proxy;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself a Binder, so it is its own binder.
            int i = sOpCount;
            int i2 = ((i | 113) << 1) - (i ^ 113);
            sOpState = i2 % 128;
            if (i2 % 2 == 0) {
                return this;
            }
            throw null;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays false unless the incoming persist int is non-zero, so a missing true flag
            // means no persistence.
            boolean persist = false;
            // INTERFACE_TRANSACTION is answered with the descriptor and
            // no interface check, so callers can ask which interface this binder serves.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                int i3 = (sOpCount + 104) - 1;
                sOpState = i3 % 128;
                int i4 = i3 % 2;
                PackageConfiguration packageConfiguration = null;
                ConfigurationContext configurationContext = null;
                // Dispatch by code: 1 setConfiguration, 2 getConfiguration, 3
                // setPackageConfiguration, 4 getPackageConfiguration; all other codes go to
                // Binder.onTransact.
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            if (code != 4) {
                                // Binder.onTransact handles the system codes and returns false for
                                // codes it does not know, and that false goes back to the caller's
                                // transact.
                                boolean onTransact = super.onTransact(code, data, reply, flags);
                                int i5 = sOpCount;
                                int i6 = (i5 & 73) + (i5 | 73);
                                sOpState = i6 % 128;
                                if (i6 % 2 == 0) {
                                    return onTransact;
                                }
                                throw null;
                            }
                            // Must be the first read: it consumes the token written by
                            // writeInterfaceToken, leaving the package-name string as the next
                            // item.
                            data.enforceInterface(DESCRIPTOR);
                            PackageConfiguration result = getPackageConfiguration(data.readString());
                            // The exception header has to come before any payload because Proxy
                            // calls readException before it reads the result.
                            reply.writeNoException();
                            // A null result is sent as a single 0; the proxy reads that 0 and
                            // returns null without reading any fields.
                            if (result == null) {
                                reply.writeInt(0);
                            } else {
                                int i7 = sOpState;
                                int i8 = ((i7 | 71) << 1) - (i7 ^ 71);
                                sOpCount = i8 % 128;
                                int i9 = i8 % 2;
                                reply.writeInt(1);
                                // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells
                                // the object it is being written as a return value.
                                result.writeToParcel(reply, 1);
                            }
                            return true;
                        }
                        data.enforceInterface(DESCRIPTOR);
                        // Reads follow the proxy's write order exactly: package name, presence
                        // flag, optional object, then persist int.
                        String packageName = data.readString();
                        // A 0 flag leaves packageConfiguration null, so an implementation must
                        // accept a null configuration.
                        if (data.readInt() != 0) {
                            int i10 = sOpCount;
                            int i11 = ((i10 | 117) << 1) - (i10 ^ 117);
                            sOpState = i11 % 128;
                            int i12 = i11 % 2;
                            packageConfiguration = PackageConfiguration.CREATOR.createFromParcel(data);
                        }
                        // Read after the optional object, so when the flag was 1 the object's
                        // fields must be fully consumed first or this int would be misread.
                        if (data.readInt() != 0) {
                            int i13 = (sOpCount + 52) - 1;
                            sOpState = i13 % 128;
                            int i14 = i13 % 2;
                            persist = true;
                        }
                        setPackageConfiguration(packageName, packageConfiguration, persist);
                        reply.writeNoException();
                        int i15 = sOpState;
                        int i16 = (i15 & 33) + (i15 | 33);
                        sOpCount = i16 % 128;
                        int i17 = i16 % 2;
                        return true;
                    }
                    // Code 2 carries no arguments beyond the token.
                    data.enforceInterface(DESCRIPTOR);
                    ConfigurationContext configuration = getConfiguration();
                    reply.writeNoException();
                    if (configuration == null) {
                        reply.writeInt(0);
                        int i18 = sOpCount;
                        int i19 = ((i18 | 57) << 1) - (i18 ^ 57);
                        sOpState = i19 % 128;
                        int i20 = i19 % 2;
                    } else {
                        int i21 = (sOpState + 58) - 1;
                        sOpCount = i21 % 128;
                        int i22 = i21 % 2;
                        reply.writeInt(1);
                        configuration.writeToParcel(reply, 1);
                    }
                    return true;
                }
                // Code 1 layout: token, presence flag, optional ConfigurationContext, persist int.
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    int i23 = sOpCount + 109;
                    sOpState = i23 % 128;
                    configurationContext = ConfigurationContext.CREATOR.createFromParcel(data);
                    if (i23 % 2 != 0) {
                        int i24 = 99 / 0;
                    }
                }
                if (data.readInt() != 0) {
                    int i25 = sOpCount;
                    int i26 = ((i25 | 63) << 1) - (i25 ^ 63);
                    sOpState = i26 % 128;
                    int i27 = i26 % 2;
                    persist = true;
                }
                setConfiguration(configurationContext, persist);
                reply.writeNoException();
                return true;
            }
            // Answers which interface this binder implements; returning true marks the transaction
            // as handled.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Client side: each method obtains two parcels, writes the token and arguments, calls
         * transact with flags 0 so the call is synchronous, reads the exception header and result,
         * and recycles both parcels.
         */
        public static class Proxy implements IConfigurationManager {
            private static int sProxyCountA = 0;
            private static int sProxyCountB = 1;
            /**
             * Shared by all proxies; used only when transact returns false and this field is
             * non-null.
             */
            public static IConfigurationManager sDefaultImpl;
            /**
             * The binder that every call is sent to.
             */
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                int i = sProxyCountA + 85;
                int i2 = i % 128;
                sProxyCountB = i2;
                int i3 = i % 2;
                // A proxy has no binder of its own and hands back the remote one it wraps.
                IBinder iBinder = this.mRemote;
                int i4 = i2 + 35;
                sProxyCountA = i4 % 128;
                if (i4 % 2 == 0) {
                    return iBinder;
                }
                int i5 = 85 / 0;
                return iBinder;
            }

            public String getInterfaceDescriptor() {
                int i = sProxyCountA;
                int i2 = i + 17;
                sProxyCountB = i2 % 128;
                if (i2 % 2 == 0) {
                    int i3 = 89 / 0;
                }
                int i4 = i + 13;
                sProxyCountB = i4 % 128;
                if (i4 % 2 != 0) {
                    return Stub.DESCRIPTOR;
                }
                throw null;
            }

            @Override // com.calvitia.sdk.server.customservice.config.IConfigurationManager
            public void setConfiguration(ConfigurationContext configurationContext, boolean persist) throws RemoteException {
                int i = sProxyCountA + 1;
                sProxyCountB = i % 128;
                // Both parcels come from a pool and must be recycled on every exit; the catch
                // block recycles them before rethrowing.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean usedDefault = false;
                int i2 = 0;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (i % 2 == 0) {
                        int i3 = 44 / 0;
                    }
                    if (configurationContext != null) {
                        int i4 = sProxyCountB + 29;
                        sProxyCountA = i4 % 128;
                        if (i4 % 2 == 0) {
                            data.writeInt(1);
                        } else {
                            data.writeInt(0);
                        }
                        configurationContext.writeToParcel(data, 0);
                    } else {
                        // A null argument is sent as a single 0 with no fields, so the stub passes
                        // null on to setConfiguration.
                        data.writeInt(0);
                    }
                    // Encoded as 1 or 0 to match the stub's readInt() != 0 test.
                    data.writeInt(persist ? 1 : 0);
                    // transact returns false when the remote side did not handle the code; then
                    // the default implementation runs in this process instead. Otherwise
                    // readException rethrows any exception the stub recorded with writeException.
                    if (!this.mRemote.transact(Stub.TRANSACTION_setConfiguration, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        int i5 = sProxyCountA + 113;
                        sProxyCountB = i5 % 128;
                        i2 = i5 % 2;
                        Stub.getDefaultImpl().setConfiguration(configurationContext, persist);
                        usedDefault = true;
                    } else {
                        reply.readException();
                    }
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
                reply.recycle();
                data.recycle();
                if (usedDefault && i2 == 0) {
                    throw null;
                }
            }

            @Override // com.calvitia.sdk.server.customservice.config.IConfigurationManager
            public ConfigurationContext getConfiguration() throws RemoteException {
                int i = sProxyCountA + 5;
                sProxyCountB = i % 128;
                int i2 = i % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ConfigurationContext configurationContext = null;
                boolean usedDefault = false;
                boolean failed = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the token is sent; the result comes back as a flag plus optional fields
                    // in the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getConfiguration, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        configurationContext = Stub.getDefaultImpl().getConfiguration();
                        usedDefault = true;
                    } else {
                        reply.readException();
                        // Mirrors the stub: a 0 flag means null, and a non-zero flag means the
                        // object's fields follow.
                        if (reply.readInt() != 0) {
                            int i3 = sProxyCountA + 69;
                            sProxyCountB = i3 % 128;
                            configurationContext = ConfigurationContext.CREATOR.createFromParcel(reply);
                            if (i3 % 2 == 0) {
                                failed = true;
                            }
                        }
                    }
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
                // This path leaves without recycling the parcels.
                if (failed) {
                    throw null;
                }
                reply.recycle();
                data.recycle();
                // A result read from the reply is returned here, after the parcels are recycled.
                if (!usedDefault) {
                    return configurationContext;
                }
                int i4 = sProxyCountB + 95;
                sProxyCountA = i4 % 128;
                if (i4 % 2 == 0) {
                    return configurationContext;
                }
                throw null;
            }

            @Override // com.calvitia.sdk.server.customservice.config.IConfigurationManager
            public PackageConfiguration getPackageConfiguration(String packageName) throws RemoteException {
                // The finally block recycles both parcels on every path, including the early
                // return through the default implementation.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                PackageConfiguration packageConfiguration = null;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeString accepts null and the stub's readString gives it back as null, so
                    // a null package name reaches the implementation unchanged.
                    data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getPackageConfiguration, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        int i = sProxyCountA + 39;
                        sProxyCountB = i % 128;
                        int i2 = i % 2;
                        packageConfiguration = Stub.getDefaultImpl().getPackageConfiguration(packageName);
                        return packageConfiguration;
                    }
                    reply.readException();
                    // Example: a reply holding the header and then 0 makes this method return
                    // null; a header, 1 and fields produce a new object built by CREATOR.
                    if (reply.readInt() != 0) {
                        int i3 = sProxyCountA + 81;
                        sProxyCountB = i3 % 128;
                        int i4 = i3 % 2;
                        packageConfiguration = PackageConfiguration.CREATOR.createFromParcel(reply);
                        int i5 = sProxyCountA + 19;
                        sProxyCountB = i5 % 128;
                    } else {
                        int i6 = sProxyCountB + 93;
                        sProxyCountA = i6 % 128;
                    }
                    return packageConfiguration;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.calvitia.sdk.server.customservice.config.IConfigurationManager
            public void setPackageConfiguration(String packageName, PackageConfiguration packageConfiguration, boolean persist) throws RemoteException {
                // The write order here (name, flag, optional object, persist) must match the reads
                // for code 3 in onTransact.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    if (packageConfiguration != null) {
                        data.writeInt(1);
                        // Flag 0 is the ordinary write mode, since this object is an argument and
                        // not a return value.
                        packageConfiguration.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(persist ? 1 : 0);
                    // As in the other proxy methods, a false from transact hands the call to the
                    // default implementation when one is set.
                    if (!this.mRemote.transact(Stub.TRANSACTION_setPackageConfiguration, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        int i = sProxyCountA + 85;
                        sProxyCountB = i % 128;
                        int i2 = i % 2;
                        Stub.getDefaultImpl().setPackageConfiguration(packageName, packageConfiguration, persist);
                        return;
                    }
                    // Rethrows any exception the remote implementation reported; a void call has
                    // nothing else to read.
                    reply.readException();
                    int i3 = sProxyCountA + 19;
                    sProxyCountB = i3 % 128;
                    int i4 = i3 % 2;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Stores the implementation that proxies use when transact returns false. On the checked
         * branch, a call made after an implementation has been stored throws
         * IllegalStateException, and a null argument stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IConfigurationManager iConfigurationManager) {
            int i = (sOpCount + 56) - 1;
            sOpState = i % 128;
            if (i % 2 == 0) {
                if (Proxy.sDefaultImpl != null) {
                    throw new IllegalStateException("setDefaultImpl() called twice");
                }
                if (iConfigurationManager != null) {
                    int i2 = sOpState;
                    int i3 = ((i2 | 77) << 1) - (i2 ^ 77);
                    sOpCount = i3 % 128;
                    // Once stored, every Proxy in the process sees it, because the field is
                    // static.
                    Proxy.sDefaultImpl = iConfigurationManager;
                    int i4 = sOpCount + 125;
                    sOpState = i4 % 128;
                    int i5 = i4 % 2;
                    return true;
                }
                return false;
            }
            throw null;
        }

        /**
         * Read by each Proxy method right after a false transact, to decide whether to call a
         * local implementation.
         */
        public static IConfigurationManager getDefaultImpl() {
            int i = sOpCount;
            int i2 = ((i | 1) << 1) - (i ^ 1);
            sOpState = i2 % 128;
            if (i2 % 2 == 0) {
                return Proxy.sDefaultImpl;
            }
            throw null;
        }
    }

    /**
     * Stand-alone implementation that does no work, with no binder behind it; it can be passed to
     * setDefaultImpl.
     */
    public static class Default implements IConfigurationManager {
        private static int sDefaultCountA = 0;
        private static int sDefaultCountB = 1;

        @Override // com.calvitia.sdk.server.customservice.config.IConfigurationManager
        public IBinder asBinder() {
            // Has no binder behind it, so the only value it returns is null.
            int i = sDefaultCountB + 65;
            sDefaultCountA = i % 128;
            if (i % 2 == 0) {
                return null;
            }
            throw null;
        }

        @Override // com.calvitia.sdk.server.customservice.config.IConfigurationManager
        public ConfigurationContext getConfiguration() throws RemoteException {
            int i = sDefaultCountB + 71;
            sDefaultCountA = i % 128;
            if (i % 2 == 0) {
                return null;
            }
            throw null;
        }

        @Override // com.calvitia.sdk.server.customservice.config.IConfigurationManager
        public PackageConfiguration getPackageConfiguration(String packageName) throws RemoteException {
            int i = sDefaultCountA + 15;
            int i2 = i % 128;
            sDefaultCountB = i2;
            int i3 = i % 2;
            int i4 = i2 + 53;
            sDefaultCountA = i4 % 128;
            int i5 = i4 % 2;
            // Returns null in every case, which callers cannot tell apart from a remote reply
            // whose flag was 0.
            return null;
        }

        @Override // com.calvitia.sdk.server.customservice.config.IConfigurationManager
        public void setConfiguration(ConfigurationContext configurationContext, boolean persist) throws RemoteException {
            // Does no work with its arguments, so nothing is stored or persisted.
            int i = sDefaultCountA + 11;
            sDefaultCountB = i % 128;
            if (i % 2 == 0) {
                int i2 = 91 / 0;
            }
        }

        @Override // com.calvitia.sdk.server.customservice.config.IConfigurationManager
        public void setPackageConfiguration(String packageName, PackageConfiguration packageConfiguration, boolean persist) throws RemoteException {
            int i = sDefaultCountA + 53;
            sDefaultCountB = i % 128;
            if (i % 2 == 0) {
                return;
            }
            throw null;
        }
    }
}
