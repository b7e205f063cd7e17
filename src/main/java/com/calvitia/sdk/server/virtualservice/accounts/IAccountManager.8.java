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
import java.util.Map;

/**
 * Binder contract for the account service. Proxy marshals each call into parcels, and Default
 * supplies inert fallbacks.
 */
public interface IAccountManager extends IInterface {
    public static abstract class Stub extends Binder implements IAccountManager {
        /**
         * Transaction codes. Those named here are not the ones the proxy sends, which are 22 and
         * 39.
         */
        public static final int TRANSACTION_FIRST = 1;
        public static final int TRANSACTION_FIFTH = 5;
        public static final int TRANSACTION_THIRD = 3;

public static class Proxy implements IAccountManager
{
    // Counters stepped along the control flow of the proxy calls.
    private static int sOffset = 1;
    /**
     * sBase starts at 0 and sOffset at 1. Each step keeps both in 0..127 through % 128. They are
     * static, so all Proxy instances and threads share them without synchronization.
     */
    private static int sBase;
    /**
     * Every proxy call is sent through this binder.
     */
    private IBinder mRemote;

    /**
     * Sends updateCredentials as transaction 22. The write order below must match the order the
     * receiving side reads in.
     */
    @Override public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivity, Bundle loginOptions) throws RemoteException
    {
        try {
            // Only steps the shared counter. With sBase at 0 this gives 109, so sOffset becomes
            // 109. The parity result is not read afterwards.
            int offset = sBase + 109;
            sOffset = offset % 128;
            offset %= 2;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                // The interface token goes first so the receiving side can check the descriptor.
                // It must equal the descriptor string that side expects.
                _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                IBinder iBinder = null;
                // The ternary yields 35 only for a non-null response. A null response takes the
                // first branch, leaves iBinder null and sends a null binder.
                if ((((response!=null)?(35):(87))) != 35) {
                    int offset2 = sBase + 77;
                    sOffset = offset2 % 128;
                    offset2 %= 2;
                } else {
                    int offset2 = sBase + 5;
                    sOffset = offset2 % 128;
                    offset2 %= 2;
                    iBinder = response.asBinder();
                }
                _data.writeStrongBinder(iBinder);
                // A 1 or 0 flag comes before each optional parcelable so the reader knows whether
                // an object follows.
                if ((account!=null)) {
                    _data.writeInt(1);
                    account.writeToParcel(_data, 0);
                    int offset3 = sOffset + 61;
                    sBase = offset3 % 128;
                    offset3 %= 2;
                }
                else {
                    _data.writeInt(0);
                }
                _data.writeString(authTokenType);
                // The boolean travels as an int, 1 for true and 0 for false.
                _data.writeInt(((expectActivity)?(1):(0)));
                if ((loginOptions!=null)) {
                    _data.writeInt(1);
                    loginOptions.writeToParcel(_data, 0);
                }
                else {
                    _data.writeInt(0);
                }
                // Flags 0 make this a blocking two-way call. A false result means the remote did
                // not handle code 22.
                boolean _status = mRemote.transact(22, _data, _reply, 0);
                if (!_status) {
                    // Falls back to the default implementation when one is set. It returns without
                    // reading the reply.
                    if ((Stub.getDefaultImpl()!=null)) {
                        int offset3 = sOffset + 43;
                        sBase = offset3 % 128;
                        offset3 %= 2;
                        Stub.getDefaultImpl().updateCredentials(response, account, authTokenType, expectActivity, loginOptions);
                        return;
                    }
                }
                // Rethrows any exception the remote wrote into the reply. It must run before any
                // reply data would be read.
                _reply.readException();
            }
            finally {
                // Both parcels are recycled on every path, including early returns and exceptions.
                _reply.recycle();
                _data.recycle();
            }
        } catch (Throwable undeclared) {
            // rethrow passes the throwable on unchanged, so checked exceptions leave this method
            // as they are.
            throw rethrow(undeclared);
        }
    }

