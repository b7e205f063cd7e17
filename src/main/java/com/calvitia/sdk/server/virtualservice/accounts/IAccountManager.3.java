package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.Map;

/**
 * Binder interface for the virtual account service. Stub is the receiving base class; Proxy turns
 * each call into a Parcel and sends it to a remote IBinder under a fixed transaction code.
 */
public interface IAccountManager extends IInterface {

    abstract class Stub extends Binder implements IAccountManager {
        public static final int CODE_ONE = 1;
        private static int sState;
        private static int sPhase = 1;
        public static final int CODE_FIVE = 5;
        public static final int CODE_THREE = 3;

        @Override
        public IBinder asBinder() {
            int i = sState;
            // (a | b) * 2 - (a ^ b) equals a + b, so i2 is sState + 37. With sState at 0, i2 is 37
            // and sPhase becomes 37. The branch is skipped because 37 is odd.
            int i2 = ((i | 0x25) << 1) - (i ^ 0x25);
            // The % 128 keeps the counter in 0..127 as long as the sum is non-negative.
            sPhase = i2 % 128;
            if (i2 % 2 == 0) {
                // Always throws ArithmeticException.
                int i3 = 93 / 0;
            }
            return this;
        }

        /**
         * Each Proxy method follows the same steps. It writes the interface token, then the
         * arguments in a fixed order. It calls transact synchronously (flags 0), then reads the
         * exception header and any result. If transact returns false, it uses
         * Stub.getDefaultImpl() when that is non-null.
         */
        public static class Proxy implements IAccountManager {
            /**
             * These counters are static and updated on every call, so all Proxy instances share
             * them.
             */
            private static int sCounterA = 1;
            private static int sCounterB;
            /**
             * Being static, the default implementation is shared by every proxy in the process.
             */
            public static IAccountManager sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                // mRemote is assigned only here, and every transaction goes through it.
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Starting from sCounterA = 1, i2 is 46, so sCounterB becomes 46. Then i4 is 122,
                // which is even, so sCounterB becomes 122 and the remote binder is returned.
                int i = sCounterA;
                int i2 = i + 45;
                sCounterB = i2 % 128;
                int i3 = i2 % 2;
                IBinder binder = this.mRemote;
                int i4 = i + 121;
                sCounterB = i4 % 128;
                if (i4 % 2 == 0) {
                    return binder;
                }
                throw null;
            }

            @Override
            public boolean addAccountExplicitly(
                    Account account, String password, Bundle extras) throws RemoteException {
                int i = sCounterA + 77;
                sCounterB = i % 128;
                // result starts true. The remote path clears it when the reply int is zero, and
                // the default path replaces it with that implementation's return value.
                boolean result = true;
                if (i % 2 == 0) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    boolean handledByDefault = false;
                    int readInt = 0;
                    try {
                        // The interface token must come first. The receiving side checks it before
                        // reading any argument, so it must match the descriptor the stub enforces.
                        data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        // A nullable Parcelable is written as a 0/1 presence flag. Its body
                        // follows only when the flag is 1, and the reader uses the flag to know
                        // whether a body follows.
                        if (account == null) {
                            data.writeInt(0);
                        } else {
                            data.writeInt(1);
                            account.writeToParcel(data, 0);
                            int i2 = sCounterB + 61;
                            sCounterA = i2 % 128;
                            int i3 = i2 % 2;
                        }
                        data.writeString(password);
                        if (extras != null) {
                            data.writeInt(1);
                            extras.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                            int i2 = sCounterB + 77;
                            sCounterA = i2 % 128;
                            int i3 = i2 % 2;
                        }
                        // Code 9 selects addAccountExplicitly on the remote side. The writes above
                        // go flag, account, password, flag, extras. That order must match the
                        // remote read order, or every later field is misread.
                        if (!this.mRemote.transact(9, data, reply, 0)) {
                            int i2 = sCounterB + 21;
                            sCounterA = i2 % 128;
                            int i3 = i2 % 2;
                            // Falls back to the default implementation when the call was not handled.
                            if (Stub.getDefaultImpl() != null) {
                                result = Stub.getDefaultImpl().addAccountExplicitly(account, password, extras);
                                handledByDefault = true;
                            }
                        }
                        if (!handledByDefault) {
                            // readException rethrows any exception the remote side recorded, so it
                            // must run before the result int is read.
                            reply.readException();
                            readInt = reply.readInt();
                        }
                    } catch (Throwable th) {
                        reply.recycle();
                        data.recycle();
                        throw th;
                    }
                    if (!handledByDefault) {
                        if (readInt != 0) {
                            int i2 = sCounterA + 33;
                            sCounterB = i2 % 128;
                            if (i2 % 2 != 0) {
                                result = false;
                            }
                        } else {
                            result = false;
                        }
                    }
                    reply.recycle();
                    data.recycle();
                    return result;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    throw null;
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
            }

