package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface IAccountManager extends IInterface {
    public static abstract class Stub extends Binder implements IAccountManager {
        public static final int FIRST_CODE = 1;
        public static final int LAST_CODE = 5;
        public static final int MID_CODE = 3;

        /**
         * Client-side marshaller. Each call writes the interface token, then its arguments in a
         * fixed order, and sends them with a fixed transaction code. If transact returns false, it
         * hands the call to the default implementation when one is installed.
         */
        public static class Proxy implements IAccountManager {
            // Rolling counters; their parity picks the branches that deliberately throw.
            private static int counter = 1;
            /**
             * Every update reduces counter and lastSlot modulo 128, so after the first update both
             * stay in 0..127.
             */
            private static int lastSlot;
            private IBinder remote;

            @Override
            public void getAuthToken(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle loginOptions) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder binder = null;
                boolean binderWritable = true;
                try {
                    // The token must be written first so the receiving side can match the
                    // interface before it reads any argument.
                    _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    if (response != null) {
                        // With the initial counter of 1, i is 52 and lastSlot becomes 52. That is
                        // even, so the first call takes the branch that keeps the binder.
                        int i = counter + 51;
                        lastSlot = i % 128;
                        binderWritable = i % 2 == 0;
                        if (binderWritable) {
                            binder = response.asBinder();
                        } else {
                            response.asBinder();
                        }
                    }
                } catch (Throwable th) {
                    // This block is outside the later finally, so it recycles both parcels itself
                    // before rethrowing.
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
                // On an odd round the call fails here without recycling the parcels.
                if (!binderWritable) {
                    throw null;
                }
                try {
                    // A null response writes a null binder, and the receiver sees no callback.
                    _data.writeStrongBinder(binder);
                    // Nullable parcelables are written as a presence flag of 1 followed by the
                    // object, or as a lone 0. The reader must check the flag before unparcelling.
                    if (account != null) {
                        // Continuing the example, lastSlot 52 gives i = 65 and counter 65. That is
                        // odd, so the account is written with flags 0.
                        int i = lastSlot + 13;
                        counter = i % 128;
                        if (i % 2 == 0) {
                            _data.writeInt(1);
                            account.writeToParcel(_data, 1);
                        } else {
                            _data.writeInt(1);
                            account.writeToParcel(_data, 0);
                        }
                    } else {
                        _data.writeInt(0);
                    }
                    // The write order is the wire format. Reordering these writes shifts every
                    // later field for the reader.
                    _data.writeString(authTokenType);
                    _data.writeInt(notifyOnAuthFailure ? 1 : 0);
                    _data.writeInt(expectActivityLaunch ? 1 : 0);
                    if (loginOptions != null) {
                        _data.writeInt(1);
                        loginOptions.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking call that waits for the reply. A false result
                    // means code 19 was not handled remotely.
                    if (!this.remote.transact(19, _data, _reply, 0)) {
                        int i = counter + 63;
                        lastSlot = i % 128;
                        boolean hasDefault;
                        if (i % 2 != 0) {
                            IAccountManager defaultImpl = IAccountManager.Stub.getDefaultImpl();
                            int i2 = 15 / 0;
                            hasDefault = defaultImpl != null;
                        } else {
                            hasDefault = IAccountManager.Stub.getDefaultImpl() != null;
                        }
                        if (hasDefault) {
                            // The return runs inside the try, so the finally still recycles both
                            // parcels after the default implementation returns.
                            IAccountManager.Stub.getDefaultImpl().getAuthToken(response, account, authTokenType, notifyOnAuthFailure, expectActivityLaunch, loginOptions);
                            return;
                        }
                    }
                    // This rethrows an exception recorded by the remote side. It must come before
                    // any result is read from the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int i = lastSlot + 19;
                counter = i % 128;
            }

            @Override
            public void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException {
                int i = counter + 5;
                lastSlot = i % 128;
                if (i % 2 != 0) {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        throw null;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // This records whether the default implementation handled the call. In that case
                // the reply was never filled, so readException is skipped.
                boolean delegated = false;
                int delegateRound = 0;
                try {
                    _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    IBinder binder;
                    if (response == null) {
                        binder = null;
                    } else {
                        binder = response.asBinder();
                        int i1 = counter + 21;
                        lastSlot = i1 % 128;
                    }
                    _data.writeStrongBinder(binder);
                    // accountType and then authTokenType, both nullable strings, in the order the
                    // receiver reads them.
                    _data.writeString(accountType);
                    _data.writeString(authTokenType);
                    if (!this.remote.transact(26, _data, _reply, 0)) {
                        int i2 = lastSlot + 9;
                        counter = i2 % 128;
                        if (i2 % 2 == 0) {
                            IAccountManager.Stub.getDefaultImpl();
                            throw null;
                        }
                        if (IAccountManager.Stub.getDefaultImpl() != null) {
                            delegateRound = lastSlot + 91;
                            counter = delegateRound % 128;
                            IAccountManager.Stub.getDefaultImpl().getAuthTokenLabel(response, accountType, authTokenType);
                            delegated = true;
                        }
                    }
                    if (!delegated) {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                if (delegated) {
                    if (delegateRound % 2 == 0) {
                        throw null;
                    }
                    int i3 = counter + 63;
                    lastSlot = i3 % 128;
                    if (i3 % 2 != 0) {
                        throw null;
                    }
                    return;
                }
                int i4 = lastSlot + 23;
                counter = i4 % 128;
                if (i4 % 2 == 0) {
                    throw null;
                }
            }

            @Override
            public AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException {
                int i = lastSlot + 17;
                counter = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AuthenticatorDescription[] authenticatorTypes;
                try {
                    _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    _data.writeInt(userId);
                    // Because of short-circuiting, the default implementation is looked up only
                    // when transact returns false. If none is installed, the reply is read as
                    // usual.
                    if (this.remote.transact(4, _data, _reply, 0) || IAccountManager.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // createTypedArray returns null when a negative length was written, so
                        // callers must handle a null array.
                        return _reply.createTypedArray(AuthenticatorDescription.CREATOR);
                    }
                    authenticatorTypes = IAccountManager.Stub.getDefaultImpl().getAuthenticatorTypes(userId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // This is reached only on the delegation path, because the reply path returns
                // inside the try.
                int i1 = lastSlot + 51;
                counter = i1 % 128;
                return authenticatorTypes;
            }

            public String getInterfaceDescriptor() {
                int i = counter + 107;
                lastSlot = i % 128;
                if (i % 2 != 0) {
                    int i1 = 17 / 0;
                }
                // This must equal the token written at the start of every transaction.
                return "com.calvitia.sdk.server.virtualservice.accounts.IAccountManager";
            }

            @Override
            public Map getPackagesAndVisibilityForAccount(Account account) throws RemoteException {
                int i = counter + 35;
                lastSlot = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    if (i % 2 != 0) {
                        throw null;
                    }
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(33, _data, _reply, 0)) {
                        int i1 = lastSlot + 99;
                        counter = i1 % 128;
                        if (i1 % 2 == 0) {
                            IAccountManager.Stub.getDefaultImpl();
                            throw null;
                        }
                        if (IAccountManager.Stub.getDefaultImpl() != null) {
                            Map packagesAndVisibilityForAccount = IAccountManager.Stub.getDefaultImpl().getPackagesAndVisibilityForAccount(account);
                            return packagesAndVisibilityForAccount;
                        }
                    }
                    _reply.readException();
                    // Values are resolved with the Proxy's class loader. The map comes back
                    // untyped, so it is returned as a raw Map.
                    HashMap _result = _reply.readHashMap(getClass().getClassLoader());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPassword(Account account) throws RemoteException {
                int i = lastSlot + 9;
                counter = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String password;
                int i1;
                try {
                    _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    if (i % 2 == 0) {
                        int i2 = 81 / 0;
                    }
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same short-circuit as above: delegate only when transact fails and a default
                    // implementation exists.
                    if (this.remote.transact(2, _data, _reply, 0) || IAccountManager.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        String _result = _reply.readString();
                        return _result;
                    }
                    // i1 is assigned only on the delegation path, and the check after finally is
                    // reached only from there.
                    i1 = lastSlot + 103;
                    counter = i1 % 128;
                    password = IAccountManager.Stub.getDefaultImpl().getPassword(account);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                if (i1 % 2 == 0) {
                    throw null;
                }
                return password;
            }

            @Override
            public String getPreviousName(Account account) throws RemoteException {
                int i = lastSlot + 21;
                counter = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    if (account != null) {
                        int i2 = lastSlot + 37;
                        counter = i2 % 128;
                        if (i2 % 2 != 0) {
                            _data.writeInt(1);
                            account.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(1);
                            account.writeToParcel(_data, 1);
                        }
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 28 is sent. On failure with no default implementation, the method still
                    // reads the exception and string from the reply.
                    if (!this.remote.transact(28, _data, _reply, 0)) {
                        int i3 = lastSlot + 15;
                        counter = i3 % 128;
                        if (IAccountManager.Stub.getDefaultImpl() != null) {
                            String _result2 = IAccountManager.Stub.getDefaultImpl().getPreviousName(account);
                            return _result2;
                        }
                    }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getUserData(Account account, String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    if (account != null) {
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                        int i = counter + 69;
                        lastSlot = i % 128;
                    } else {
                        _data.writeInt(0);
                        int i = lastSlot + 73;
                        counter = i % 128;
                    }
                    // The key follows the account record. Both are written even when the account
                    // is absent.
                    _data.writeString(key);
                    // Unlike getPassword, the counters here are updated only when delegating.
                    // Account presence alone decides the earlier update.
                    if (!this.remote.transact(3, _data, _reply, 0) && IAccountManager.Stub.getDefaultImpl() != null) {
                        int i1 = counter + 49;
                        lastSlot = i1 % 128;
                        String userData = IAccountManager.Stub.getDefaultImpl().getUserData(account, key);
                        return userData;
                    }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void hasFeatures(IAccountManagerResponse response, Account account, String[] features, String opPackageName) throws RemoteException {
                int i = counter + 117;
                lastSlot = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    IBinder binder;
                    if (response == null) {
                        binder = null;
                    } else {
                        binder = response.asBinder();
                        int i1 = counter + 109;
                        lastSlot = i1 % 128;
                    }
                    _data.writeStrongBinder(binder);
                    if (account != null) {
                        int i2 = counter + 99;
                        lastSlot = i2 % 128;
                        _data.writeInt(1);
                        account.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                        int i2 = counter + 3;
                        lastSlot = i2 % 128;
                    }
                    // A null features array is written as length -1, so the receiver gets null
                    // rather than an empty array.
                    _data.writeStringArray(features);
                    _data.writeString(opPackageName);
                    // No result is read here. Delegating replaces readException, and the response
                    // callback carries any answer.
                    if (!this.remote.transact(7, _data, _reply, 0) && IAccountManager.Stub.getDefaultImpl() != null) {
                        IAccountManager.Stub.getDefaultImpl().hasFeatures(response, account, features, opPackageName);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
