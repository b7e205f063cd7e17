/*
 * Defines a Binder contract for account operations and both ends of it: adding, removing and
 * renaming accounts, passwords, auth tokens, user data, per-package visibility and change
 * listeners. A caller gets an IAccountManager from Stub.asInterface, which returns the local
 * object in the same process or wraps a remote IBinder in Proxy. Each Proxy method writes an
 * interface token and its arguments into a Parcel, sends them with a numeric transaction code,
 * then reads a possible exception and the result from the reply. Stub.onTransact switches on that
 * code, reads the arguments back in the same order and calls the abstract method a subclass
 * supplies. When transact returns false, Proxy hands the call to a process-wide default installed
 * once through setDefaultImpl; Default returns null, false or 0.
 */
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

/**
 * Every method maps to one transaction code in Stub. Methods that take an IAccountManagerResponse
 * return void: their reply carries only the exception slot, and any outcome reaches the caller
 * later through that callback binder, which the server can call back into this process. The other
 * methods return a value decoded straight from the reply parcel. Booleans go over the wire as
 * ints, and a reply of 0 means false. Any method can throw RemoteException when the binder call
 * itself fails.
 */
public interface IAccountManager extends IInterface {
    /**
     * Sent as an account presence flag followed by the account body; the reply int becomes the
     * boolean, with any nonzero value meaning true on the proxy side.
     */
    boolean accountAuthenticated(Account account) throws RemoteException;

