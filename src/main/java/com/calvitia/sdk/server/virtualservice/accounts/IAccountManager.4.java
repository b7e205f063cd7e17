package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Binder interface for the account service. Every proxy call starts with the same descriptor
 * token, so the receiving side can reject parcels meant for another interface.
 */
public interface IAccountManager extends IInterface {

    public abstract static class Stub extends Binder implements IAccountManager {
        public static final int CODE_FIRST = 1;
        public static final int CODE_FIFTH = 5;
        public static final int CODE_THIRD = 3;

        /**
         * Client-side proxy: sends each call through the remote binder and falls back to the
         * default implementation when the transaction is not handled.
         */
        public static class Proxy implements IAccountManager {
            /**
             * Both counters are static, so all Proxy instances share one pair. Each update stores
             * a sum reduced modulo 128, so a freshly written value is always in 0..127.
             */
            private static int sequence = 1;
            private static int marker = 0;

            /**
             * Every call transacts through this binder with flags 0. The call is synchronous, so
             * the reply parcel is filled before transact returns.
             */
            private IBinder remote;

            @Override
            public void editProperties(IAccountManagerResponse response, String accountType,
                    boolean expectActivityLaunch) throws RemoteException {
                try {
                    int step = sequence + 31;
                    marker = step % 128;
                    int parity = step % 2;
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // The token must come first. The receiving side checks it before reading
                        // any argument, and the arguments must then follow in the exact order read
                        // there.
                        parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        // A null response is sent as a null binder rather than omitted, so the
                        // argument positions stay the same.
                        parcel.writeStrongBinder(response != null ? response.asBinder() : null);
                        parcel.writeString(accountType);
                        // The boolean goes over the wire as an int: 1 for true, 0 for false.
                        parcel.writeInt(expectActivityLaunch ? 1 : 0);
                        // transact returns false when the remote does not handle code 23. Only
                        // then is the default implementation tried. With no default, control falls
                        // through to readException on the reply.
                        if (!this.remote.transact(23, parcel, reply, 0)) {
                            int fallbackStep = sequence + 75;
                            marker = fallbackStep % 128;
                            int fallbackParity = fallbackStep % 2;
                            if (fallbackParity != 0) {
                                Stub.getDefaultImpl();
                                throw null;
                            }
                            if (Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().editProperties(response, accountType, expectActivityLaunch);
                                int doneStep = sequence + 95;
                                marker = doneStep % 128;
                                int doneParity = doneStep % 2;
                                return;
                            }
                        }
                        // readException must run before any result is read. It rethrows an
                        // exception written by the remote side. On a reply with no header, the
                        // status read is 0 and nothing is thrown.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    // Everything caught, checked or not, is passed to rethrow, and whatever that
                    // returns is thrown.
                    throw rethrow(thrown);
                }
            }

