/*
 * Forwards account operations from the virtual client to an IAccountManager binder fetched through
 * the inherited getService and cast on every call. All callers share one lazily created instance
 * through getInstance. Most methods pass straight through to the binder. addAccount and
 * addAccountSession instead go through a shared AccountsProxy, which is handed the current service
 * each time it is fetched. Some calls fill in values the caller does not pass: the virtual
 * client's package name as the operating package, or the calling user id from UserIdProvider.
 */
package com.calvitia.sdk.client.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.virtualservice.ServiceClient;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.proxy.UserIdProvider;
import com.calvitia.sdk.server.virtualservice.accounts.IAccountManager;
import com.calvitia.sdk.systemservice.accounts.AccountsProxy;

import java.util.Map;

/**
 * Client for the account service. Every call except addAccount and addAccountSession catches any
 * Exception and only logs it. Callers then get the fallback value (empty array, false, null or 0),
 * or, for response-based calls, an onError on their response.
 */
public class AccountManagerProxy extends ServiceClient {
    /**
     * Bundle key under which addAccount writes the virtual client's package name into the options
     * it forwards.
     */
    public static final String PACKAGE_NAME_KEY = "androidPackageName";
    public static final int DEFAULT_FLAGS = 0;
    /**
     * A single AccountsProxy reused across calls; getAccountsProxy rebinds it to the current
     * service before each use, so all callers share its state.
     */
    private final AccountsProxy mAccountsProxy = new AccountsProxy();
    /**
     * Set lazily by getInstance while holding the class lock.
     */
    private static AccountManagerProxy sInstance;

    /**
     * Private so that getInstance is the only way to get an instance; the base class is given the
     * account service name.
     */
    private AccountManagerProxy() {
        super(Context.ACCOUNT_SERVICE);
    }

    /**
     * Wraps a raw binder as an IAccountManager through the generated Stub; createInterface
     * delegates here to give the base class its typed interface.
     */
    public IAccountManager asInterface(IBinder service) {
        return IAccountManager.Stub.asInterface(service);
    }

    @Override
    public IInterface createInterface(IBinder service) {
        return asInterface(service);
    }

    /**
     * The null check and the creation both happen inside the class lock, so concurrent first calls
     * still produce one instance; the read after the block sees the value set inside it.
     */
    public static AccountManagerProxy getInstance() {
        synchronized (AccountManagerProxy.class) {
            if (sInstance == null) {
                sInstance = new AccountManagerProxy();
            }
        }
        return sInstance;
    }

    /**
     * Sets the service on every call rather than once, so the returned proxy uses whatever binder
     * getService returns now; because the field is shared, each caller overwrites this before use.
     */
    public AccountsProxy getAccountsProxy() {
        mAccountsProxy.setService((IAccountManager) getService());
        return mAccountsProxy;
    }

    /**
     * Uses the virtual client's package name as the operating package, so the lookup is made for
     * the app running inside the client.
     */
    public Account[] getAccounts(String type) {
        return getAccounts(type, VirtualClient.getInst().getVirtualClientPkgName());
    }