    /**
     * Sends transaction 39 with the account types and the calling package, in that order.
     */
    @Override public void unregisterAccountListener(String[] accountTypes, String opPackageName) throws RemoteException
    {
        try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                _data.writeStringArray(accountTypes);
                _data.writeString(opPackageName);
                boolean _status = mRemote.transact(39, _data, _reply, 0);
                if (!_status) {
                    int offset = sBase + 49;
                    sOffset = offset % 128;
                    offset %= 2;
                    if ((Stub.getDefaultImpl()!=null)) {
                        int offset2 = sBase + 97;
                        sOffset = offset2 % 128;
                        Stub.getDefaultImpl().unregisterAccountListener(accountTypes, opPackageName);
                        if (offset2 % 2 == 0) {
                            throw null;
                        }
                        return;
                    }
                }
                _reply.readException();
            }
            finally {
                _reply.recycle();
                _data.recycle();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
}

/**
* Default implementation for IAccountManager.
*/
public static class Default implements IAccountManager
{
// Counters stepped along the control flow of the default methods.
private static int sMarker = 1;
/**
 * sCounter starts at 0 and sMarker at 1. Like the proxy counters, they are shared by all Default
 * instances and kept in 0..127.
 */
private static int sCounter;
/**
 * The default methods ignore their arguments. They only step the counters and, when they return,
 * return null, false or 0.
 */
@Override public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivity, Bundle loginOptions) throws RemoteException
{
    int offset = sCounter + 75;
    sMarker = offset % 128;
    if (offset % 2 == 0) {
        throw null;
    }
}

@Override public void setUserData(Account account, String key, String value) throws RemoteException
{
    int offset = sCounter + 49;
    sMarker = offset % 128;
    offset %= 2;
}

@Override public void setPassword(Account account, String password) throws RemoteException
{
    int offset = sMarker + 61;
    sCounter = offset % 128;
    offset %= 2;
}

@Override public void setAuthToken(Account account, String authTokenType, String authToken) throws RemoteException
{
    int offset = sMarker + 97;
    sCounter = offset % 128;
    offset %= 2;
}

@Override public void removeAccount(IAccountManagerResponse response, Account account, boolean expectActivity) throws RemoteException
{
    int offset = sMarker + 57;
    sCounter = offset % 128;
    offset %= 2;
}

@Override public void removeAccountAsUser(IAccountManagerResponse response, Account account, boolean expectActivity, int userId) throws RemoteException
{
    int offset = sCounter + 19;
    sMarker = offset % 128;
    if (offset % 2 == 0) {
        throw null;
    }
}

@Override public boolean removeAccountExplicitly(Account account) throws RemoteException
{
    int offset = sMarker + 107;
    sCounter = offset % 128;
    offset %= 2;
    int offset2 = sCounter + 9;
    sMarker = offset2 % 128;
    if (offset2 % 2 == 0) {
        throw null;
    }
    return false;
}

@Override public void renameAccount(IAccountManagerResponse response, Account accountToRename, String newName) throws RemoteException
{
    int offset = sCounter + 69;
    sMarker = offset % 128;
    offset %= 2;
}

@Override public String getPassword(Account account) throws RemoteException
{
    int offset = sCounter + 29;
    sMarker = offset % 128;
    offset %= 2;
    if (offset == 0) {
        int d = 28 / 0;
    }
    int offset2 = sCounter + 71;
    sMarker = offset2 % 128;
    if (offset2 % 2 == 0) {
        throw null;
    }
    return null;
}

@Override public String getUserData(Account account, String key) throws RemoteException
{
    int offset = sMarker + 53;
    sCounter = offset % 128;
    offset %= 2;
    if (offset != 0) {
        throw null;
    }
    int offset2 = sMarker + 125;
    sCounter = offset2 % 128;
    offset2 %= 2;
    return null;
}

@Override public AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException
{
    int offset = sCounter + 93;
    sMarker = offset % 128;
    offset %= 2;
    if (offset != 0) {
        int offset2 = sCounter + 35;
        sMarker = offset2 % 128;
        offset2 %= 2;
        return null;
    }
    throw null;
}

@Override public Account[] getAccounts(String type, String opPackageName) throws RemoteException
{
    int offset = sMarker + 113;
    sCounter = offset % 128;
    offset %= 2;
    int offset2 = sCounter + 11;
    sMarker = offset2 % 128;
    if (offset2 % 2 == 0) {
        int d = 32 / 0;
    }
    return null;
}

@Override public Account[] getAccountsByTypeForPackage(String type, String packageName, String opPackageName) throws RemoteException
{
    int offset = sMarker + 5;
    sCounter = offset % 128;
    // The char test selects the return when sMarker + 5 is even.
    if ((offset % 2!=0 ? 'C' : 'F') == 'F') {
        return null;
    }
    throw null;
}

@Override
public void getAccountsByFeatures(IAccountManagerResponse response, String accountType, String[] features, String opPackageName) throws RemoteException
{
    int offset = sCounter + 19;
    sMarker = offset % 128;
    offset %= 2;
}

@Override
public boolean addAccountExplicitly(Account account, String password, Bundle extras) throws RemoteException
{
    // Both sums below start from the same sMarker value.
    int offset = sMarker;
    int offset2 = offset + 11;
    sCounter = offset2 % 128;
    // _res is true only for an even sMarker. The return below needs sMarker + 25 to be even, which
    // means sMarker is odd, so it returns false. With sMarker at 1: 12 gives false, then 26
    // returns.
    boolean _res = offset2 % 2 != 0;
    offset2 = offset + 25;
    sCounter = offset2 % 128;
    if (offset2 % 2 != 1) {
        return _res;
    }
    int d = 10 / 0;
    return _res;
}

@Override
public boolean accountAuthenticated(Account account) throws RemoteException
{
    int i = sCounter + 65;
    sMarker = i % 128;
    i %= 2;
    int i2 = sMarker + 15;
    sCounter = i2 % 128;
    if (i2 % 2 == 0) {
        return false;
    }
    throw null;
}

@Override
public void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException
{
    int offset = sMarker + 105;
    sCounter = offset % 128;
    if (offset % 2 != 0) {
        int d = 34 / 0;
    }
}

@Override
public void getAuthToken(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivity, Bundle options) throws RemoteException
{
    int offset = sMarker + 39;
    sCounter = offset % 128;
    offset %= 2;
}

@Override public void addAccount(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivity, Bundle optionsIn) throws RemoteException
{
    int offset = sMarker + 117;
    sCounter = offset % 128;
    if (offset % 2 != 0) {
        int d = 96 / 0;
    }
}

@Override public void addAccountAsUser(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivity, Bundle optionsIn, int userId) throws RemoteException
{
    int offset = sMarker + 81;
    sCounter = offset % 128;
    offset %= 2;
}

@Override public void startAddAccountSession(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivity, Bundle optionsIn) throws RemoteException
{
    int offset = sMarker + 17;
    sCounter = offset % 128;
    if (offset % 2 == 0) {
        return;
    }
    throw null;
}

@Override public void startUpdateCredentialsSession(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivity, Bundle loginOptions) throws RemoteException
{
    int offset = sMarker + 111;
    sCounter = offset % 128;
    offset %= 2;
}

@Override public void isCredentialsUpdateSuggested(IAccountManagerResponse response, Account account, String statusToken) throws RemoteException
{
    int offset = sMarker + 67;
    sCounter = offset % 128;
    if (offset % 2 != 0) {
        int d = 26 / 0;
    }
}

@Override public void editProperties(IAccountManagerResponse response, String accountType, boolean expectActivity) throws RemoteException
{
    int offset = sMarker + 49;
    sCounter = offset % 128;
    offset %= 2;
}

@Override public void hasFeatures(IAccountManagerResponse response, Account account, String[] features, String opPackageName) throws RemoteException
{
    int offset = sMarker + 19;
    sCounter = offset % 128;
    offset %= 2;
}

@Override
public boolean addAccountExplicitlyWithVisibility(Account account, String password, Bundle extras, Map packageToVisibility) throws RemoteException
{
    int i = sCounter + 95;
    sMarker = i % 128;
    i %= 2;
    int i2 = sMarker + 49;
    sCounter = i2 % 128;
    if (i2 % 2 == 0) {
        return false;
    }
    throw null;
}

@Override
public void finishSessionAsUser(IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivity, Bundle appInfo, int userId) throws RemoteException
{
    int i = sCounter + 121;
    sMarker = i % 128;
    i %= 2;
}

@Override
public void confirmCredentialsAsUser(IAccountManagerResponse response, Account account, Bundle options, boolean expectActivity, int userId) throws RemoteException
{
    int i = sCounter + 79;
    sMarker = i % 128;
    if (i % 2 == 0) {
        int d = 52 / 0;
    }
}

@Override
public boolean isMyVisibleAccountType(String visibilityType) throws RemoteException
{
    int i = sMarker + 9;
    sCounter = i % 128;
    i %= 2;
    i = sCounter + 105;
    sMarker = i % 128;
    i %= 2;
    return false;
}

@Override
public String getPreviousName(Account account) throws RemoteException
{
    int i = sMarker + 61;
    sCounter = i % 128;
    if (i % 2 != 0) {
        throw null;
    }
    int i2 = sCounter + 7;
    sMarker = i2 % 128;
    i2 %= 2;
    return null;
}

@Override
public int getAccountVisibility(Account account, String opPackageName) throws RemoteException
{
    // Both steps add to the same starting sMarker, so the second write to sCounter replaces the
    // first.
    int i = sMarker;
    int offset = i + 47;
    sCounter = offset % 128;
    offset %= 2;
    offset = i + 39;
    sCounter = offset % 128;
    offset %= 2;
    return 0;
}

@Override
public String peekAuthToken(Account account, String authTokenType) throws RemoteException
{
    int i = sMarker + 53;
    sCounter = i % 128;
    i %= 2;
    i = sCounter + 17;
    sMarker = i % 128;
    if (i % 2 == 0) {
        throw null;
    }
    return null;
}

@Override
public boolean setAccountVisibility(Account account, String packageName, int newVisibility) throws RemoteException
{
    int i = sCounter + 65;
    sMarker = i % 128;
    boolean result;
    // result is true only when sCounter + 65 is even. That sum's parity carries into sMarker,
    // because % 128 keeps parity. It then makes sMarker + 57 odd, so the return is reached only
    // with result false.
    if (i % 2 == 0) {
        result = true;
    }
    else {
        result = false;
    }
    i = sMarker + 57;
    sCounter = i % 128;
    if (i % 2 != 0) {
        throw null;
    }
    return result;
}

@Override
public Map getPackagesAndVisibilityForAccount(Account account) throws RemoteException
{
    int offset = sMarker + 117;
    sCounter = offset % 128;
    offset %= 2;
    if (offset != 0) {
        throw null;
    }
    return null;
}

@Override
public Map getAccountsAndVisibilityForPackage(String packageName, String opPackageName) throws RemoteException
{
    int offset = sMarker + 83;
    sCounter = offset % 128;
    // i holds a parity that is never read.
    int i = offset % 2;
    offset = sCounter + 51;
    sMarker = offset % 128;
    offset %= 2;
    return null;
}

@Override public void registerAccountListener(String[] accountTypes, String opPackageName) throws RemoteException
{
    int offset = sMarker + 55;
    sCounter = offset % 128;
    offset %= 2;
}

@Override public void unregisterAccountListener(String[] accountTypes, String opPackageName) throws RemoteException
{
    int offset = sCounter + 85;
    sMarker = offset % 128;
    offset %= 2;
}

@Override public Account[] getAccountsAsUser(String type, int userId, String opPackageName) throws RemoteException
{
    int offset = sMarker;
    int offset2 = offset + 49;
    sCounter = offset2 % 128;
    int i = offset2 % 2;
    offset2 = offset + 89;
    sCounter = offset2 % 128;
    if (offset2 % 2 != 0) {
        throw null;
    }
    return null;
}

@Override public Account[] getAccountsForPackage(String packageName, int uid, String opPackageName) throws RemoteException
{
    int offset = sCounter + 13;
    sMarker = offset % 128;
    if (offset % 2 == 0) {
        int d = 40 / 0;
    }
    return null;
}

/**
 * The default has no binder to expose and returns null.
 */
@Override public IBinder asBinder()
{
    int offset = sCounter + 49;
    sMarker = offset % 128;
    offset %= 2;
    int offset2 = sMarker + 47;
    sCounter = offset2 % 128;
    offset2 %= 2;
    return null;
}

@Override public void clearPassword(Account account) throws RemoteException
{
    int offset = sMarker + 31;
    sCounter = offset % 128;
    offset %= 2;
}

@Override public void invalidateAuthToken(String accountType, String authToken) throws RemoteException
{
    int offset = sMarker + 117;
    sCounter = offset % 128;
    if (offset % 2 == 0) {
        return;
    }
    throw null;
}
}
}
