package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.Map;

/**
 * Binder contract for the account manager service. Every method declares RemoteException because
 * the implementation may live in another process.
 */
public interface IAccountManager extends IInterface {
    boolean accountAuthenticated(Account account) throws RemoteException;

    void addAccount(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void addAccountAsUser(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options, int userId) throws RemoteException;

    boolean addAccountExplicitly(Account account, String password, Bundle extras) throws RemoteException;

    boolean addAccountExplicitlyWithVisibility(Account account, String password, Bundle extras, Map visibility) throws RemoteException;

    void clearPassword(Account account) throws RemoteException;

    void confirmCredentialsAsUser(IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch, int userId) throws RemoteException;

    void editProperties(IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) throws RemoteException;

    void finishSessionAsUser(IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivityLaunch, Bundle appInfo, int userId) throws RemoteException;

    int getAccountVisibility(Account account, String packageName) throws RemoteException;

    Account[] getAccounts(String accountType, String callingPackage) throws RemoteException;

    Map getAccountsAndVisibilityForPackage(String packageName, String accountType) throws RemoteException;

    Account[] getAccountsAsUser(String accountType, int userId, String callingPackage) throws RemoteException;

    void getAccountsByFeatures(IAccountManagerResponse response, String accountType, String[] features, String callingPackage) throws RemoteException;

    Account[] getAccountsByTypeForPackage(String accountType, String packageName, String callingPackage) throws RemoteException;

    Account[] getAccountsForPackage(String packageName, int uid, String callingPackage) throws RemoteException;

    void getAuthToken(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException;

    AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException;

    Map getPackagesAndVisibilityForAccount(Account account) throws RemoteException;

    String getPassword(Account account) throws RemoteException;

    String getPreviousName(Account account) throws RemoteException;

    String getUserData(Account account, String key) throws RemoteException;

    void hasFeatures(IAccountManagerResponse response, Account account, String[] features, String callingPackage) throws RemoteException;

    void invalidateAuthToken(String accountType, String authToken) throws RemoteException;

    void isCredentialsUpdateSuggested(IAccountManagerResponse response, Account account, String statusToken) throws RemoteException;

    boolean isMyVisibleAccountType(String accountType) throws RemoteException;

    String peekAuthToken(Account account, String authTokenType) throws RemoteException;

    void registerAccountListener(String[] accountTypes, String callingPackage) throws RemoteException;

    void removeAccount(IAccountManagerResponse response, Account account, boolean expectActivityLaunch) throws RemoteException;

    void removeAccountAsUser(IAccountManagerResponse response, Account account, boolean expectActivityLaunch, int userId) throws RemoteException;

    boolean removeAccountExplicitly(Account account) throws RemoteException;

    void renameAccount(IAccountManagerResponse response, Account account, String newName) throws RemoteException;

    boolean setAccountVisibility(Account account, String packageName, int visibility) throws RemoteException;

    void setAuthToken(Account account, String authTokenType, String authToken) throws RemoteException;

    void setPassword(Account account, String password) throws RemoteException;

    void setUserData(Account account, String key, String value) throws RemoteException;

    void startAddAccountSession(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void startUpdateCredentialsSession(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void unregisterAccountListener(String[] accountTypes, String callingPackage) throws RemoteException;

    void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    abstract class Stub extends Binder implements IAccountManager {
        /**
         * One transaction code per interface method, 1 to 41. Both ends of the binder must agree
         * on these values, so renumbering breaks calls between builds that disagree.
         */
        public static final int TRANSACTION_1 = 1;
        public static final int TRANSACTION_10 = 10;
        public static final int TRANSACTION_11 = 11;
        public static final int TRANSACTION_12 = 12;
        public static final int TRANSACTION_13 = 13;
        public static final int TRANSACTION_14 = 14;
        public static final int TRANSACTION_15 = 15;
        public static final int TRANSACTION_16 = 16;
        public static final int TRANSACTION_17 = 17;
        public static final int TRANSACTION_18 = 18;
        public static final int TRANSACTION_19 = 19;
        public static final int TRANSACTION_2 = 2;
        public static final int TRANSACTION_20 = 20;
        public static final int TRANSACTION_21 = 21;
        public static final int TRANSACTION_22 = 22;
        public static final int TRANSACTION_23 = 23;
        public static final int TRANSACTION_24 = 24;
        public static final int TRANSACTION_25 = 25;
        public static final int TRANSACTION_26 = 26;
        public static final int TRANSACTION_27 = 27;
        public static final int TRANSACTION_28 = 28;
        public static final int TRANSACTION_29 = 29;
        public static final int TRANSACTION_3 = 3;
        public static final int TRANSACTION_30 = 30;
        public static final int TRANSACTION_31 = 31;
        public static final int TRANSACTION_32 = 32;
        public static final int TRANSACTION_33 = 33;
        public static final int TRANSACTION_34 = 34;
        public static final int TRANSACTION_35 = 35;
        public static final int TRANSACTION_36 = 36;
        public static final int TRANSACTION_37 = 37;
        public static final int TRANSACTION_38 = 38;
        public static final int TRANSACTION_39 = 39;
        public static final int TRANSACTION_4 = 4;
        public static final int TRANSACTION_40 = 40;
        public static final int TRANSACTION_41 = 41;
        public static final int TRANSACTION_5 = 5;
        public static final int TRANSACTION_6 = 6;
        public static final int TRANSACTION_7 = 7;
        public static final int TRANSACTION_8 = 8;
        public static final int TRANSACTION_9 = 9;
        /**
         * The constructor and asInterface repeat this string literally. All three must stay
         * identical, or queryLocalInterface will not find the local object.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.accounts.IAccountManager";
        // Rolling counters; some of their states make the methods below throw.
        private static int sCounter;
        private static int sIndex = 1;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in the same process return
            // this object itself instead of a proxy.
            attachInterface(this, "com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
        }

        public static IAccountManager asInterface(IBinder iBinder) {
            int counter = sCounter;
            // Each pattern (a ^ b) + ((a & b) << 1), (a & b) + (a | b) and ((a | b) << 1) - (a ^
            // b) equals a + b. With counter 5 and 0x73 (115), 118 + 2 = 120. The % 128 keeps
            // non-negative results in 0..127.
            sIndex = ((counter ^ 0x73) + ((counter & 0x73) << 1)) % 128;
            // A null binder skips the lookup and yields null.
            if (iBinder != null) {
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                if (queryLocalInterface != null) {
                    int step = sCounter + 103;
                    int index = step % 128;
                    sIndex = index;
                    // Same-process caller: the registered object is returned directly, so no
                    // parcel marshalling takes place.
                    if (queryLocalInterface instanceof IAccountManager) {
                        index += 20;
                        sCounter = (index - 1) % 128;
                        return (IAccountManager) queryLocalInterface;
                    }
                }
                // A binder with no local object, or one whose local object is not an
                // IAccountManager, is wrapped in a new Proxy on each call.
                return new Proxy(iBinder);
            }
            int step = (counter ^ 1) + ((counter & 1) << 1);
            int index = step % 128;
            sIndex = index;
            sCounter = ((index ^ 0x1d) + ((index & 0x1d) << 1)) % 128;
            return null;
        }

        /**
         * Reads the fallback implementation stored on Proxy. setDefaultImpl refuses to replace it
         * once it is set.
         */
        public static IAccountManager getDefaultImpl() {
            int i = sCounter + 58 - 1;
            sIndex = i % 128;
            if (i % 2 != 0) {
                IAccountManager iAccountManager = Proxy.sDefaultImpl;
                int i2 = sIndex;
                sCounter = (((i2 | 0x5d) << 1) - (i2 ^ 0x5d)) % 128;
                return iAccountManager;
            }
            throw null;
        }

        /**
         * Installs the fallback at most once through this method. The first non-null argument is
         * stored and true is returned. A null argument is never stored.
         */
        public static boolean setDefaultImpl(IAccountManager iAccountManager) {
            int i = sCounter;
            sIndex = ((i & 0x7d) + (i | 0x7d)) % 128;
            // A second install after one has succeeded throws, so the stored fallback cannot be
            // swapped through this method.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            int step = sCounter + 99;
            int index = step % 128;
            sIndex = index;
            if (iAccountManager == null) {
                index += 22;
                int next = index - 1;
                sCounter = next % 128;
                if (next % 2 != 0) {
                    int zero = 12 / 0;
                    return false;
                }
                return false;
            }
            sCounter = ((index ^ 0x6f) + ((index & 0x6f) << 1)) % 128;
            // This write happens only after the null check and the already-set check have both
            // passed.
            Proxy.sDefaultImpl = iAccountManager;
            return true;
        }
    }
}