            @Override
            public boolean addAccountExplicitlyWithVisibility(
                    Account account, String password, Bundle extras, Map visibility) throws RemoteException {
                int i = sCounterA + 91;
                sCounterB = i % 128;
                int i2 = i % 2;
                // Parcels come from a shared pool and must be recycled exactly once after use.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Starts true and is cleared only when the remote reply int is zero.
                boolean result = true;
                boolean useDefault;
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    if (account == null) {
                        data.writeInt(0);
                    } else {
                        int i3 = sCounterA + 101;
                        sCounterB = i3 % 128;
                        int i4 = i3 % 2;
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    }
                    data.writeString(password);
                    if (extras == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    }
                    // writeMap accepts null and encodes the size followed by each entry. Every key
                    // and value must be a type Parcel can write.
                    data.writeMap(visibility);
                    // The fallback runs only when transact reports the code as unhandled and a
                    // default implementation exists. If transact returns false and there is no
                    // default, the reply is still read as if the call went through.
                    useDefault = !this.mRemote.transact(34, data, reply, 0) && Stub.getDefaultImpl() != null;
                    if (!useDefault) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                    }
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
                if (!useDefault) {
                    reply.recycle();
                    data.recycle();
                    int i3 = sCounterA + 103;
                    sCounterB = i3 % 128;
                    if (i3 % 2 == 0) {
                        return result;
                    }
                    throw null;
                }
                int i4 = sCounterB + 97;
                sCounterA = i4 % 128;
                boolean keepResult = i4 % 2 != 0;
                try {
                    if (keepResult) {
                        result = Stub.getDefaultImpl()
                                .addAccountExplicitlyWithVisibility(account, password, extras, visibility);
                    } else {
                        Stub.getDefaultImpl()
                                .addAccountExplicitlyWithVisibility(account, password, extras, visibility);
                    }
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
                reply.recycle();
                data.recycle();
                if (keepResult) {
                    return result;
                }
                throw null;
            }