    /**
     * On failure returns a new zero-length array rather than null.
     */
    public Account[] getAccounts(String type, String opPackageName) {
        try {
            return ((IAccountManager) getService()).getAccounts(type, opPackageName);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return new Account[0];
    }

    /**
     * The matching accounts arrive later through the response; if the call cannot be dispatched,
     * the same response is told, so the caller still hears back.
     */
    public void getAccountsByFeatures(IAccountManagerResponse response, String type, String[] features, String opPackageName) {
        try {
            ((IAccountManager) getService()).getAccountsByFeatures(response, type, features, opPackageName);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    public AccountManagerFuture<Bundle> addAccount(final String accountType, final String authTokenType, final String[] requiredFeatures, final Bundle addAccountOptions, final Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        // A null options bundle is replaced with an empty one; a non-null one is written to
        // directly, so the caller's own Bundle gains the package-name entry.
        final Bundle options = (addAccountOptions == null) ? new Bundle() : addAccountOptions;
        // The package name is added only once the virtual client has finished initializing; before
        // that, the options go out unchanged.
        if (VirtualClient.getInst().hasInit()) {
            options.putString(PACKAGE_NAME_KEY, VirtualClient.getInst().getVirtualClientPkgName());
        }
        // Returns the future built by the AccountsProxy, which has just been rebound to the
        // current service.
        return getAccountsProxy().addAccountAsync(accountType, authTokenType, requiredFeatures, options, activity, callback, handler);
    }

    /**
     * Goes through the rebound AccountsProxy like addAccount, but passes optionsIn through without
     * adding the package name.
     */
    public void addAccountSession(IAccountManagerResponse response, String type, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle optionsIn) {
        getAccountsProxy().addAccountSession(response, type, authTokenType, requiredFeatures, expectActivityLaunch, optionsIn);
    }

    public void confirmCredentials(final IAccountManagerResponse response, final Account account, final Bundle options, final boolean expectActivityLaunch) {
        try {
            IAccountManager am = (IAccountManager) getService();
            // The user id is read from UserIdProvider at call time, so the credentials are
            // confirmed for the calling user rather than for a fixed one.
            int callingUserId = UserIdProvider.getCallingUserId();
            am.confirmCredentialsAsUser(response, account, options, expectActivityLaunch, callingUserId);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    /**
     * The updated credentials or an intent reach the caller through the response; this method
     * itself only handles failure to reach the service.
     */
    public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle loginOptions) {
        try {
            ((IAccountManager) getService()).updateCredentials(response, account, authTokenType, expectActivityLaunch, loginOptions);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    public void startUpdateCredentialsSession(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle loginOptions) {
        try {
            ((IAccountManager) getService()).startUpdateCredentialsSession(response, account, authTokenType, expectActivityLaunch, loginOptions);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }

    }

    /**
     * Differs from addAccountSession: this goes straight to the service binder, and a dispatch
     * failure becomes an onError on the response.
     */
    public void startAddAccountSession(IAccountManagerResponse response, String type, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle optionsIn) {
        try {
            ((IAccountManager) getService()).startAddAccountSession(response, type, authTokenType, requiredFeatures, expectActivityLaunch, optionsIn);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    public void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType) {
        try {
            ((IAccountManager) getService()).getAuthTokenLabel(response, accountType, authTokenType);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    /**
     * The token, an intent or an error is delivered through the response; only failures to reach
     * the service are handled here.
     */
    public void getAuthToken(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyAuthFailure, boolean expectActivityLaunch, Bundle loginOptions) {
        try {
            ((IAccountManager) getService()).getAuthToken(response, account, authTokenType, notifyAuthFailure, expectActivityLaunch, loginOptions);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    /**
     * Shared by every response-based method; it turns a local exception into the remote-exception
     * error code on the caller's response.
     */
    private static void notifyResponseError(IAccountManagerResponse response, Exception e) {
        // A call made without a response has nobody to notify, so the exception is only logged.
        if (response == null) {
            return;
        }
        try {
            // String.valueOf turns a missing message into the text "null" rather than passing null
            // to onError.
            response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, String.valueOf(e.getMessage()));
        } catch (Exception ex) {
            // A failure while calling the response is logged and swallowed, so the caller's catch
            // block still completes normally.
            AppLogger.e(ex);
        }
    }

    /**
     * A synchronous add; false covers both a refusal by the service and a failure to reach it, and
     * callers cannot tell the two apart.
     */
    public boolean addAccountExplicitly(Account account, String password, Bundle userData) {
        try {
            return ((IAccountManager) getService()).addAccountExplicitly(account, password, userData);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return false;
    }

    public void removeAccount(IAccountManagerResponse response, Account account, boolean expectActivityLaunch) {
        try {
            ((IAccountManager) getService()).removeAccount(response, account, expectActivityLaunch);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    /**
     * As with addAccountExplicitly, false stands for both a refused removal and a failed call.
     */
    public boolean removeAccountExplicitly(Account account) {
        try {
            return ((IAccountManager) getService()).removeAccountExplicitly(account);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return false;
    }

    /**
     * No result is returned, so the caller gets no signal whether the token was invalidated or the
     * call failed.
     */
    public void invalidateAuthToken(String accountType, String authToken) {
        try {
            ((IAccountManager) getService()).invalidateAuthToken(accountType, authToken);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * A null result can mean either that no cached token was returned or that the call failed.
     */
    public String peekAuthToken(Account account, String authTokenType) {
        try {
            return ((IAccountManager) getService()).peekAuthToken(account, authTokenType);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    /**
     * Failures are only logged, so the caller cannot tell whether the token was stored.
     */
    public void setAuthToken(Account account, String authTokenType, String authToken) {
        try {
            ((IAccountManager) getService()).setAuthToken(account, authTokenType, authToken);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void setPassword(Account account, String password) {
        try {
            ((IAccountManager) getService()).setPassword(account, password);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void clearPassword(Account account) {
        try {
            ((IAccountManager) getService()).clearPassword(account);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * Null means either that the service returned none or that the call failed.
     */
    public String getPassword(Account account) {
        try {
            return ((IAccountManager) getService()).getPassword(account);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public String getUserData(Account account, String key) {
        try {
            return ((IAccountManager) getService()).getUserData(account, key);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public void setUserData(Account account, String key, String value) {
        try {
            ((IAccountManager) getService()).setUserData(account, key, value);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * Queries authenticator types for the calling user id, read at call time.
     */
    public AuthenticatorDescription[] getAuthenticatorTypes() {
        try {
            return ((IAccountManager) getService()).getAuthenticatorTypes(UserIdProvider.getCallingUserId());
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return new AuthenticatorDescription[0];
    }

    /**
     * The answer about the features arrives through the response; a dispatch failure is reported
     * there too.
     */
    public void hasFeatures(IAccountManagerResponse response, Account account, String[] features, String opPackageName) {
        try {
            ((IAccountManager) getService()).hasFeatures(response, account, features, opPackageName);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    public void editProperties(IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) {
        try {
            ((IAccountManager) getService()).editProperties(response, accountType, expectActivityLaunch);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    /**
     * Reads the user id from UserIdProvider and forwards to finishSession; the two differ only in
     * whether the caller supplies the user.
     */
    public void getSessionBundle(IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivityLaunch, Bundle appInfo) {
        int callingUserId = UserIdProvider.getCallingUserId();
        this.finishSession(response, sessionBundle, expectActivityLaunch, appInfo, callingUserId);
    }

    /**
     * Completes a session with an explicit user id through finishSessionAsUser; getSessionBundle
     * is the entry point that fills that id in.
     */
    public void finishSession(IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivityLaunch, Bundle appInfo, int userId) {
        try {
            ((IAccountManager) getService()).finishSessionAsUser(response, sessionBundle, expectActivityLaunch, appInfo, userId);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    public void isCredentialsUpdateSuggested(IAccountManagerResponse response, Account account, String statusToken) {
        try {
            ((IAccountManager) getService()).isCredentialsUpdateSuggested(response, account, statusToken);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

    /**
     * Registration failures are only logged, so a caller may go on as if the listener were
     * registered.
     */
    public void registerAccountListener(String[] accountTypes, String opPackageName) {
        try {
            ((IAccountManager) getService()).registerAccountListener(accountTypes, opPackageName);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    public void unregisterAccountListener(String[] accountTypes, String opPackageName) {
        try {
            ((IAccountManager) getService()).unregisterAccountListener(accountTypes, opPackageName);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * The service's Map is returned as it comes; null marks failure here, so callers must check
     * before reading it.
     */
    public Map<Account, Integer> getAccountsAndVisibilityForPackage(String packageName, String accountType) {
        try {
            return ((IAccountManager) getService()).getAccountsAndVisibilityForPackage(packageName, accountType);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    /**
     * The visibility map is raw and goes to the binder unchanged.
     */
    public boolean addAccountExplicitlyWithVisibility(Account account, String password, Bundle extras, Map visibility) {
        try {
            return ((IAccountManager) getService()).addAccountExplicitlyWithVisibility(account, password, extras, visibility);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return false;
    }

    public boolean setAccountVisibility(Account account, String packageName, int newVisibility) {
        try {
            return ((IAccountManager) getService()).setAccountVisibility(account, packageName, newVisibility);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return false;
    }

    /**
     * A fallback of 0 cannot be told apart from a service result of 0.
     */
    public int getAccountVisibility(Account account, String packageName) {
        try {
            return ((IAccountManager) getService()).getAccountVisibility(account, packageName);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return 0;
    }

    /**
     * Calls getPackagesAndVisibilityForAccount, which gives the package names and their visibility
     * for one account.
     */
    public Map<String, Integer> getPackageVisibility(Account account) {
        try {
            return ((IAccountManager) getService()).getPackagesAndVisibilityForAccount(account);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    public boolean isMyVisibleAccountType(String packageName) {
        try {
            return ((IAccountManager) getService()).isMyVisibleAccountType(packageName);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return false;
    }

    public String getPreviousName(Account account) {
        try {
            return ((IAccountManager) getService()).getPreviousName(account);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }

    /**
     * False covers both a service answer of false and a failed call.
     */
    public boolean accountAuthenticated(Account account) {
        try {
            return ((IAccountManager) getService()).accountAuthenticated(account);
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return false;
    }

    /**
     * The outcome of the rename arrives through the response, as do dispatch failures.
     */
    public void renameAccount(IAccountManagerResponse response, Account account, String newName) {
        try {
            ((IAccountManager) getService()).renameAccount(response, account, newName);
        } catch (Exception e) {
            AppLogger.e(e);
            notifyResponseError(response, e);
        }
    }

}