    /**
     * requiredFeatures travels as a string array and options as a presence flag followed by the
     * Bundle, so either may be null. The result is not returned here but delivered later through
     * response.
     */
    void addAccount(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    /**
     * Same payload as addAccount with userId appended last. onTransact reads that int only after
     * the options flag and bundle, so the order cannot change on one side alone.
     */
    void addAccountAsUser(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options, int userId) throws RemoteException;

    boolean addAccountExplicitly(Account account, String password, Bundle extras) throws RemoteException;

    /**
     * visibility is written with Parcel.writeMap and rebuilt on the serving side as a HashMap with
     * the stub class's loader, so its keys and values must be types a Parcel can write and that
     * loader can resolve.
     */
    boolean addAccountExplicitlyWithVisibility(Account account, String password, Bundle extras, Map visibility) throws RemoteException;

    void clearPassword(Account account) throws RemoteException;

    /**
     * Unlike addAccount, options is written before the expectActivityLaunch flag here, and userId
     * follows the flag; Proxy and onTransact both keep that order.
     */
    void confirmCredentialsAsUser(IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch, int userId) throws RemoteException;

    void editProperties(IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) throws RemoteException;

    void finishSessionAsUser(IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivityLaunch, Bundle appInfo, int userId) throws RemoteException;

    /**
     * The int the server writes is returned unchanged, with no presence flag; Default returns 0
     * for every input.
     */
    int getAccountVisibility(Account account, String packageName) throws RemoteException;

    /**
     * The array comes back through Parcel.createTypedArray, so a null array written by the server
     * reaches the caller as null, not as an empty array.
     */
    Account[] getAccounts(String accountType, String callingPackage) throws RemoteException;

    Map getAccountsAndVisibilityForPackage(String packageName, String accountType) throws RemoteException;

    Account[] getAccountsAsUser(String accountType, int userId, String callingPackage) throws RemoteException;

    void getAccountsByFeatures(IAccountManagerResponse response, String accountType, String[] features, String callingPackage) throws RemoteException;

    Account[] getAccountsByTypeForPackage(String accountType, String packageName, String callingPackage) throws RemoteException;

    /**
     * uid is sent as a plain int between the two strings; onTransact reads it in the same middle
     * position.
     */
    Account[] getAccountsForPackage(String packageName, int uid, String callingPackage) throws RemoteException;

    /**
     * The two booleans are sent as separate ints, notifyOnAuthFailure first and
     * expectActivityLaunch second. Swapping them on one side only would silently exchange their
     * meaning rather than fail.
     */
    void getAuthToken(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException;

    /**
     * userId is the only argument; the reply array is decoded with
     * AuthenticatorDescription.CREATOR.
     */
    AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException;

    Map getPackagesAndVisibilityForAccount(Account account) throws RemoteException;

    String getPassword(Account account) throws RemoteException;

    String getPreviousName(Account account) throws RemoteException;

    String getUserData(Account account, String key) throws RemoteException;

    void hasFeatures(IAccountManagerResponse response, Account account, String[] features, String callingPackage) throws RemoteException;

    /**
     * Carries two plain strings and no callback; the reply holds only the exception slot.
     */
    void invalidateAuthToken(String accountType, String authToken) throws RemoteException;

    void isCredentialsUpdateSuggested(IAccountManagerResponse response, Account account, String statusToken) throws RemoteException;

    boolean isMyVisibleAccountType(String accountType) throws RemoteException;

    String peekAuthToken(Account account, String authTokenType) throws RemoteException;

    /**
     * accountTypes and callingPackage go as a string array and a string; unregisterAccountListener
     * uses the same layout under its own code.
     */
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

    /**
     * Serving side of the contract. A subclass supplies the abstract methods, and the Binder
     * framework calls onTransact with each incoming parcel. The same class also offers callers
     * asInterface and the shared default-implementation hook that Proxy falls back to when a call
     * is not handled.
     */
    abstract class Stub extends Binder implements IAccountManager {
        /**
         * Codes 1 to 41 are each used exactly once, although they are declared out of numeric
         * order. Proxy sends these numbers and onTransact switches on them, so renumbering one
         * requires changing both sides together. All of them sit below Binder's reserved codes
         * such as INTERFACE_TRANSACTION, so none collides with the built-in descriptor query.
         */
        public static final int TRANSACTION_isMyVisibleAccountType = 1;
        public static final int TRANSACTION_removeAccount = 10;
        public static final int TRANSACTION_removeAccountAsUser = 11;
        public static final int TRANSACTION_removeAccountExplicitly = 12;
        public static final int TRANSACTION_invalidateAuthToken = 13;
        public static final int TRANSACTION_peekAuthToken = 14;
        public static final int TRANSACTION_setAuthToken = 15;
        public static final int TRANSACTION_setPassword = 16;
        public static final int TRANSACTION_clearPassword = 17;
        public static final int TRANSACTION_setUserData = 18;
        public static final int TRANSACTION_getAuthToken = 19;
        public static final int TRANSACTION_getPassword = 2;
        public static final int TRANSACTION_addAccount = 20;
        public static final int TRANSACTION_addAccountAsUser = 21;
        public static final int TRANSACTION_updateCredentials = 22;
        public static final int TRANSACTION_editProperties = 23;
        public static final int TRANSACTION_confirmCredentialsAsUser = 24;
        public static final int TRANSACTION_accountAuthenticated = 25;
        public static final int TRANSACTION_getAuthTokenLabel = 26;
        public static final int TRANSACTION_renameAccount = 27;
        public static final int TRANSACTION_getPreviousName = 28;
        public static final int TRANSACTION_startAddAccountSession = 29;
        public static final int TRANSACTION_getUserData = 3;
        public static final int TRANSACTION_startUpdateCredentialsSession = 30;
        public static final int TRANSACTION_finishSessionAsUser = 31;
        public static final int TRANSACTION_isCredentialsUpdateSuggested = 32;
        public static final int TRANSACTION_getPackagesAndVisibilityForAccount = 33;
        public static final int TRANSACTION_addAccountExplicitlyWithVisibility = 34;
        public static final int TRANSACTION_setAccountVisibility = 35;
        public static final int TRANSACTION_getAccountVisibility = 36;
        public static final int TRANSACTION_getAccountsAndVisibilityForPackage = 37;
        public static final int TRANSACTION_registerAccountListener = 38;
        public static final int TRANSACTION_unregisterAccountListener = 39;
        public static final int TRANSACTION_getAuthenticatorTypes = 4;
        public static final int TRANSACTION_getAccountsForPackage = 40;
        public static final int TRANSACTION_getAccountsByTypeForPackage = 41;
        public static final int TRANSACTION_getAccounts = 5;
        public static final int TRANSACTION_getAccountsAsUser = 6;
        public static final int TRANSACTION_hasFeatures = 7;
        public static final int TRANSACTION_getAccountsByFeatures = 8;
        public static final int TRANSACTION_addAccountExplicitly = 9;
        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact. The same text also appears as a literal throughout the file, so changing it
         * means changing every copy, or the two ends stop accepting each other's parcels.
         */
        private static final String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.accounts.IAccountManager";
        // Rolling counters; some of their states make the methods below throw.
        private static int sCounter;
        private static int sIndex = 1;

        /**
         * attachInterface records this object under the descriptor. That record is what lets
         * queryLocalInterface inside asInterface return this object directly in the same process,
         * so local callers skip the Proxy and parcels entirely.
         */
        public Stub() {
            attachInterface(this, "com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
        }

        /**
         * Turns an IBinder into an IAccountManager. A null binder yields null; a binder whose
         * local interface is an IAccountManager is cast and returned as is; anything else is
         * wrapped in a new Proxy. The static counters are updated on each of these paths.
         */
        public static IAccountManager asInterface(IBinder iBinder) {
            int counter = sCounter;
            sIndex = ((counter ^ 0x73) + ((counter & 0x73) << 1)) % 128;
            // A null binder skips the lookup and falls through to the branch below that returns
            // null.
            if (iBinder != null) {
                // queryLocalInterface returns the object attached by the Stub constructor only
                // when the binder lives in this process; for a remote binder it returns null.
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                if (queryLocalInterface != null) {
                    int step = sCounter + 103;
                    int index = step % 128;
                    sIndex = index;
                    if (queryLocalInterface instanceof IAccountManager) {
                        index += 20;
                        sCounter = (index - 1) % 128;
                        return (IAccountManager) queryLocalInterface;
                    }
                }
                // Reached for a remote binder, where queryLocalInterface returned null, and for a
                // local object registered under this descriptor that is not an IAccountManager.
                return new Proxy(iBinder);
            }
            int step = (counter ^ 1) + ((counter & 1) << 1);
            int index = step % 128;
            sIndex = index;
            sCounter = ((index ^ 0x1d) + ((index & 0x1d) << 1)) % 128;
            return null;
        }

        /**
         * Reads the default stored in Proxy.sDefaultImpl. Proxy methods call this after a transact
         * that returned false, and delegate only when the value is non-null.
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
         * Installs the fallback at most once per process. Once a non-null value is stored, any
         * later call throws IllegalStateException whatever its argument. Passing null while
         * nothing is stored stores nothing and returns false, so a later call can still install a
         * real default.
         */
        public static boolean setDefaultImpl(IAccountManager iAccountManager) {
            int i = sCounter;
            sIndex = ((i & 0x7d) + (i | 0x7d)) % 128;
            // Checked before the argument is looked at, so even a second call passing null throws
            // once a default is present.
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
            // The field is static in Proxy, so every Proxy in the process, existing or future,
            // sees this default from now on.
            Proxy.sDefaultImpl = iAccountManager;
            return true;
        }
        // Shared flow counters; some transactions update them, and on certain parities abort with an exception.
        private static int flowState;
        private static int flowSeed = 1;

        /**
         * For every known code the steps are the same: enforceInterface on the token, read
         * arguments in the exact order Proxy wrote them, call the implementation,
         * writeNoException, then write any result. Returning true tells Binder the code was
         * handled. An exception from the implementation leaves before writeNoException is written.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Local copy shadows the static DESCRIPTOR and holds the same text.
            String DESCRIPTOR = "com.calvitia.sdk.server.virtualservice.accounts.IAccountManager";
            // INTERFACE_TRANSACTION is Binder's built-in descriptor query; answering it with the
            // name lets IBinder.getInterfaceDescriptor on the caller side return this interface's
            // name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                switch (code) {
                    case TRANSACTION_isMyVisibleAccountType: {
                        // enforceInterface consumes the token Proxy wrote first and throws if it
                        // names another interface, so a parcel meant for a different service never
                        // reaches the argument reads below.
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        boolean _result = isMyVisibleAccountType(_arg0);
                        reply.writeNoException();
                        // Booleans travel as ints, 1 for true and 0 for false; Proxy treats any
                        // nonzero value as true.
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_getPassword: {
                        data.enforceInterface(DESCRIPTOR);
                        // Nullable Parcelable convention used throughout: an int presence flag,
                        // then the object only when the flag is nonzero. A zero flag yields null
                        // without reading further, which keeps the next read aligned with what
                        // Proxy wrote.
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _result = getPassword(_arg0);
                        reply.writeNoException();
                        // writeString accepts null, so a missing password reaches the Proxy caller
                        // as null.
                        reply.writeString(_result);
                        return true;
                    }
                    case TRANSACTION_getUserData: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        // The key string is read only after the account flag and body are
                        // consumed.
                        String _arg1 = data.readString();
                        String _result = getUserData(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case TRANSACTION_getAuthenticatorTypes: {
                        data.enforceInterface(DESCRIPTOR);
                        int _arg0 = data.readInt();
                        AuthenticatorDescription[] _result = getAuthenticatorTypes(_arg0);
                        reply.writeNoException();
                        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE. writeTypedArray writes the
                        // length and then each element behind its own presence marker, matching
                        // createTypedArray on the proxy side; a null array is written as length -1
                        // and read back as null.
                        reply.writeTypedArray(_result, 1);
                        return true;
                    }
                    case TRANSACTION_getAccounts: {
                        data.enforceInterface(DESCRIPTOR);
                        // Account type and calling package are two nullable strings, read in the
                        // order Proxy.getAccounts wrote them.
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        Account[] _result = getAccounts(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeTypedArray(_result, 1);
                        return true;
                    }
                    case TRANSACTION_getAccountsAsUser: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        // userId sits between the two strings here, mirroring
                        // Proxy.getAccountsAsUser.
                        int _arg1 = data.readInt();
                        String _arg2 = data.readString();
                        Account[] _result = getAccountsAsUser(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeTypedArray(_result, 1);
                        return true;
                    }
                    case TRANSACTION_hasFeatures: {
                        data.enforceInterface(DESCRIPTOR);
                        // The callback arrives as a raw binder; asInterface turns a null binder
                        // into a null response, so implementations receive null when the caller
                        // passed no callback.
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        // createStringArray returns null when the sender wrote a null array, so
                        // the feature list can be null here.
                        String[] _arg2 = data.createStringArray();
                        String _arg3 = data.readString();
                        // hasFeatures returns nothing directly; its answer goes to the callback,
                        // and the reply carries only the exception slot.
                        hasFeatures(_arg0, _arg1, _arg2, _arg3);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getAccountsByFeatures: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        String[] _arg2 = data.createStringArray();
                        String _arg3 = data.readString();
                        // Matching accounts are reported through the callback, not through this
                        // reply.
                        getAccountsByFeatures(_arg0, _arg1, _arg2, _arg3);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_addAccountExplicitly: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        Bundle _arg2 = null;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x35) % 128;
                            _arg2 = Bundle.CREATOR.createFromParcel(data);
                        }
                        // Both the password and extras may be null at this point; the
                        // implementation receives them exactly as read.
                        boolean _result = addAccountExplicitly(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_removeAccount: {
                        data.enforceInterface(DESCRIPTOR);
                        // The callback binder is read first for this code, before the account
                        // flag.
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = null;
                        if (data.readInt() != 0) {
                            int next = flowState + 15;
                            flowSeed = next % 128;
                            if (next % 2 == 0) {
                                Account.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg1 = Account.CREATOR.createFromParcel(data);
                        }
                        // Any nonzero int is taken as true. It is read after the account, so the
                        // account flag and body must be fully consumed first.
                        boolean _arg2 = data.readInt() != 0;
                        removeAccount(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_removeAccountAsUser: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = null;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x31) % 128;
                            _arg1 = Account.CREATOR.createFromParcel(data);
                        }
                        boolean _arg2 = data.readInt() != 0;
                        // userId comes last, after the boolean, mirroring the write order in
                        // Proxy.removeAccountAsUser.
                        int _arg3 = data.readInt();
                        removeAccountAsUser(_arg0, _arg1, _arg2, _arg3);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_removeAccountExplicitly: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        // The boolean result goes back as 1 or 0 after the exception slot.
                        boolean _result = removeAccountExplicitly(_arg0);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_invalidateAuthToken: {
                        data.enforceInterface(DESCRIPTOR);
                        // Two plain strings and no callback; either may be null.
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        invalidateAuthToken(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_peekAuthToken: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        String _result = peekAuthToken(_arg0, _arg1);
                        reply.writeNoException();
                        // A null token from the implementation is written as a null string and
                        // read back as null by Proxy.
                        reply.writeString(_result);
                        return true;
                    }
                    case TRANSACTION_setAuthToken: {
                        data.enforceInterface(DESCRIPTOR);
                        // Account, then token type, then the token itself; all three may be null.
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        setAuthToken(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_setPassword: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 0x65;
                            flowState = next % 128;
                            if (next % 2 != 0) {
                                Account.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg0 = Account.CREATOR.createFromParcel(data);
                        }
                        // The password string follows the account; a null password travels as a
                        // null string.
                        String _arg1 = data.readString();
                        setPassword(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_clearPassword: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 77;
                            flowState = next % 128;
                            if (next % 2 != 0) {
                                Account.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg0 = Account.CREATOR.createFromParcel(data);
                        }
                        clearPassword(_arg0);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_setUserData: {
                        data.enforceInterface(DESCRIPTOR);
                        // Account, key and value are read in that order; both strings may be null.
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        setUserData(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getAuthToken: {
                        data.enforceInterface(DESCRIPTOR);
                        // Six arguments in write order: callback binder, account, authTokenType,
                        // notifyOnAuthFailure flag, expectActivityLaunch flag, then options. Each
                        // flag int is consumed even when it is zero, because readInt runs inside
                        // the if test, so the options flag that follows is read from the right
                        // position.
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = null;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x63) % 128;
                            _arg1 = Account.CREATOR.createFromParcel(data);
                        }
                        String _arg2 = data.readString();
                        boolean _arg3 = false;
                        if (data.readInt() != 0) {
                            flowSeed = (flowState + 0x77) % 128;
                            _arg3 = true;
                        }
                        boolean _arg4 = false;
                        if (data.readInt() != 0) {
                            int next = flowState + 39;
                            flowSeed = next % 128;
                            // set whenever the sent flag is nonzero
                            _arg4 = true;
                        }
                        Bundle _arg5 = null;
                        if (data.readInt() != 0) {
                            int next = flowState + 0x2b;
                            flowSeed = next % 128;
                            if (next % 2 == 0) {
                                Bundle.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg5 = Bundle.CREATOR.createFromParcel(data);
                        }
                        // The token itself is delivered through the callback, so only the
                        // exception slot is written here.
                        getAuthToken(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_addAccount: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        // The feature list is read between the two strings and the launch flag,
                        // matching Proxy.addAccount.
                        String[] _arg3 = data.createStringArray();
                        boolean _arg4 = false;
                        if (data.readInt() != 0) {
                            flowSeed = (flowState + 0x1b) % 128;
                            _arg4 = true;
                        }
                        Bundle _arg5 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 0x59;
                            flowState = next % 128;
                            _arg5 = Bundle.CREATOR.createFromParcel(data);
                            if (next % 2 != 0) {
                                throw new ArithmeticException("/ by zero");
                            }
                        }
                        addAccount(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_addAccountAsUser: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        String[] _arg3 = data.createStringArray();
                        boolean _arg4 = false;
                        if (data.readInt() != 0) {
                            flowSeed = (flowState + 41) % 128;
                            _arg4 = true;
                        }
                        Bundle _arg5 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        // userId is read after the options bundle is fully consumed; reading it
                        // earlier would take the options presence flag as the user id.
                        int _arg6 = data.readInt();
                        addAccountAsUser(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_updateCredentials: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg2 = data.readString();
                        boolean _arg3 = false;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x55) % 128;
                            _arg3 = true;
                        }
                        // updateCredentials carries no userId: after the options bundle nothing
                        // more is read.
                        Bundle _arg4 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        updateCredentials(_arg0, _arg1, _arg2, _arg3, _arg4);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_editProperties: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        boolean _arg2 = false;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 103;
                            flowState = next % 128;
                            // set whenever the sent flag is nonzero
                            _arg2 = true;
                        }
                        editProperties(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_confirmCredentialsAsUser: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        // For this code options precedes the expectActivityLaunch flag, the
                        // reverse of the addAccount family; the flag and then userId follow.
                        Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        boolean _arg3 = false;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 49) % 128;
                            _arg3 = true;
                        }
                        int _arg4 = data.readInt();
                        confirmCredentialsAsUser(_arg0, _arg1, _arg2, _arg3, _arg4);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_accountAuthenticated: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 0x5f;
                            flowState = next % 128;
                            if (next % 2 != 0) {
                                Account.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg0 = Account.CREATOR.createFromParcel(data);
                        }
                        // The boolean result is written after writeNoException, as 1 or 0.
                        boolean _result = accountAuthenticated(_arg0);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_getAuthTokenLabel: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        // Only the callback and two strings are read; the label is delivered
                        // through the callback, so the reply holds just the exception slot.
                        getAuthTokenLabel(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_renameAccount: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg2 = data.readString();
                        // newName is read after the account; the outcome goes to the callback.
                        renameAccount(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getPreviousName: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        // A null previous name is written as a null string and reaches the caller
                        // as null.
                        String _result = getPreviousName(_arg0);
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case TRANSACTION_startAddAccountSession: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        String[] _arg3 = data.createStringArray();
                        boolean _arg4 = false;
                        if (data.readInt() != 0) {
                            int next = flowState + 115;
                            flowSeed = next % 128;
                            // set whenever the sent flag is nonzero
                            _arg4 = true;
                        }
                        // options follows the launch flag as in addAccount; the session outcome
                        // goes to the callback.
                        Bundle _arg5 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        startAddAccountSession(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_startUpdateCredentialsSession: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x6f) % 128;
                            _arg1 = Account.CREATOR.createFromParcel(data);
                        } else {
                            flowState = (flowSeed + 51) % 128;
                            _arg1 = null;
                        }
                        // authTokenType sits between the account and the launch flag for this
                        // code.
                        String _arg2 = data.readString();
                        boolean _arg3 = data.readInt() != 0;
                        Bundle _arg4 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 47;
                            flowState = next % 128;
                            if (next % 2 != 0) {
                                Bundle.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg4 = Bundle.CREATOR.createFromParcel(data);
                        }
                        startUpdateCredentialsSession(_arg0, _arg1, _arg2, _arg3, _arg4);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_finishSessionAsUser: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Bundle _arg1 = null;
                        if (data.readInt() != 0) {
                            flowSeed = (flowState + 53) % 128;
                            _arg1 = Bundle.CREATOR.createFromParcel(data);
                        }
                        boolean _arg2 = data.readInt() != 0;
                        // sessionBundle, the flag, appInfo and userId are read in that order; two
                        // separate presence flags let either bundle be null independently of the
                        // other.
                        Bundle _arg3 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        int _arg4 = data.readInt();
                        finishSessionAsUser(_arg0, _arg1, _arg2, _arg3, _arg4);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_isCredentialsUpdateSuggested: {
                        data.enforceInterface(DESCRIPTOR);
                        IAccountManagerResponse _arg0 = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                        Account _arg1 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg2 = data.readString();
                        // The status token string follows the account; the answer goes to the
                        // callback.
                        isCredentialsUpdateSuggested(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getPackagesAndVisibilityForAccount: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            int next = flowState + 29;
                            flowSeed = next % 128;
                            _arg0 = Account.CREATOR.createFromParcel(data);
                            if (next % 2 == 0) {
                                throw new ArithmeticException("/ by zero");
                            }
                        }
                        Map _result = getPackagesAndVisibilityForAccount(_arg0);
                        reply.writeNoException();
                        // writeMap on the result; Proxy reads it back with readHashMap, so a null
                        // map travels as null.
                        reply.writeMap(_result);
                        return true;
                    }
                    case TRANSACTION_addAccountExplicitlyWithVisibility: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
                        String _arg1 = data.readString();
                        Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                        // readHashMap needs a class loader to rebuild Parcelable values.
                        // getClass() is the concrete subclass, so its loader must see those
                        // classes. A null map sent by Proxy comes back as null.
                        Map _arg3 = data.readHashMap(getClass().getClassLoader());
                        boolean _result = addAccountExplicitlyWithVisibility(_arg0, _arg1, _arg2, _arg3);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_setAccountVisibility: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            int next = flowSeed + 0x33;
                            flowState = next % 128;
                            if (next % 2 != 0) {
                                Account.CREATOR.createFromParcel(data);
                                throw new NullPointerException();
                            }
                            _arg0 = Account.CREATOR.createFromParcel(data);
                        }
                        String _arg1 = data.readString();
                        // The visibility int is passed through without range checks; any range
                        // rule belongs to the implementation.
                        int _arg2 = data.readInt();
                        boolean _result = setAccountVisibility(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                    }
                    case TRANSACTION_getAccountVisibility: {
                        data.enforceInterface(DESCRIPTOR);
                        Account _arg0 = null;
                        if (data.readInt() != 0) {
                            flowState = (flowSeed + 0x27) % 128;
                            _arg0 = Account.CREATOR.createFromParcel(data);
                        }
                        String _arg1 = data.readString();
                        int _result = getAccountVisibility(_arg0, _arg1);
                        reply.writeNoException();
                        // The int result is written directly, with no presence flag, and Proxy
                        // reads it the same way.
                        reply.writeInt(_result);
                        return true;
                    }
                    case TRANSACTION_getAccountsAndVisibilityForPackage: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        // Package name first, then account type; the map result uses writeMap like
                        // getPackagesAndVisibilityForAccount.
                        Map _result = getAccountsAndVisibilityForPackage(_arg0, _arg1);
                        reply.writeNoException();
                        reply.writeMap(_result);
                        return true;
                    }
                    case TRANSACTION_registerAccountListener: {
                        data.enforceInterface(DESCRIPTOR);
                        // Registration carries no callback binder: only the account types and the
                        // calling package are read.
                        String[] _arg0 = data.createStringArray();
                        String _arg1 = data.readString();
                        registerAccountListener(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_unregisterAccountListener: {
                        data.enforceInterface(DESCRIPTOR);
                        // Same layout as registration; only the code differs.
                        String[] _arg0 = data.createStringArray();
                        String _arg1 = data.readString();
                        unregisterAccountListener(_arg0, _arg1);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_getAccountsForPackage: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        int _arg1 = data.readInt();
                        String _arg2 = data.readString();
                        // uid is an int between two strings; the result array uses the same
                        // typed-array form as getAccounts.
                        Account[] _result = getAccountsForPackage(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeTypedArray(_result, 1);
                        flowSeed = (flowState + 0x61) % 128;
                        return true;
                    }
                    case TRANSACTION_getAccountsByTypeForPackage: {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        // Three strings in order: account type, package name, calling package.
                        Account[] _result = getAccountsByTypeForPackage(_arg0, _arg1, _arg2);
                        reply.writeNoException();
                        reply.writeTypedArray(_result, 1);
                        return true;
                    }
                    default:
                        // Unknown codes go to Binder.onTransact. When it returns false, the
                        // calling Proxy sees an unhandled call and tries the default
                        // implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }
        public static final int CODE_ONE = 1;
        private static int sState;
        private static int sPhase = 1;
        public static final int CODE_FIVE = 5;
        public static final int CODE_THREE = 3;

        /**
         * Stub is itself the Binder, so the object returned is this one; the counter update runs
         * first.
         */
        @Override
        public IBinder asBinder() {
            int i = sState;
            int i2 = ((i | 0x25) << 1) - (i ^ 0x25);
            sPhase = i2 % 128;
            if (i2 % 2 == 0) {
                // Always throws ArithmeticException.
                int i3 = 93 / 0;
            }
            return this;
        }

        /**
         * Client side used for a binder in another process. Every method obtains a data and a
         * reply Parcel, writes the interface token and arguments in the order onTransact reads
         * them, and calls transact with flags 0, which blocks until the reply arrives. When
         * transact returns false and Stub.getDefaultImpl() is non-null, the call goes to that
         * object instead of the reply. Parcels are recycled both on return and when an exception
         * leaves the method.
         */
        public static class Proxy implements IAccountManager {
            private static int sCounterA = 1;
            private static int sCounterB;
            /**
             * Shared by every Proxy in the process; written only through Stub.setDefaultImpl and
             * read through Stub.getDefaultImpl. It is consulted only after transact returns false,
             * not when transact throws.
             */
            public static IAccountManager sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                // mRemote and remote are assigned only here, and every transaction goes through
                // one of them.
                this.mRemote = remote;
                this.remote = remote;
            }

            /**
             * Returns the wrapped remote binder, the object handed to the constructor.
             */
            @Override
            public IBinder asBinder() {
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

            /**
             * Marshals account, password and extras under code 9 and returns the server's boolean.
             * When the remote does not handle the code and a default exists, the default's result
             * is returned and the reply is not read.
             */
            @Override
            public boolean addAccountExplicitly(
                    Account account, String password, Bundle extras) throws RemoteException {
                int i = sCounterA + 77;
                sCounterB = i % 128;
                boolean result = true;
                if (i % 2 == 0) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    boolean handledByDefault = false;
                    int readInt = 0;
                    try {
                        // The token must be written first: onTransact's enforceInterface reads it
                        // before any argument.
                        data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        // A null account is sent as a lone 0 flag; otherwise 1 and the account's
                        // own parcel form follow, the layout onTransact expects.
                        if (account == null) {
                            data.writeInt(0);
                        } else {
                            data.writeInt(1);
                            account.writeToParcel(data, 0);
                            int i2 = sCounterB + 61;
                            sCounterA = i2 % 128;
                            int i3 = i2 % 2;
                        }
                        // The password is written with writeString, so null travels as null.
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
                        // transact returns false when the receiving Binder's onTransact did not
                        // handle the code, which is the only case that leads to the default
                        // implementation.
                        if (!this.mRemote.transact(Stub.TRANSACTION_addAccountExplicitly, data, reply, 0)) {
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
                            // readException comes before the result: it rethrows an exception the
                            // server wrote in place of writeNoException. Reading the int first
                            // would misread that exception header as the result.
                            reply.readException();
                            readInt = reply.readInt();
                        }
                    } catch (Throwable th) {
                        // Parcels come from a pool; recycling before rethrowing returns them even
                        // when transact or readException fails.
                        reply.recycle();
                        data.recycle();
                        throw th;
                    }
                    if (!handledByDefault) {
                        if (readInt != 0) {
                            int i2 = sCounterA + 33;
                            sCounterB = i2 % 128;
                            if (i2 % 2 != 0) {
                                result = true;
                            }
                        } else {
                            // A reply int of 0 means false; result was preset to true for the
                            // nonzero case.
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

            /**
             * Same layout as addAccountExplicitly, plus the visibility map written last with
             * writeMap to match readHashMap in onTransact.
             */
            @Override
            public boolean addAccountExplicitlyWithVisibility(
                    Account account, String password, Bundle extras, Map visibility) throws RemoteException {
                int i = sCounterA + 91;
                sCounterB = i % 128;
                int i2 = i % 2;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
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
                    data.writeMap(visibility);
                    // useDefault needs both conditions: transact returned false and a default is
                    // installed. When transact returned false and no default exists, the reply is
                    // still read as though the call had been handled.
                    useDefault = !this.mRemote.transact(Stub.TRANSACTION_addAccountExplicitlyWithVisibility, data, reply, 0) && Stub.getDefaultImpl() != null;
                    if (!useDefault) {
                        reply.readException();
                        // result starts true and is cleared only when the server wrote 0.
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

            /**
             * Sends the callback binder, account type, token type, feature list, launch flag and
             * options bundle. The outcome is reported later through response, so only the
             * exception slot is read here.
             */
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
                        // writeStrongBinder sends a live reference to the callback, which lets the
                        // server call back into this process; null is sent when no response was
                        // given.
                        data.writeStrongBinder(binder);
                        data.writeString(accountType);
                        data.writeString(authTokenType);
                        // writeStringArray accepts null, and onTransact's createStringArray turns
                        // it back into null.
                        data.writeStringArray(requiredFeatures);
                        data.writeInt(expectActivityLaunch ? 1 : 0);
                        if (options != null) {
                            data.writeInt(1);
                            options.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // Delegating replaces the reply read entirely; handledByDefault keeps the
                        // code below from treating a reply that was never filled as a result.
                        if (!this.mRemote.transact(Stub.TRANSACTION_addAccount, data, reply, 0) && Stub.getDefaultImpl() != null) {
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

            /**
             * Like addAccount, with userId appended after the options bundle.
             */
            @Override
            public void addAccountAsUser(IAccountManagerResponse response,
                    String accountType, String authTokenType, String[] requiredFeatures,
                    boolean expectActivityLaunch, Bundle options, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    // The callback's binder, or null when no response was supplied.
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
                    // userId goes last so that onTransact reads it only after the options flag and
                    // bundle.
                    data.writeInt(userId);
                    boolean handledByDefault = false;
                    if (!this.mRemote.transact(Stub.TRANSACTION_addAccountAsUser, data, reply, 0)) {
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
                    // Reached for a handled call, or for an unhandled one with no default
                    // installed.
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

            /**
             * Writes callback, account, options, the launch flag and userId, in that order;
             * onTransact reads options before the flag for this code, unlike addAccount.
             */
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
                    // Flag and userId come after options for this transaction.
                    data.writeInt(expectActivityLaunch ? 1 : 0);
                    data.writeInt(userId);
                    if (!this.mRemote.transact(Stub.TRANSACTION_confirmCredentialsAsUser, data, reply, 0) && Stub.getDefaultImpl() != null) {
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

            /**
             * Sends the account and returns true when the server's reply int is nonzero, or the
             * default's answer when the code was not handled.
             */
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
                    if (!this.mRemote.transact(Stub.TRANSACTION_accountAuthenticated, data, reply, 0)) {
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
                        // Any nonzero reply int counts as true.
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

            /**
             * Sends only the account; the reply carries just the exception slot.
             */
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
                    if (!this.mRemote.transact(Stub.TRANSACTION_clearPassword, data, reply, 0)) {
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
            /**
             * Counters shared by the next group of proxy methods; they are updated as those
             * methods run but are never written into a parcel.
             */
            private static int sequence = 1;
            private static int marker = 0;

            /**
             * Holds the same binder as mRemote; the methods from editProperties through
             * startUpdateCredentialsSession transact through this field.
             */
            private IBinder remote;

            /**
             * Sends callback, account type and launch flag. The outer catch passes any throwable
             * to rethrow, so RemoteException and unchecked exceptions leave unchanged, after the
             * inner finally has recycled both parcels.
             */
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
                        parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        parcel.writeStrongBinder(response != null ? response.asBinder() : null);
                        parcel.writeString(accountType);
                        // The launch flag is the last value written; onTransact reads nothing
                        // after it for this code.
                        parcel.writeInt(expectActivityLaunch ? 1 : 0);
                        if (!this.remote.transact(Stub.TRANSACTION_editProperties, parcel, reply, 0)) {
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
                                // Returning from inside the try still runs the finally, so the
                                // parcels are recycled after delegation too.
                                return;
                            }
                        }
                        // Reached when transact succeeded, or when it returned false and no
                        // default exists.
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
             * Writes callback, sessionBundle, launch flag, appInfo and userId; each bundle carries
             * its own presence flag so either can be null.
             */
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
                        if (sessionBundle != null) {
                            parcel.writeInt(1);
                            sessionBundle.writeToParcel(parcel, 0);
                        } else {
                            parcel.writeInt(0);
                        }
                        parcel.writeInt(expectActivityLaunch ? 1 : 0);
                        if (appInfo != null) {
                            int extrasStep = sequence + 105;
                            marker = extrasStep % 128;
                            int extrasParity = extrasStep % 2;
                            parcel.writeInt(1);
                            appInfo.writeToParcel(parcel, 0);
                        } else {
                            parcel.writeInt(0);
                        }
                        // userId is last, after both bundles, matching the read order in
                        // onTransact.
                        parcel.writeInt(userId);
                        if (!this.remote.transact(Stub.TRANSACTION_finishSessionAsUser, parcel, reply, 0)) {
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
                        // Only the exception slot is read; the session outcome reaches the
                        // callback.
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
             * Sends account and package name and returns the int the server wrote, or the
             * default's int after an unhandled transact.
             */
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
                            if (account != null) {
                                parcel.writeInt(1);
                                account.writeToParcel(parcel, 0);
                            } else {
                                parcel.writeInt(0);
                            }
                            // The package name follows the account flag and body, as onTransact
                            // reads it.
                            parcel.writeString(packageName);
                            if (!this.remote.transact(Stub.TRANSACTION_getAccountVisibility, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                                int fallbackStep = marker + 31;
                                sequence = fallbackStep % 128;
                                int fallbackParity = fallbackStep % 2;
                                return Stub.getDefaultImpl().getAccountVisibility(account, packageName);
                            }
                            reply.readException();
                            // The visibility int is read without a presence flag; onTransact wrote
                            // it with writeInt.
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

            /**
             * Returns the array decoded from the reply; createTypedArray yields null when the
             * server wrote a null array.
             */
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
                        // Account type, then calling package; both may be null.
                        parcel.writeString(accountType);
                        parcel.writeString(opPackageName);
                        if (!this.remote.transact(Stub.TRANSACTION_getAccounts, parcel, reply, 0)) {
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
                        // Exception slot first, then the typed array, mirroring writeNoException
                        // followed by writeTypedArray on the server.
                        reply.readException();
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

            /**
             * Sends package name and account type and reads a HashMap back.
             */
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
                        if (!this.remote.transact(Stub.TRANSACTION_getAccountsAndVisibilityForPackage, parcel, reply, 0)) {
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
                        // readHashMap uses the Proxy class's loader to rebuild values; a null map
                        // written by the server comes back as null.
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

            /**
             * Marshals account type, userId and calling package. The two branches chosen by the
             * counter's parity write identical data and make the same transact.
             */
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
                        if (step % 2 == 0) {
                            parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                            parcel.writeString(accountType);
                            parcel.writeInt(userId);
                            parcel.writeString(opPackageName);
                            transacted = this.remote.transact(Stub.TRANSACTION_getAccountsAsUser, parcel, reply, 0);
                        } else {
                            parcel.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                            parcel.writeString(accountType);
                            parcel.writeInt(userId);
                            parcel.writeString(opPackageName);
                            transacted = this.remote.transact(Stub.TRANSACTION_getAccountsAsUser, parcel, reply, 0);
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
                        reply.readException();
                        // Typed-array decoding matches writeTypedArray(result, 1) in onTransact.
                        return reply.createTypedArray(Account.CREATOR);
                    } finally {
                        reply.recycle();
                        parcel.recycle();
                    }
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            /**
             * Sends callback, account type, feature array and calling package; matching accounts
             * come back through response.
             */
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
                        // The callback binder, or null, is written before the account type,
                        // matching onTransact.
                        parcel.writeStrongBinder(binder);
                        parcel.writeString(accountType);
                        parcel.writeStringArray(features);
                        parcel.writeString(opPackageName);
                        if (!this.remote.transact(Stub.TRANSACTION_getAccountsByFeatures, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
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
             * Sends three strings and returns the decoded array. This method is not wrapped in
             * rethrow: only RemoteException, which it declares, and unchecked exceptions can leave
             * it.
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
                    if (!this.remote.transact(Stub.TRANSACTION_getAccountsByTypeForPackage, parcel, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAccountsByTypeForPackage(accountType, packageName, opPackageName);
                    }
                    reply.readException();
                    // The array is read while both parcels are still live; the finally recycles
                    // them afterwards.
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
             * Sends package name, uid and calling package and returns the decoded account array.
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
                        // uid is written as an int between the two strings, the position
                        // onTransact reads it from.
                        parcel.writeInt(uid);
                        parcel.writeString(opPackageName);
                        if (!this.remote.transact(Stub.TRANSACTION_getAccountsForPackage, parcel, reply, 0)) {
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
            // Rolling counters; their parity picks the branches that deliberately throw.
            private static int counter = 1;
            private static int lastSlot;

            /**
             * Writes callback, account, token type, both boolean flags and the login options. The
             * first try block only builds the callback binder, and recycles the parcels if that
             * step throws.
             */
            @Override
            public void getAuthToken(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle loginOptions) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder binder = null;
                boolean binderWritable = true;
                try {
                    _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    if (response != null) {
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
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
                // On an odd round the call fails here after recycling the parcels.
                if (!binderWritable) {
                    _reply.recycle();
                    _data.recycle();
                    throw null;
                }
                try {
                    // The binder is written before the account flag, the order onTransact reads
                    // them in.
                    _data.writeStrongBinder(binder);
                    if (account != null) {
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
                    // Token type, then notifyOnAuthFailure, then expectActivityLaunch; onTransact
                    // reads them in this order.
                    _data.writeString(authTokenType);
                    _data.writeInt(notifyOnAuthFailure ? 1 : 0);
                    _data.writeInt(expectActivityLaunch ? 1 : 0);
                    // Login options use the same presence-flag form as every other bundle.
                    if (loginOptions != null) {
                        _data.writeInt(1);
                        loginOptions.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(Stub.TRANSACTION_getAuthToken, _data, _reply, 0)) {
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
                            IAccountManager.Stub.getDefaultImpl().getAuthToken(response, account, authTokenType, notifyOnAuthFailure, expectActivityLaunch, loginOptions);
                            return;
                        }
                    }
                    // readException only confirms the call; the token itself reaches the caller
                    // through response.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int i = lastSlot + 19;
                counter = i % 128;
            }

            /**
             * Sends callback, account type and token type; the label comes back through response.
             */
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
                    // Callback binder first, then the two strings, matching the read order in
                    // onTransact.
                    _data.writeStrongBinder(binder);
                    _data.writeString(accountType);
                    _data.writeString(authTokenType);
                    if (!this.remote.transact(Stub.TRANSACTION_getAuthTokenLabel, _data, _reply, 0)) {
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
                            // delegated keeps readException from running on a reply the server did
                            // not write.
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

            /**
             * Returns the descriptors decoded from the reply, or the default's array when the
             * remote did not handle the code.
             */
            @Override
            public AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException {
                int i = lastSlot + 17;
                counter = i % 128;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AuthenticatorDescription[] authenticatorTypes;
                try {
                    _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    // userId is the only argument after the token.
                    _data.writeInt(userId);
                    // This condition is the inverse of the fallback test: a handled transact, or
                    // no default installed, means the reply is read.
                    if (this.remote.transact(Stub.TRANSACTION_getAuthenticatorTypes, _data, _reply, 0) || IAccountManager.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createTypedArray(AuthenticatorDescription.CREATOR);
                    }
                    authenticatorTypes = IAccountManager.Stub.getDefaultImpl().getAuthenticatorTypes(userId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                int i1 = lastSlot + 51;
                counter = i1 % 128;
                return authenticatorTypes;
            }

            /**
             * Returns the same descriptor text that each call writes as its interface token.
             */
            public String getInterfaceDescriptor() {
                int i = counter + 107;
                lastSlot = i % 128;
                if (i % 2 != 0) {
                    int i1 = 17 / 0;
                }
                return "com.calvitia.sdk.server.virtualservice.accounts.IAccountManager";
            }

            /**
             * Sends the account and reads a HashMap from the reply, or returns the default's map
             * after an unhandled transact.
             */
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
                    if (!this.remote.transact(Stub.TRANSACTION_getPackagesAndVisibilityForAccount, _data, _reply, 0)) {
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
                    // The map is rebuilt with the Proxy class's loader; a null map from the server
                    // comes back as null.
                    HashMap _result = _reply.readHashMap(getClass().getClassLoader());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the account and returns the password string from the reply, which may be null.
             */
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
                    // A handled call, or no default, reads the reply; otherwise the default's
                    // password is used.
                    if (this.remote.transact(Stub.TRANSACTION_getPassword, _data, _reply, 0) || IAccountManager.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        String _result = _reply.readString();
                        return _result;
                    }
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

            /**
             * Sends the account and returns the string read from the reply; a null string from the
             * server comes back as null.
             */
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
                    // The default is consulted only when transact returned false; with no default
                    // the reply is read.
                    if (!this.remote.transact(Stub.TRANSACTION_getPreviousName, _data, _reply, 0)) {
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

            /**
             * Sends the account and key, and returns the user-data string from the reply or from
             * the default.
             */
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
                    // The key follows the account, as onTransact reads it.
                    _data.writeString(key);
                    if (!this.remote.transact(Stub.TRANSACTION_getUserData, _data, _reply, 0) && IAccountManager.Stub.getDefaultImpl() != null) {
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

            /**
             * Sends callback, account, feature array and calling package; the answer is delivered
             * through response.
             */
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
                    // Features are written after the account and before the calling package.
                    _data.writeStringArray(features);
                    _data.writeString(opPackageName);
                    // The else branch covers both a handled transact and an unhandled one with no
                    // default installed.
                    if (!this.remote.transact(Stub.TRANSACTION_hasFeatures, _data, _reply, 0) && IAccountManager.Stub.getDefaultImpl() != null) {
                        IAccountManager.Stub.getDefaultImpl().hasFeatures(response, account, features, opPackageName);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            // Control-flow counters; their values never change what a call sends or returns.
            private static int sFlowSeed = 0;
            private static int sFlowState = 1;

            /**
             * Sends account type and token with no callback. Labeled blocks route control: leaving
             * transacted goes on to readException; leaving failed recycles both parcels and throws
             * the saved error; the delegation path recycles before it returns.
             */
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
                    failed: {
                        transacted: {
                            if (parity == 0) {
                                data = Parcel.obtain();
                                reply = Parcel.obtain();
                                try {
                                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                                    data.writeString(accountType);
                                    data.writeString(authToken);
                                    // The ternary picks 95 when transact returned true, so the
                                    // jump to the reply-reading step happens only for a handled
                                    // call.
                                    if ((!this.remote.transact(Stub.TRANSACTION_invalidateAuthToken, data, reply, 0) ? 98 : 95) == 95) {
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
                                    // In this branch a true transact result jumps straight to
                                    // reading the reply.
                                    if (this.remote.transact(Stub.TRANSACTION_invalidateAuthToken, data, reply, 0)) {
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
                            // Reading the exception slot is the only reply read: this call returns
                            // nothing.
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
                    throw rethrow(thrown);
                }
            }

            /**
             * Sends callback, account and status token. The binderReady block yields a null binder
             * for a missing response; transacted leads to readException; failed recycles and
             * rethrows the saved error.
             */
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
                                // 29 is chosen only when response is null, which leaves binder
                                // null and skips asBinder.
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
                                // 41 is chosen only when account is null, so the account body is
                                // written when the value differs from 41.
                                if ((account != null ? 33 : 41) != 41) {
                                    data.writeInt(1);
                                    account.writeToParcel(data, 0);
                                } else {
                                    data.writeInt(0);
                                }
                                // The status token follows the account, as onTransact reads it.
                                data.writeString(statusToken);
                                // A handled transact skips the default lookup and goes straight to
                                // reading the reply.
                                if (this.remote.transact(Stub.TRANSACTION_isCredentialsUpdateSuggested, data, reply, 0)) {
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
                                // With no default installed, control falls out to reading the
                                // reply.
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
                    throw rethrow(thrown);
                }
            }

            /**
             * Sends the account type and returns the server's boolean, or the default's boolean
             * when the code was not handled.
             */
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
                        // The first test is true when transact returned false, the second when a
                        // default is installed; only both together lead to delegation.
                        if ((!binder.transact(Stub.TRANSACTION_isMyVisibleAccountType, data, reply, 0) ? 0 : 1) != 1
                                && (IAccountManager.Stub.getDefaultImpl() != null ? 47 : 36) == 47) {
                            delegatedResult = IAccountManager.Stub.getDefaultImpl().isMyVisibleAccountType(accountType);
                            break delegated;
                        }
                        reply.readException();
                        // isZero is 1 for a reply int of 0; result below becomes true only for a
                        // nonzero reply.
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

            /**
             * Sends account and token type and returns the token string from the reply, or the
             * default's string after an unhandled transact.
             */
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
                                // 77 is chosen for a non-null account, so the other branch writes
                                // the 0 flag and skips the account body.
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
                            // authTokenType is written only after the account flag and body,
                            // whichever branch ran.
                            data.writeString(authTokenType);
                            // Delegation needs both an unhandled transact and an installed
                            // default, which the 51 value signals.
                            if (!this.remote.transact(Stub.TRANSACTION_peekAuthToken, data, reply, 0)
                                    && (IAccountManager.Stub.getDefaultImpl() != null ? 51 : 45) != 45) {
                                delegatedToken = IAccountManager.Stub.getDefaultImpl().peekAuthToken(account, authTokenType);
                                break delegated;
                            }
                            reply.readException();
                            // The token may be null; it is returned as read.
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
                    throw rethrow(thrown);
                }
            }

            /**
             * Sends account types and calling package with no callback. Both branches write the
             * same data, and the default is consulted only after an unhandled transact.
             */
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
                                if (this.remote.transact(Stub.TRANSACTION_registerAccountListener, data, reply, 0)) {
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
                                // Flag 0 makes this a blocking call that waits for the receiver
                                // to finish.
                                if ((!this.remote.transact(Stub.TRANSACTION_registerAccountListener, data, reply, 0) ? 5 : 3) != 5) {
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
                            // zero holds 0, so the test leads to delegation only when a default
                            // exists; otherwise the reply is read.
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
                    throw rethrow(thrown);
                }
            }

            /**
             * Sends callback, account and launch flag; the result arrives through response. Labels
             * split the flow: binderReady builds the binder, accountWritten writes the account,
             * delegate holds the fallback, and failed recycles and rethrows.
             */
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
                                // A null response leaves binder null and jumps to writing it.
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
                                // A non-null account is written as flag 1 plus its parcel form,
                                // skipping the missing-account step.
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
                                // The launch flag comes after the account, as onTransact reads it.
                                data.writeInt(expectActivityLaunch ? 1 : 0);
                                // Breaks to the delegate block only when transact returned false
                                // and a default exists; otherwise the reply's exception slot is
                                // read.
                                if (!this.remote.transact(Stub.TRANSACTION_removeAccount, data, reply, 0)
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
                    throw rethrow(thrown);
                }
            }

            /**
             * Like removeAccount, with userId written after the launch flag.
             */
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
                                // A non-null response supplies its binder; the null path below
                                // sets binder to null.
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
                                // 49 marks a null account: a lone 0 flag is written and the body
                                // is skipped.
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
                                    // userId is last, read by onTransact after the boolean.
                                    data.writeInt(userId);
                                    // 74 means transact returned true, which skips the fallback
                                    // and reads the reply.
                                    if ((!this.remote.transact(Stub.TRANSACTION_removeAccountAsUser, data, reply, 0) ? 43 : 74) == 74) {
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
                                    // A default is used only when one exists; with none, control
                                    // falls out to readException.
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
                    throw rethrow(thrown);
                }
            }

            /**
             * Sends the account and returns whether the server's reply int was nonzero, or the
             * default's boolean when the code was not handled.
             */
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
                                    // Nonzero here means the account is null, so only the 0 flag
                                    // is written.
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
                                    // A handled transact jumps to reading the reply, skipping the
                                    // default lookup.
                                    if (this.remote.transact(Stub.TRANSACTION_removeAccountExplicitly, data, reply, 0)) {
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
                                    // 38 means a default exists; otherwise control leaves
                                    // transacted and the reply is read.
                                    if ((IAccountManager.Stub.getDefaultImpl() != null ? 38 : 27) != 38) {
                                        break transacted;
                                    }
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
                                // result is false at this point, so the value returned is true
                                // exactly when the reply int is nonzero.
                                removed = reply.readInt() != 0 ? true : result;
                            } catch (Throwable caught) {
                                error = caught;
                                break failed;
                            }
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
                    throw rethrow(thrown);
                }
            }
            /**
             * Counters for the following group of proxy methods; they are never written into a
             * parcel.
             */
            private static int counterA = 1;
            private static int counterB;

            /**
             * Sends callback, account and new name; the outcome reaches response, and only the
             * exception slot is read here.
             */
            @Override
            public void renameAccount(IAccountManagerResponse response, Account account,
                                      String newName) throws RemoteException {
                    int i = (counterA + 79) % 128;
                    counterB = i;
                    boolean z = i % 2 == 0;
                    if (!z) {
                        Parcel obtain = Parcel.obtain();
                        Parcel obtain2 = Parcel.obtain();
                        try {
                            obtain.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                            throw null;
                        } catch (Throwable th) {
                            obtain2.recycle();
                            obtain.recycle();
                            throw th;
                        }
                    }
                    Parcel obtain3 = Parcel.obtain();
                    Parcel obtain4 = Parcel.obtain();
                    try {
                        obtain3.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        IBinder binder = null;
                        if (response != null) {
                            binder = response.asBinder();
                            int i2 = (counterB + 97) % 128;
                            counterA = i2;
                        }
                        obtain3.writeStrongBinder(binder);
                        if (account != null) {
                            obtain3.writeInt(1);
                            account.writeToParcel(obtain3, 0);
                        } else {
                            obtain3.writeInt(0);
                        }
                        // newName goes last, after the account flag and body.
                        obtain3.writeString(newName);
                        boolean transact = this.remote.transact(Stub.TRANSACTION_renameAccount, obtain3, obtain4, 0);
                        if (!transact) {
                            int i3 = (counterA + 9) % 128;
                            counterB = i3;
                            if (Stub.getDefaultImpl() != null) {
                                Stub.getDefaultImpl().renameAccount(response, account, newName);
                                // Returning inside the try still runs the finally, which recycles
                                // both parcels.
                                return;
                            }
                        }
                        obtain4.readException();
                        int i5 = (counterB + 115) % 128;
                        counterA = i5;
                    } finally {
                        obtain4.recycle();
                        obtain3.recycle();
                    }
            }

            /**
             * Sends account, package name and visibility int and returns the server's boolean, any
             * nonzero reply counting as true.
             */
            @Override
            public boolean setAccountVisibility(Account account, String packageName,
                                                int visibility) throws RemoteException {
                    boolean z = false;
                    int i2 = (counterB + 103) % 128;
                    counterA = i2;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        if (i2 % 2 == 0) {
                            // always throws ArithmeticException
                            int i3 = 31 / 0;
                        }
                        if (account != null) {
                            int i3 = (counterA + 57) % 128;
                            counterB = i3;
                            data.writeInt(1);
                            account.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeString(packageName);
                        // visibility goes last as a plain int, matching the read order in
                        // onTransact.
                        data.writeInt(visibility);
                        boolean transact = this.remote.transact(Stub.TRANSACTION_setAccountVisibility, data, reply, 0);
                        // Delegation returns the default's boolean directly; the finally still
                        // recycles both parcels.
                        if (!transact && Stub.getDefaultImpl() != null) {
                            return Stub.getDefaultImpl().setAccountVisibility(account, packageName, visibility);
                        }
                        reply.readException();
                        int readInt = reply.readInt();
                        if (readInt != 0) {
                            int i4 = (counterA + 39) % 128;
                            counterB = i4;
                            z = true;
                        }
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    int i5 = (counterA + 1) % 128;
                    counterB = i5;
                    if (i5 % 2 == 0) {
                        return z;
                    }
                    throw null;
            }

            /**
             * Sends account, token type and token; nothing is returned beyond the exception slot.
             */
            @Override
            public void setAuthToken(Account account, String authTokenType,
                                     String authToken) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        if (account != null) {
                            int i = (counterA + 111) % 128;
                            counterB = i;
                            data.writeInt(1);
                            account.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeString(authTokenType);
                        data.writeString(authToken);
                        boolean transact = this.remote.transact(Stub.TRANSACTION_setAuthToken, data, reply, 0);
                        // Reads the reply when the call was handled or no default is installed;
                        // otherwise the default receives the same three arguments.
                        if (transact || Stub.getDefaultImpl() == null) {
                            reply.readException();
                            return;
                        }
                        int i2 = (counterA + 53) % 128;
                        counterB = i2;
                        Stub.getDefaultImpl().setAuthToken(account, authTokenType, authToken);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    int i4 = (counterA + 67) % 128;
                    counterB = i4;
                    if (i4 % 2 != 0) {
                        // always throws ArithmeticException
                        int i5 = 53 / 0;
                    }
            }

            /**
             * Sends account and password; the password is written with writeString, so null is
             * allowed.
             */
            @Override
            public void setPassword(Account account, String password) throws RemoteException {
                    int i = (counterB + 69) % 128;
                    counterA = i;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        if (account != null) {
                            int i2 = (counterB + 115) % 128;
                            counterA = i2;
                            data.writeInt(1);
                            account.writeToParcel(data, 0);
                            int i3 = (counterB + 19) % 128;
                            counterA = i3;
                        } else {
                            data.writeInt(0);
                        }
                        data.writeString(password);
                        boolean transact = this.remote.transact(Stub.TRANSACTION_setPassword, data, reply, 0);
                        // A handled call, or no default, ends after the exception slot is read.
                        if (transact || Stub.getDefaultImpl() == null) {
                            reply.readException();
                            return;
                        }
                        int i5 = (counterA + 105) % 128;
                        counterB = i5;
                        Stub.getDefaultImpl().setPassword(account, password);
                        if (i5 % 2 == 0) {
                            return;
                        }
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    throw null;
            }

            /**
             * Sends account, key and value; either string may be null.
             */
            @Override
            public void setUserData(Account account, String key,
                                    String value) throws RemoteException {
                    int i = (counterA + 7) % 128;
                    counterB = i;
                    boolean z = i % 2 != 0;
                    if (z) {
                        Parcel obtain = Parcel.obtain();
                        Parcel obtain2 = Parcel.obtain();
                        try {
                            obtain.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                            throw null;
                        } catch (Throwable th) {
                            obtain2.recycle();
                            obtain.recycle();
                            throw th;
                        }
                    }
                    Parcel obtain3 = Parcel.obtain();
                    Parcel obtain4 = Parcel.obtain();
                    try {
                        obtain3.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                        if (account != null) {
                            obtain3.writeInt(1);
                            account.writeToParcel(obtain3, 0);
                        } else {
                            obtain3.writeInt(0);
                            int i2 = (counterA + 37) % 128;
                            counterB = i2;
                        }
                        obtain3.writeString(key);
                        obtain3.writeString(value);
                        // Handled or no default: read the exception slot and return.
                        if (this.remote.transact(Stub.TRANSACTION_setUserData, obtain3, obtain4, 0) || Stub.getDefaultImpl() == null) {
                            obtain4.readException();
                            int i4 = (counterA + 33) % 128;
                            counterB = i4;
                            return;
                        }
                        int i3 = (counterB + 31) % 128;
                        counterA = i3;
                        Stub.getDefaultImpl().setUserData(account, key, value);
                        if (i3 % 2 != 0) {
                            return;
                        }
                    } finally {
                        obtain4.recycle();
                        obtain3.recycle();
                    }
                    throw null;
            }

            /**
             * Sends callback, account type, token type, feature list, launch flag and options; the
             * outcome reaches response.
             */
            @Override
            public void startAddAccountSession(IAccountManagerResponse response, String accountType,
                                               String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch,
                                               Bundle options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    IBinder binder;
                    if (response != null) {
                        int i = (counterB + 13) % 128;
                        counterA = i;
                        binder = response.asBinder();
                    } else {
                        binder = null;
                        int i = (counterA + 57) % 128;
                        counterB = i;
                    }
                    data.writeStrongBinder(binder);
                    data.writeString(accountType);
                    data.writeString(authTokenType);
                    data.writeStringArray(requiredFeatures);
                    data.writeInt(expectActivityLaunch ? 1 : 0);
                    if (options != null) {
                        int i = (counterA + 61) % 128;
                        counterB = i;
                        // Both branches write the same presence flag 1 before the bundle body.
                        if (i % 2 != 0) {
                            data.writeInt(1);
                        } else {
                            data.writeInt(1);
                        }
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Delegation passes every original argument, including the callback, to the
                    // default.
                    if (!this.remote.transact(Stub.TRANSACTION_startAddAccountSession, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startAddAccountSession(response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, options);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            /**
             * Sends callback, account, token type, launch flag and options; the outcome reaches
             * response.
             */
            @Override
            public void startUpdateCredentialsSession(IAccountManagerResponse response,
                                                      Account account, String authTokenType, boolean expectActivityLaunch,
                                                      Bundle options) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                    IBinder binder;
                    if (response == null) {
                        binder = null;
                    } else {
                        int i = (counterA + 7) % 128;
                        counterB = i;
                        binder = response.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    if (account != null) {
                        data.writeInt(1);
                        account.writeToParcel(data, 0);
                        int i = (counterA + 45) % 128;
                        counterB = i;
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(authTokenType);
                    data.writeInt(expectActivityLaunch ? 1 : 0);
                    if (options != null) {
                        data.writeInt(1);
                        options.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                        int i3 = (counterB + 99) % 128;
                        counterA = i3;
                    }
                    if (!this.remote.transact(Stub.TRANSACTION_startUpdateCredentialsSession, data, reply, 0)) {
                        int i4 = (counterA + 69) % 128;
                        counterB = i4;
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().startUpdateCredentialsSession(response, account, authTokenType, expectActivityLaunch, options);
                            int i5 = (counterB + 91) % 128;
                            counterA = i5;
                            if (i5 % 2 != 0) {
                                return;
                            }
                            throw null;
                        }
                    }
                    // readException runs for a handled call, or for an unhandled one when no
                    // default exists.
                    reply.readException();
                } catch (Throwable th) {
                    // Both branches rethrow the same throwable; the finally still recycles both
                    // parcels.
                    if (th instanceof NullPointerException && reply.dataSize() == 0 && false) {
                        throw th;
                    }
                    throw th;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
    // Counters stepped along the control flow of the proxy calls.
    private static int sOffset = 1;
    private static int sBase;

    /**
     * Sends callback, account, token type, launch flag and login options through mRemote. The
     * outer catch hands any throwable to rethrow, so checked and unchecked exceptions leave
     * unchanged after the finally has recycled the parcels.
     */
    @Override public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivity, Bundle loginOptions) throws RemoteException
    {
        try {
            int offset = sBase + 109;
            sOffset = offset % 128;
            offset %= 2;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.calvitia.sdk.server.virtualservice.accounts.IAccountManager");
                IBinder iBinder = null;
                // 35 is chosen for a non-null response, which takes the else branch and sends its
                // binder; otherwise null is sent.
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
                // The launch flag precedes the options bundle, matching onTransact for this code.
                _data.writeInt(((expectActivity)?(1):(0)));
                if ((loginOptions!=null)) {
                    _data.writeInt(1);
                    loginOptions.writeToParcel(_data, 0);
                }
                else {
                    _data.writeInt(0);
                }
                // transact goes through mRemote here, which holds the same binder as remote.
                boolean _status = mRemote.transact(Stub.TRANSACTION_updateCredentials, _data, _reply, 0);
                if (!_status) {
                    if ((Stub.getDefaultImpl()!=null)) {
                        int offset3 = sOffset + 43;
                        sBase = offset3 % 128;
                        offset3 %= 2;
                        Stub.getDefaultImpl().updateCredentials(response, account, authTokenType, expectActivity, loginOptions);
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

    /**
     * Sends account types and calling package; same layout as registerAccountListener under its
     * own code.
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
                boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterAccountListener, _data, _reply, 0);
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
        // The cast to T is unchecked and erased at run time, so any Throwable, checked ones
        // included, is thrown as is without wrapping. The RuntimeException return type lets
        // callers write throw rethrow(x), which the compiler accepts as the end of that path.
        throw (T) thrown;
    }
        }
        public static final int CODE_FIRST = 1;
        public static final int CODE_FIFTH = 5;
        public static final int CODE_THIRD = 3;
        public static final int FIRST_CODE = 1;
        public static final int LAST_CODE = 5;
        public static final int MID_CODE = 3;
        public static final int FIFTH_TRANSACTION = 5;
        public static final int FIRST_TRANSACTION = 1;
        public static final int THIRD_TRANSACTION = 3;
        public static final int TRANSACTION_FIRST = 1;
        public static final int TRANSACTION_FIFTH = 5;
        public static final int TRANSACTION_THIRD = 3;
    }

/**
* Default implementation for IAccountManager.
*/
public static class Default implements IAccountManager
{
// Counters stepped along the control flow of the default methods.
private static int sMarker = 1;
private static int sCounter;
/**
 * Does nothing with its arguments and makes no call on response, so a caller waiting on that
 * callback hears nothing from this fallback.
 */
@Override public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivity, Bundle loginOptions) throws RemoteException
{
    int offset = sCounter + 75;
    sMarker = offset % 128;
    if (offset % 2 == 0) {
        throw null;
    }
}

/**
 * Ignores key and value; nothing is stored.
 */
@Override public void setUserData(Account account, String key, String value) throws RemoteException
{
    int offset = sCounter + 49;
    sMarker = offset % 128;
    offset %= 2;
}

/**
 * No password is stored or cleared.
 */
@Override public void setPassword(Account account, String password) throws RemoteException
{
    int offset = sMarker + 61;
    sCounter = offset % 128;
    offset %= 2;
}

/**
 * The token is not stored anywhere.
 */
@Override public void setAuthToken(Account account, String authTokenType, String authToken) throws RemoteException
{
    int offset = sMarker + 97;
    sCounter = offset % 128;
    offset %= 2;
}

/**
 * No account is removed, and response is not called.
 */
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

/**
 * Returns false when it returns normally: nothing is removed.
 */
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

/**
 * Nothing is renamed, and response is not called.
 */
@Override public void renameAccount(IAccountManagerResponse response, Account accountToRename, String newName) throws RemoteException
{
    int offset = sCounter + 69;
    sMarker = offset % 128;
    offset %= 2;
}

/**
 * Returns null as the password on its normal path.
 */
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

/**
 * Returns null for any key on its normal path.
 */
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

/**
 * Returns null rather than an empty array; on the fallback path Proxy hands that null to its
 * caller unchanged.
 */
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

/**
 * Returns null instead of an empty array.
 */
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

/**
 * Returns null when sMarker + 5 is even: with sMarker 1 the sum is 6, so 'F' is picked and null
 * comes back.
 */
@Override public Account[] getAccountsByTypeForPackage(String type, String packageName, String opPackageName) throws RemoteException
{
    int offset = sMarker + 5;
    sCounter = offset % 128;
    if ((offset % 2!=0 ? 'C' : 'F') == 'F') {
        return null;
    }
    throw null;
}

@Override
public void getAccountsByFeatures(IAccountManagerResponse response, String accountType, String[] features, String opPackageName) throws RemoteException
{
    // No search runs and the callback is not called.
    int offset = sCounter + 19;
    sMarker = offset % 128;
    offset %= 2;
}

/**
 * The returned flag is whether sMarker + 11 is odd: with sMarker 1 the sum 12 is even so _res is
 * false, and 1 + 25 = 26 is even, which returns that false.
 */
@Override
public boolean addAccountExplicitly(Account account, String password, Bundle extras) throws RemoteException
{
    int offset = sMarker;
    int offset2 = offset + 11;
    sCounter = offset2 % 128;
    boolean _res = offset2 % 2 != 0;
    offset2 = offset + 25;
    sCounter = offset2 % 128;
    if (offset2 % 2 != 1) {
        return _res;
    }
    int d = 10 / 0;
    return _res;
}

/**
 * Returns false on its normal path.
 */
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

/**
 * No token is produced and the callback is not called.
 */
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

/**
 * No session starts; the callback is not called.
 */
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

/**
 * Returns false on its normal path: nothing is added.
 */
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

/**
 * Returns false for every type; the counter steps do not change that value.
 */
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

/**
 * Returns 0 for every input after two counter steps.
 */
@Override
public int getAccountVisibility(Account account, String opPackageName) throws RemoteException
{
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

/**
 * result is true when sCounter + 65 is even, that is when sCounter is odd: sCounter 1 gives 66 and
 * true, sCounter 0 gives 65 and false.
 */
@Override
public boolean setAccountVisibility(Account account, String packageName, int newVisibility) throws RemoteException
{
    int i = sCounter + 65;
    sMarker = i % 128;
    boolean result;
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

/**
 * Returns null when sMarker + 117 is even.
 */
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

/**
 * Returns null for every input.
 */
@Override
public Map getAccountsAndVisibilityForPackage(String packageName, String opPackageName) throws RemoteException
{
    int offset = sMarker + 83;
    sCounter = offset % 128;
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

/**
 * Returns null when sMarker + 89 is even, for example sMarker 1 giving 90.
 */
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

/**
 * Returns null; no accounts are listed.
 */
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
 * Returns null: Default has no binder behind it.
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

/**
 * Nothing is cleared.
 */
@Override public void clearPassword(Account account) throws RemoteException
{
    int offset = sMarker + 31;
    sCounter = offset % 128;
    offset %= 2;
}

/**
 * Accepts the call without invalidating anything.
 */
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