            @Override
            public void finishSessionAsUser(IAccountManagerResponse response, Bundle sessionBundle,
                    boolean expectActivityLaunch, Bundle appInfo, int userId) throws RemoteException {
                try {
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        IBinder binder = null;
                        if (response != null) {
                            int binderStep = sequence + 125;
                            marker = binderStep % 128;
                            int binderParity = binderStep % 2;
                            if (binderParity == 0) {
                                binder = response.asBinder();
                            } else {
                                response.asBinder();
                                throw null;
                            }
                        }
                        parcel.writeStrongBinder(binder);
                        // Nullable Parcelables are preceded by a presence flag: 1 followed by the
                        // bundle's contents, or 0 alone for null. The reader checks the flag
                        // before unparcelling.
                        if (sessionBundle != null) {
                            parcel.writeInt(1);
                            sessionBundle.writeToParcel(parcel, 0);
                        } else {
                            parcel.writeInt(0);
                        }
                        parcel.writeInt(expectActivityLaunch ? 1 : 0);
                        // Same presence-flag layout as sessionBundle. Here appInfo sits between
                        // expectActivityLaunch and userId.
                        if (appInfo != null) {
                            int extrasStep = sequence + 105;
                            marker = extrasStep % 128;
                            int extrasParity = extrasStep % 2;
                            parcel.writeInt(1);
                            appInfo.writeToParcel(parcel, 0);
                        } else {
                            parcel.writeInt(0);
                        }
                        // userId is the last field. Moving it changes every offset the receiver
                        // reads.
                        parcel.writeInt(userId);
                        // Code 31 selects finishSessionAsUser on the remote side. A false return
                        // means the code was not handled there.
                        if (!this.remote.transact(31, parcel, reply, 0)) {
                            int fallbackStep = marker + 77;
                            sequence = fallbackStep % 128;
                            int fallbackParity = fallbackStep % 2;
                            boolean hasDefault;
                            if (fallbackParity == 0) {
                                IAccountManager defaultImpl = Stub.getDefaultImpl();
                                int quotient = 11 / 0;
                                hasDefault = defaultImpl != null;
                            } else {
                                hasDefault = Stub.getDefaultImpl() != null;
                            }
                            if (hasDefault) {
                                Stub.getDefaultImpl().finishSessionAsUser(response, sessionBundle,
                                        expectActivityLaunch, appInfo, userId);
                                int doneStep = marker + 51;
                                sequence = doneStep % 128;
                                int doneParity = doneStep % 2;
                                return;
                            }
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public int getAccountVisibility(Account account, String packageName) throws RemoteException {
                try {
                    int step = sequence + 75;
                    marker = step % 128;
                    if (step % 2 == 0) {
                        Parcel parcel = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                            // The account uses the same 1/0 presence flag, so a null account still
                            // takes one int slot before packageName.
                            if (account != null) {
                                parcel.writeInt(1);
                                account.writeToParcel(parcel, 0);
                            } else {
                                parcel.writeInt(0);
                            }
                            parcel.writeString(packageName);
                            // Delegation happens only when the remote did not handle code 36 and a
                            // default implementation exists. Otherwise the reply is parsed, and an
                            // unhandled call with no default reads the int as 0.
                            if (!this.remote.transact(36, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                                int fallbackStep = marker + 31;
                                sequence = fallbackStep % 128;
                                int fallbackParity = fallbackStep % 2;
                                return Stub.getDefaultImpl().getAccountVisibility(account, packageName);
                            }
                            reply.readException();
                            // The visibility int follows the exception header in the reply, so it
                            // is read after readException.
                            return reply.readInt();
                        } finally {
                            reply.recycle();
                            parcel.recycle();
                        }
                    }
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        throw null;
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public Account[] getAccounts(String accountType, String opPackageName) throws RemoteException {
                try {
                    int step = marker + 1;
                    sequence = step % 128;
                    int parity = step % 2;
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    Account[] accounts;
                    try {
                        parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        parcel.writeString(accountType);
                        parcel.writeString(opPackageName);
                        // Code 5 carries accountType then opPackageName, both possibly null
                        // strings.
                        if (!this.remote.transact(5, parcel, reply, 0)) {
                            int fallbackStep = marker + 75;
                            sequence = fallbackStep % 128;
                            int fallbackParity = fallbackStep % 2;
                            if (Stub.getDefaultImpl() != null) {
                                Account[] delegated = Stub.getDefaultImpl().getAccounts(accountType, opPackageName);
                                int doneStep = marker + 99;
                                sequence = doneStep % 128;
                                int doneParity = doneStep % 2;
                                return delegated;
                            }
                        }
                        reply.readException();
                        // createTypedArray returns null when the remote wrote a length of -1, so
                        // callers can get null as well as an empty array.
                        accounts = reply.createTypedArray(Account.CREATOR);
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                    int resultStep = sequence + 107;
                    marker = resultStep % 128;
                    if (resultStep % 2 == 0) {
                        return accounts;
                    }
                    throw null;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public Map getAccountsAndVisibilityForPackage(String packageName, String accountType)
                    throws RemoteException {
                try {
                    int step = marker + 39;
                    sequence = step % 128;
                    int parity = step % 2;
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        parcel.writeString(packageName);
                        parcel.writeString(accountType);
                        if (!this.remote.transact(37, parcel, reply, 0)) {
                            int fallbackStep = marker + 33;
                            sequence = fallbackStep % 128;
                            int fallbackParity = fallbackStep % 2;
                            if (fallbackParity == 0) {
                                Stub.getDefaultImpl();
                                throw null;
                            }
                            if (Stub.getDefaultImpl() != null) {
                                return Stub.getDefaultImpl().getAccountsAndVisibilityForPackage(packageName, accountType);
                            }
                        }
                        reply.readException();
                        // Values in the map are unparcelled with this class's loader. Types it
                        // cannot load fail at this point, not at the caller.
                        HashMap map = reply.readHashMap(getClass().getClassLoader());
                        return map;
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public Account[] getAccountsAsUser(String accountType, int userId, String opPackageName)
                    throws RemoteException {
                try {
                    int step = sequence + 35;
                    marker = step % 128;
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        boolean transacted;
                        // Both branches write the same payload: accountType, userId,
                        // opPackageName. They differ only in the transaction code sent.
                        if (step % 2 == 0) {
                            parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                            parcel.writeString(accountType);
                            parcel.writeInt(userId);
                            parcel.writeString(opPackageName);
                            transacted = this.remote.transact(6, parcel, reply, 0);
                        } else {
                            parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                            parcel.writeString(accountType);
                            parcel.writeInt(userId);
                            parcel.writeString(opPackageName);
                            transacted = this.remote.transact(107, parcel, reply, 0);
                        }
                        if (!transacted) {
                            int fallbackStep = sequence + 61;
                            marker = fallbackStep % 128;
                            int fallbackParity = fallbackStep % 2;
                            boolean hasDefault;
                            if (fallbackParity != 0) {
                                IAccountManager defaultImpl = Stub.getDefaultImpl();
                                int quotient = 17 / 0;
                                hasDefault = defaultImpl != null;
                            } else {
                                hasDefault = Stub.getDefaultImpl() != null;
                            }
                            if (hasDefault) {
                                return Stub.getDefaultImpl().getAccountsAsUser(accountType, userId, opPackageName);
                            }
                        }
                        // Reached when the transaction was handled, or when it was not and no
                        // default exists. In the second case the reply carries no array data.
                        reply.readException();
                        return reply.createTypedArray(Account.CREATOR);
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            @Override
            public void getAccountsByFeatures(IAccountManagerResponse response, String accountType,
                    String[] features, String opPackageName) throws RemoteException {
                try {
                    int step = marker + 39;
                    sequence = step % 128;
                    int parity = step % 2;
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        IBinder binder = null;
                        if (response != null) {
                            int binderStep = sequence + 29;
                            marker = binderStep % 128;
                            int binderParity = binderStep % 2;
                            if (binderParity == 0) {
                                binder = response.asBinder();
                            } else {
                                response.asBinder();
                                throw null;
                            }
                        }
                        parcel.writeStrongBinder(binder);
                        parcel.writeString(accountType);
                        // A null features array is written as length -1 and arrives as null,
                        // distinct from an empty array.
                        parcel.writeStringArray(features);
                        parcel.writeString(opPackageName);
                        // On a handled transaction, results come back through response, not the
                        // reply. The reply carries only the exception header.
                        if (!this.remote.transact(8, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().getAccountsByFeatures(response, accountType, features, opPackageName);
                            return;
                        }
                        reply.readException();
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            /**
             * Unlike the other calls, this method has no catch wrapper, so exceptions from
             * transact or readException reach the caller directly.
             */
            @Override
            public Account[] getAccountsByTypeForPackage(String accountType, String packageName,
                    String opPackageName) throws RemoteException {
                int step = sequence + 117;
                marker = step % 128;
                int parity = step % 2;
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Account[] accounts;
                try {
                    parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    parcel.writeString(accountType);
                    parcel.writeString(packageName);
                    parcel.writeString(opPackageName);
                    // Code 41 sends accountType, packageName, opPackageName in that order.
                    // Delegation requires both an unhandled transaction and a default
                    // implementation.
                    if (!this.remote.transact(41, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAccountsByTypeForPackage(accountType, packageName, opPackageName);
                    }
                    reply.readException();
                    // The array is read inside the try so the parcel is still valid. It is
                    // returned only after both parcels are recycled.
                    accounts = reply.createTypedArray(Account.CREATOR);
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                int doneStep = sequence + 71;
                marker = doneStep % 128;
                int doneParity = doneStep % 2;
                return accounts;
            }

            /**
             * uid is written as a plain int between the two strings, and the receiver reads it at
             * that position.
             */
            @Override
            public Account[] getAccountsForPackage(String packageName, int uid, String opPackageName)
                    throws RemoteException {
                try {
                    int step = marker + 119;
                    sequence = step % 128;
                    int parity = step % 2;
                    Parcel parcel = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        parcel.writeString(packageName);
                        parcel.writeInt(uid);
                        parcel.writeString(opPackageName);
                        // Code 40 falls back to the default implementation only when unhandled.
                        // Otherwise the reply's typed array, possibly null, is returned.
                        if (!this.remote.transact(40, parcel, reply, 0)) {
                            int fallbackStep = sequence + 101;
                            marker = fallbackStep % 128;
                            int fallbackParity = fallbackStep % 2;
                            if (Stub.getDefaultImpl() != null) {
                                return Stub.getDefaultImpl().getAccountsForPackage(packageName, uid, opPackageName);
                            }
                        }
                        reply.readException();
                        return reply.createTypedArray(Account.CREATOR);
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }
        }
    }
}
