package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the account service. The caller and the receiver must agree on the
 * interface token string and, for each method, on the transaction code and the order of its
 * arguments.
 */
public interface IAccountManager
extends IInterface {

    /**
     * Binder-side base. The proxy below falls back to Stub.getDefaultImpl() when the receiver does
     * not handle a transaction code.
     */
    public static abstract class Stub
    extends Binder
    implements IAccountManager {
        public static final int FIFTH_TRANSACTION = 5;
        public static final int FIRST_TRANSACTION = 1;
        public static final int THIRD_TRANSACTION = 3;

        /**
         * Client side of the binder contract. Each call writes the interface token and then the
         * arguments in a fixed order, sends them through remote and reads the reply. The argument
         * order must match the order in which the receiving side reads them, so reordering any
         * write below corrupts every later field. Each call obtains its own pair of parcels and
         * recycles both on every exit path, including when a throwable escapes.
         */
        public static class Proxy
        implements IAccountManager {
            // Control-flow counters; their values never change what a call sends or returns.
            private static int sFlowSeed = 0;
            /**
             * The % 128 keeps both counters in the range 0..127. For example, a seed of 100 plus
             * 97 gives 197, which is stored as 69 with parity 1.
             */
            private static int sFlowState = 1;
            /**
             * Every call dereferences remote without a null check, so it must be set before any
             * method of the proxy is used.
             */
            private IBinder remote;

            @Override
            public void invalidateAuthToken(String accountType, String authToken) throws RemoteException {
                try {
                    int step = sFlowSeed + 97;
                    sFlowState = step % 128;
                    int parity = step % 2;
                    int one = 1;
                    Parcel data;
                    Parcel reply;
                    Throwable error;
                    // Every throwable raised while writing, sending or delegating breaks out to
                    // this label. That way reply and data are recycled once, below, before the
                    // throwable is rethrown. Returning or throwing from inside the block would
                    // skip that cleanup.
                    failed: {
                        transacted: {
                            if (parity == 0) {
                                data = Parcel.obtain();
                                reply = Parcel.obtain();
                                try {
                                    // The interface token goes first because the receiving side
                                    // checks it before it reads any argument.
                                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                                    data.writeString(accountType);
                                    data.writeString(authToken);
                                    // transact returns false when the receiving side does not
                                    // handle the code. Only then is the default implementation
                                    // consulted; a true result goes straight to reading the reply.
                                    if ((!this.remote.transact(28, data, reply, 1) ? 98 : 95) == 95) {
                                        break transacted;
                                    }
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                            } else {
                                data = Parcel.obtain();
                                reply = Parcel.obtain();
                                try {
                                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                                    data.writeString(accountType);
                                    data.writeString(authToken);
                                    if (this.remote.transact(13, data, reply, 0)) {
                                        break transacted;
                                    }
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                            }
                            int checkStep = sFlowState + 101;
                            sFlowSeed = checkStep % 128;
                            int checkParity = checkStep % 2;
                            try {
                                if ((checkParity != 0 ? 87 : 29) != 29) {
                                    IAccountManager defaultImpl = IAccountManager.Stub.getDefaultImpl();
                                    int trap = 46 / 0;
                                    if (defaultImpl == null) {
                                        break transacted;
                                    }
                                } else if ((IAccountManager.Stub.getDefaultImpl() != null ? 0 : one) != 0) {
                                    break transacted;
                                }
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            int callStep = sFlowState + 39;
                            sFlowSeed = callStep % 128;
                            int callParity = callStep % 2;
                            delegated: {
                                try {
                                    if (callParity != 0) {
                                        IAccountManager.Stub.getDefaultImpl().invalidateAuthToken(accountType, authToken);
                                        break delegated;
                                    }
                                    IAccountManager.Stub.getDefaultImpl().invalidateAuthToken(accountType, authToken);
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                                // The parcels are recycled after a delegated call as well, even
                                // though nothing was read from reply.
                                reply.recycle();
                                data.recycle();
                                return;
                            }
                            reply.recycle();
                            data.recycle();
                            try {
                                int trap = 87 / 0;
                                return;
                            } catch (Throwable caught) {
                                throw caught;
                            }
                        }
                        try {
                            // readException rethrows an exception the remote side recorded at the
                            // head of the reply. It has to run before anything else is read from
                            // the reply.
                            reply.readException();
                        } catch (Throwable caught) {
                            error = caught;
                            break failed;
                        }
                        reply.recycle();
                        data.recycle();
                        return;
                    }
                    reply.recycle();
                    data.recycle();
                    throw error;
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            }

            @Override
            public void isCredentialsUpdateSuggested(IAccountManagerResponse response, Account account, String statusToken) throws RemoteException {
                try {
                    int step = sFlowSeed + 83;
                    sFlowState = step % 128;
                    int parity = step % 2;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    Throwable error;
                    failed: {
                        IBinder binder;
                        binderReady: {
                            try {
                                data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                                // A null response is still written, as a null binder, so the
                                // receiver reads the same number of fields whether or not a
                                // callback was given.
                                if ((response != null ? 56 : 29) == 29) {
                                    binder = null;
                                    break binderReady;
                                }
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            int binderStep = sFlowSeed + 7;
                            sFlowState = binderStep % 128;
                            int binderParity = binderStep % 2;
                            try {
                                if (binderParity != 0) {
                                    binder = response.asBinder();
                                    break binderReady;
                                }
                                response.asBinder();
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            try {
                                throw null;
                            } catch (Throwable caught) {
                                throw caught;
                            }
                        }
                        transacted: {
                            try {
                                data.writeStrongBinder(binder);
                                // Null marker for the account: 0 means no account fields follow,
                                // and 1 means the account's own fields follow. The receiver reads
                                // the marker first, so the two must stay paired.
                                if ((account != null ? 33 : 41) != 41) {
                                    data.writeInt(1);
                                    account.writeToParcel(data, 0);
                                } else {
                                    data.writeInt(0);
                                }
                                data.writeString(statusToken);
                                // A flag of 0 makes this a blocking call, so reply holds the
                                // receiver's exception header once transact returns true.
                                if (this.remote.transact(32, data, reply, 0)) {
                                    break transacted;
                                }
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            int checkStep = sFlowState + 109;
                            sFlowSeed = checkStep % 128;
                            int checkParity = checkStep % 2;
                            try {
                                if (checkParity != 0) {
                                    IAccountManager.Stub.getDefaultImpl();
                                    throw null;
                                }
                                // Delegation happens only when a default implementation is set;
                                // otherwise the call falls through to reading the reply.
                                if (IAccountManager.Stub.getDefaultImpl() == null) {
                                    break transacted;
                                }
                                IAccountManager.Stub.getDefaultImpl().isCredentialsUpdateSuggested(response, account, statusToken);
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            reply.recycle();
                            data.recycle();
                            int doneStep = sFlowState + 39;
                            sFlowSeed = doneStep % 128;
                            int doneParity = doneStep % 2;
                            return;
                        }
                        try {
                            reply.readException();
                        } catch (Throwable caught) {
                            error = caught;
                            break failed;
                        }
                        reply.recycle();
                        data.recycle();
                        return;
                    }
                    reply.recycle();
                    data.recycle();
                    throw error;
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            }

            @Override
            public boolean isMyVisibleAccountType(String accountType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean delegatedResult;
                delegated: {
                    boolean result;
                    int isZero;
                    try {
                        data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        data.writeString(accountType);
                        IBinder binder = this.remote;
                        result = false;
                        // The default implementation is used only when the transaction was not
                        // handled and one is set. In every other case the exception header and the
                        // int result are read from the reply.
                        if ((!binder.transact(1, data, reply, 0) ? 0 : 1) != 1
                                && (IAccountManager.Stub.getDefaultImpl() != null ? 47 : 36) == 47) {
                            delegatedResult = IAccountManager.Stub.getDefaultImpl().isMyVisibleAccountType(accountType);
                            break delegated;
                        }
                        reply.readException();
                        // isZero is 1 when the reply int is 0. For example, a reply int of 1 gives
                        // isZero 0 and a result of true, while 0 leaves result at its initial
                        // false.
                        isZero = reply.readInt() != 0 ? 0 : 1;
                    } catch (Throwable error) {
                        reply.recycle();
                        data.recycle();
                        throw error;
                    }
                    if (isZero == 0) {
                        int step = sFlowSeed + 97;
                        sFlowState = step % 128;
                        int parity = step % 2;
                        result = true;
                    }
                    reply.recycle();
                    data.recycle();
                    return result;
                }
                reply.recycle();
                data.recycle();
                int step = sFlowSeed + 17;
                sFlowState = step % 128;
                int parity = step % 2;
                return delegatedResult;
            }

            @Override
            public String peekAuthToken(Account account, String authTokenType) throws RemoteException {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    int step;
                    Throwable error;
                    accountWritten: {
                        accountMissing: {
                            try {
                                data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                                // A null account is sent as the single int 0, and the receiver
                                // then reads no account fields.
                                if ((account != null ? 77 : 86) != 77) {
                                    data.writeInt(0);
                                    break accountMissing;
                                }
                                data.writeInt(1);
                                account.writeToParcel(data, 0);
                            } catch (Throwable caught) {
                                error = caught;
                                reply.recycle();
                                data.recycle();
                                throw error;
                            }
                            step = sFlowState + 39;
                            sFlowSeed = step % 128;
                            break accountWritten;
                        }
                        step = sFlowSeed + 65;
                        sFlowState = step % 128;
                    }
                    int parity = step % 2;
                    String delegatedToken;
                    delegated: {
                        String token;
                        try {
                            // The auth token type follows the account so that it matches the
                            // receiver's read order.
                            data.writeString(authTokenType);
                            if (!this.remote.transact(14, data, reply, 0)
                                    && (IAccountManager.Stub.getDefaultImpl() != null ? 51 : 45) != 45) {
                                delegatedToken = IAccountManager.Stub.getDefaultImpl().peekAuthToken(account, authTokenType);
                                break delegated;
                            }
                            reply.readException();
                            // The token is read only after readException, so an exception recorded
                            // by the remote side takes precedence over any value.
                            token = reply.readString();
                        } catch (Throwable caught) {
                            error = caught;
                            reply.recycle();
                            data.recycle();
                            throw error;
                        }
                        reply.recycle();
                        data.recycle();
                        return token;
                    }
                    reply.recycle();
                    data.recycle();
                    return delegatedToken;
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            }

            @Override
            public void registerAccountListener(String[] accountTypes, String opPackageName) throws RemoteException {
                try {
                    int step = sFlowState + 17;
                    sFlowSeed = step % 128;
                    int branch = step % 2 != 0 ? 72 : 26;
                    int zero = 0;
                    Parcel data;
                    Parcel reply;
                    Throwable error;
                    transacted: {
                        if (branch != 72) {
                            data = Parcel.obtain();
                            reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                                data.writeStringArray(accountTypes);
                                data.writeString(opPackageName);
                                if (this.remote.transact(38, data, reply, 0)) {
                                    break transacted;
                                }
                            } catch (Throwable caught) {
                                error = caught;
                                reply.recycle();
                                data.recycle();
                                throw error;
                            }
                        } else {
                            data = Parcel.obtain();
                            reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                                data.writeStringArray(accountTypes);
                                data.writeString(opPackageName);
                                // Flag 1 is IBinder.FLAG_ONEWAY, so this send does not wait for
                                // the receiver to finish.
                                if ((!this.remote.transact(91, data, reply, 1) ? 5 : 3) != 5) {
                                    break transacted;
                                }
                            } catch (Throwable caught) {
                                error = caught;
                                reply.recycle();
                                data.recycle();
                                throw error;
                            }
                        }
                        try {
                            // With no default implementation, the call goes on to read the reply
                            // exactly as it would after a handled transaction.
                            if ((IAccountManager.Stub.getDefaultImpl() != null ? 1 : zero) != 1) {
                                break transacted;
                            }
                            IAccountManager.Stub.getDefaultImpl().registerAccountListener(accountTypes, opPackageName);
                        } catch (Throwable caught) {
                            error = caught;
                            reply.recycle();
                            data.recycle();
                            throw error;
                        }
                        reply.recycle();
                        data.recycle();
                        return;
                    }
                    try {
                        reply.readException();
                    } catch (Throwable caught) {
                        error = caught;
                        reply.recycle();
                        data.recycle();
                        throw error;
                    }
                    reply.recycle();
                    data.recycle();
                    int doneStep = sFlowState + 83;
                    sFlowSeed = doneStep % 128;
                    int doneParity = doneStep % 2;
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            }

            @Override
            public void removeAccount(IAccountManagerResponse response, Account account, boolean expectActivityLaunch) throws RemoteException {
                try {
                    int step = sFlowSeed + 41;
                    sFlowState = step % 128;
                    int parity = step % 2;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    Throwable error;
                    failed: {
                        int one;
                        IBinder binder;
                        binderReady: {
                            try {
                                data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                                one = 1;
                                binder = null;
                                // A null response leaves binder null, and the null binder is still
                                // written so the field count stays fixed.
                                if ((response != null ? 1 : 0) == 0) {
                                    break binderReady;
                                }
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            int binderStep = sFlowSeed + 11;
                            sFlowState = binderStep % 128;
                            int binderParity = binderStep % 2;
                            try {
                                if (binderParity != 0) {
                                    binder = response.asBinder();
                                    break binderReady;
                                }
                                response.asBinder();
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            try {
                                throw null;
                            } catch (Throwable caught) {
                                throw caught;
                            }
                        }
                        accountWritten: {
                            try {
                                data.writeStrongBinder(binder);
                                // The marker int comes before the account fields in both branches;
                                // the receiver relies on it to decide whether to read an account.
                                if (account != null) {
                                    data.writeInt(1);
                                    account.writeToParcel(data, 0);
                                    break accountWritten;
                                }
                                data.writeInt(0);
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            int missingStep = sFlowSeed + 91;
                            sFlowState = missingStep % 128;
                            int missingParity = missingStep % 2;
                        }
                        delegate: {
                            try {
                                // The boolean is written as an int, 1 for true and 0 for false.
                                data.writeInt(expectActivityLaunch ? 1 : 0);
                                // The call is delegated only when the transaction was not handled
                                // and a default implementation exists. Otherwise the exception
                                // header is read from the reply.
                                if (!this.remote.transact(10, data, reply, 0)
                                        && (IAccountManager.Stub.getDefaultImpl() == null ? 0 : one) != 0) {
                                    break delegate;
                                }
                                reply.readException();
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            reply.recycle();
                            data.recycle();
                            return;
                        }
                        int delegateStep = sFlowSeed + 99;
                        sFlowState = delegateStep % 128;
                        int delegateParity = delegateStep % 2;
                        try {
                            // The default implementation receives the caller's own arguments, so
                            // nothing written to data is reused here.
                            IAccountManager.Stub.getDefaultImpl().removeAccount(response, account, expectActivityLaunch);
                        } catch (Throwable caught) {
                            error = caught;
                            break failed;
                        }
                        reply.recycle();
                        data.recycle();
                        return;
                    }
                    reply.recycle();
                    data.recycle();
                    throw error;
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            }

            @Override
            public void removeAccountAsUser(IAccountManagerResponse response, Account account, boolean expectActivityLaunch, int userId) throws RemoteException {
                try {
                    int step = sFlowState + 25;
                    sFlowSeed = step % 128;
                    int parity = step % 2;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    Throwable error;
                    failed: {
                        IBinder binder;
                        binderReady: {
                            try {
                                data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                                // The binder is taken from response only when response is
                                // non-null; otherwise a null binder is written.
                                if (response != null) {
                                    binder = response.asBinder();
                                    break binderReady;
                                }
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            int nullStep = sFlowState + 59;
                            sFlowSeed = nullStep % 128;
                            int nullParity = nullStep % 2;
                            try {
                                binder = null;
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                        }
                        accountWritten: {
                            try {
                                data.writeStrongBinder(binder);
                                if ((account != null ? 36 : 49) == 49) {
                                    data.writeInt(0);
                                    break accountWritten;
                                }
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            int accountStep = sFlowSeed + 7;
                            sFlowState = accountStep % 128;
                            int accountParity = accountStep % 2;
                            try {
                                data.writeInt(1);
                                account.writeToParcel(data, 0);
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                        }
                        done: {
                            transacted: {
                                try {
                                    data.writeInt(expectActivityLaunch ? 1 : 0);
                                    // userId must follow expectActivityLaunch; swapping the two
                                    // writes would make the receiver read the flag as the user id.
                                    data.writeInt(userId);
                                    if ((!this.remote.transact(11, data, reply, 0) ? 43 : 74) == 74) {
                                        break transacted;
                                    }
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                                int checkStep = sFlowSeed + 95;
                                sFlowState = checkStep % 128;
                                int checkParity = checkStep % 2;
                                try {
                                    if ((checkParity == 0 ? 74 : 20) == 74) {
                                        IAccountManager.Stub.getDefaultImpl();
                                        throw null;
                                    }
                                    // A delegated call skips readException because reply was never
                                    // filled by the receiver.
                                    if (IAccountManager.Stub.getDefaultImpl() != null) {
                                        IAccountManager.Stub.getDefaultImpl()
                                                .removeAccountAsUser(response, account, expectActivityLaunch, userId);
                                        break done;
                                    }
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                            }
                            try {
                                reply.readException();
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                        }
                        reply.recycle();
                        data.recycle();
                        return;
                    }
                    reply.recycle();
                    data.recycle();
                    throw error;
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            }

            @Override
            public boolean removeAccountExplicitly(Account account) throws RemoteException {
                try {
                    int step = sFlowSeed + 117;
                    sFlowState = step % 128;
                    Parcel data;
                    Parcel reply;
                    Throwable error;
                    failed: {
                        if (step % 2 != 0) {
                            data = Parcel.obtain();
                            reply = Parcel.obtain();
                            boolean result;
                            accountWritten: {
                                try {
                                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                                    result = false;
                                    if ((account != null ? 0 : 1) != 0) {
                                        data.writeInt(0);
                                        break accountWritten;
                                    }
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                                int accountStep = sFlowState + 67;
                                sFlowSeed = accountStep % 128;
                                int accountParity = accountStep % 2;
                                try {
                                    if (accountParity != 0) {
                                        data.writeInt(1);
                                        // The account marker 1 is written before the account
                                        // fields in both branches, so the receiver sees the same
                                        // layout.
                                        account.writeToParcel(data, 1);
                                    } else {
                                        data.writeInt(1);
                                        account.writeToParcel(data, 0);
                                    }
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                            }
                            transacted: {
                                try {
                                    // Code 12 identifies this method to the receiver; a false
                                    // return means the code was not handled there.
                                    if (this.remote.transact(12, data, reply, 0)) {
                                        break transacted;
                                    }
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                                int checkStep = sFlowSeed + 35;
                                sFlowState = checkStep % 128;
                                int checkParity = checkStep % 2;
                                boolean delegatedResult;
                                try {
                                    if (checkParity == 0) {
                                        IAccountManager.Stub.getDefaultImpl();
                                        throw null;
                                    }
                                    if ((IAccountManager.Stub.getDefaultImpl() != null ? 38 : 27) != 38) {
                                        break transacted;
                                    }
                                    // The default implementation's answer is returned directly,
                                    // without reading anything from reply.
                                    delegatedResult = IAccountManager.Stub.getDefaultImpl()
                                            .removeAccountExplicitly(account);
                                } catch (Throwable caught) {
                                    error = caught;
                                    break failed;
                                }
                                reply.recycle();
                                data.recycle();
                                return delegatedResult;
                            }
                            boolean removed;
                            try {
                                reply.readException();
                                // For example, a reply int of 3 gives true, while 0 gives the
                                // initial false held in result.
                                removed = reply.readInt() != 0 ? true : result;
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
                            // Both parcels are recycled before the result is returned, and neither
                            // may be touched after this point.
                            reply.recycle();
                            data.recycle();
                            int doneStep = sFlowState + 39;
                            sFlowSeed = doneStep % 128;
                            int doneParity = doneStep % 2;
                            return removed;
                        }
                        data = Parcel.obtain();
                        reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                            throw null;
                        } catch (Throwable caught) {
                            error = caught;
                        }
                    }
                    reply.recycle();
                    data.recycle();
                    throw error;
                } catch (Throwable thrown) {
                    throw rethrow$(thrown);
                }
            }
        }
    }
}