            @Override
            public void addAccount(IAccountManagerResponse response,
                    String accountType, String authTokenType, String[] requiredFeatures,
                    boolean expectActivityLaunch, Bundle options)
                    throws RemoteException {
                int i = sCounterB + 111;
                sCounterA = i % 128;
                if (i % 2 != 0) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    boolean handledByDefault = false;
                    try {
                        data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        IBinder binder;
                        if (response != null) {
                            binder = response.asBinder();
                        } else {
                            int i2 = sCounterA + 63;
                            sCounterB = i2 % 128;
                            int i3 = i2 % 2;
                            binder = null;
                        }
                        // The response travels as its binder so the remote side can call back on
                        // it. A null response is written as a null binder.
                        data.writeStrongBinder(binder);
                        data.writeString(accountType);
                        data.writeString(authTokenType);
                        // A null array and an empty array are written differently, so the remote
                        // side can tell them apart.
                        data.writeStringArray(requiredFeatures);
                        // Booleans cross as ints, 1 for true and 0 for false.
                        data.writeInt(expectActivityLaunch ? 1 : 0);
                        if (options != null) {
                            data.writeInt(1);
                            options.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // Code 20 selects addAccount. The write order is response binder, account
                        // type, token type, features, launch flag, then flagged options.
                        if (!this.mRemote.transact(20, data, reply, 0) && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().addAccount(response, accountType, authTokenType,
                                    requiredFeatures, expectActivityLaunch, options);
                            handledByDefault = true;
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
                    if (handledByDefault) {
                        return;
                    }
                    int i2 = sCounterA + 43;
                    sCounterB = i2 % 128;
                    if (i2 % 2 == 0) {
                        return;
                    }
                    throw null;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    throw null;
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
            }

            @Override
            public void addAccountAsUser(IAccountManagerResponse response,
                    String accountType, String authTokenType, String[] requiredFeatures,
                    boolean expectActivityLaunch, Bundle options, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    data.writeString(accountType);
                    data.writeString(authTokenType);
                    data.writeStringArray(requiredFeatures);
                    data.writeInt(expectActivityLaunch ? 1 : 0);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // userId is written last, after the options flag and body, and the remote side
                    // reads it in that position.
                    data.writeInt(userId);
                    boolean handledByDefault = false;
                    // Code 21 selects addAccountAsUser. The arguments match addAccount plus a
                    // trailing userId.
                    if (!this.mRemote.transact(21, data, reply, 0)) {
                        int i = sCounterA + 29;
                        sCounterB = i % 128;
                        int i2 = i % 2;
                        if (i2 != 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            int i3 = sCounterB + 43;
                            sCounterA = i3 % 128;
                            int i4 = i3 % 2;
                            Stub.getDefaultImpl().addAccountAsUser(response, accountType, authTokenType,
                                    requiredFeatures, expectActivityLaunch, options, userId);
                            handledByDefault = true;
                        }
                    }
                    if (!handledByDefault) {
                        reply.readException();
                    }
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
                reply.recycle();
                data.recycle();
            }

            @Override
            public void confirmCredentialsAsUser(
                    IAccountManagerResponse response,
                    Account account, Bundle options, boolean expectActivityLaunch, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean handledByDefault = false;
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    IBinder binder;
                    if (response == null) {
                        binder = null;
                    } else {
                        int i = sCounterA + 21;
                        sCounterB = i % 128;
                        int i2 = i % 2;
                        binder = response.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (options == null) {
                        data.writeInt(0);
                    } else {
                        int i = sCounterA + 13;
                        sCounterB = i % 128;
                        int i2 = i % 2;
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    }
                    data.writeInt(expectActivityLaunch ? 1 : 0);
                    data.writeInt(userId);
                    // Code 24. The write order is response binder, flagged account, flagged
                    // options, launch flag, then userId.
                    if (!this.mRemote.transact(24, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl()
                                .confirmCredentialsAsUser(response, account, options, expectActivityLaunch, userId);
                        handledByDefault = true;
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
                if (handledByDefault) {
                    return;
                }
                int i = sCounterA + 7;
                sCounterB = i % 128;
                if (i % 2 == 0) {
                    return;
                }
                throw null;
            }

            @Override
            public boolean accountAuthenticated(Account account) throws RemoteException {
                int i = sCounterA + 99;
                sCounterB = i % 128;
                int i2 = i % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    if (account == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    }
                    boolean useDefault = false;
                    // Code 25. The boolean result comes back as an int after the exception header.
                    if (!this.mRemote.transact(25, data, reply, 0)) {
                        int i3 = sCounterA + 17;
                        sCounterB = i3 % 128;
                        if (i3 % 2 != 0) {
                            IAccountManager defaultImpl = Stub.getDefaultImpl();
                            // Always throws ArithmeticException.
                            int i4 = 81 / 0;
                            useDefault = defaultImpl != null;
                        } else {
                            useDefault = Stub.getDefaultImpl() != null;
                        }
                    }
                    if (useDefault) {
                        result = Stub.getDefaultImpl().accountAuthenticated(account);
                    } else {
                        reply.readException();
                        // Any nonzero reply int means true.
                        result = reply.readInt() != 0;
                    }
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
                reply.recycle();
                data.recycle();
                return result;
            }

            @Override
            public void clearPassword(Account account) throws RemoteException {
                int i = sCounterB + 31;
                sCounterA = i % 128;
                int i2 = i % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    if (account == null) {
                        data.writeInt(0);
                    } else {
                        int i3 = sCounterB + 107;
                        sCounterA = i3 % 128;
                        int i4 = i3 % 2;
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                    }
                    boolean handledByDefault = false;
                    // Code 17. clearPassword returns nothing, so the reply carries only the
                    // exception header.
                    if (!this.mRemote.transact(17, data, reply, 0)) {
                        int i5 = sCounterA + 27;
                        sCounterB = i5 % 128;
                        if (i5 % 2 != 0) {
                            Stub.getDefaultImpl();
                            throw null;
                        }
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().clearPassword(account);
                            handledByDefault = true;
                        }
                    }
                    if (!handledByDefault) {
                        reply.readException();
                    }
                } catch (Throwable th) {
                    reply.recycle();
                    data.recycle();
                    throw th;
                }
                reply.recycle();
                data.recycle();
            }
        }
    }
}
