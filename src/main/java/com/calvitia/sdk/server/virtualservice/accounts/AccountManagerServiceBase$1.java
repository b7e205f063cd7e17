package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.reflect.android.os.Ref_Bundle;

// Session that handles getAuthToken
public class AccountManagerServiceBase$1 extends AccountManagerServiceBase.Session {
    /**
     * loginOptions goes to the authenticator as given and is printed in toDebugString; it may be
     * null.
     */
    public final Bundle loginOptions;
    // counter and mode only drive the branch predicates below
    private static int counter = 0;
    public final Account account;
    public final String authTokenType;
    public final boolean notifyOnAuthFailure;
    public final boolean useAuthToken;
    public final boolean useExpiry;
    public final String callerPackage;
    public final byte[] callerSignature;
    private static int mode = 1;
    public final AccountManagerServiceBase accountManagerService;

    /**
     * Type, launch and strip flags and resolved package go to the base Session. callerPackage and
     * callerSignature are used only when caching a token with an expiry.
     */
    public AccountManagerServiceBase$1(AccountManagerServiceBase accountManagerService, UserAccounts accounts,
                                       IAccountManagerResponse response, String accountType, boolean expectActivityLaunch,
                                       boolean stripAuthTokenFromResult, String resolvedPackage, boolean permissionIgnored,
                                       Bundle options, Account account, String authTokenType, boolean notifyOnAuthFailure,
                                       boolean useAuthToken, boolean useExpiry, String callerPackage,
                                       byte[] callerSignature) {
        accountManagerService.super(accounts, response, accountType, expectActivityLaunch, stripAuthTokenFromResult,
                resolvedPackage, permissionIgnored);
        this.accountManagerService = accountManagerService;
        this.loginOptions = options;
        this.account = account;
        this.authTokenType = authTokenType;
        this.notifyOnAuthFailure = notifyOnAuthFailure;
        this.useAuthToken = useAuthToken;
        this.useExpiry = useExpiry;
        this.callerPackage = callerPackage;
        this.callerSignature = callerSignature;
    }

    @Override
    public String toDebugString(long now) {
        String debugMessage;
        // i equals counter + 35; from the initial counter 0 it is odd, which takes the branch that
        // builds the message.
        int i = counter + 36 - 1;
        mode = i % 128;
        if ((i % 2 == 0 ? (char) 6 : 'y') == 'y') {
            Bundle bundle = this.loginOptions;
            if ((bundle != null ? '1' : 'G') == '1') {
                // keySet() unparcels the bundle, so String.valueOf below prints its entries rather
                // than only the parcelled size.
                bundle.keySet();
                int i2 = mode;
                int i3 = (i2 & 97) + (i2 | 97);
                counter = i3 % 128;
                int i4 = i3 % 2;
            }
            debugMessage = super.toDebugString(now) + ", getAuthToken, " + String.valueOf(this.account)
                    + ", authTokenType " + this.authTokenType + ", loginOptions " + String.valueOf(this.loginOptions)
                    + ", notifyOnAuthFailure " + this.notifyOnAuthFailure;
            int i5 = mode;
            int i6 = (i5 ^ 121) + ((i5 & 121) << 1);
            counter = i6 % 128;
            if ((i6 % 2 != 0 ? (char) 1 : 'U') != 1) {
                return debugMessage;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        try {
            throw null;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    /**
     * Caches a returned token, may send the authenticator's intent, then hands the result to the
     * base session; a null result goes straight to the base handler.
     */
    @Override
    public void onResult(Bundle result) {
        // Set defusable before any read, so an entry that cannot be unparcelled does not throw
        // while keys are read.
        Ref_Bundle.setDefusable.invoke(result, Boolean.TRUE);
        if (result != null) {
            int i = counter;
            int i2 = (i & 7) + (i | 7);
            mode = i2 % 128;
            int i3 = i2 % 2;
            String authToken = result.getString("authtoken");
            if ((authToken != null ? '\'' : ';') != ';') {
                String accountName = result.getString("authAccount");
                String accountType = result.getString("accountType");
                // Name and type must both be non-empty; otherwise the caller gets error 5 and the
                // result is neither cached, forwarded nor its intent sent.
                if ((TextUtils.isEmpty(accountType) ? '>' : '?') != '?' || TextUtils.isEmpty(accountName)) {
                    onError(5, "the type and name should not be empty");
                    return;
                }
                // The plain cache keys on the account named in the result, not on the requested
                // account.
                Account responseAccount = new Account(accountName, accountType);
                // Without expiry the token is always cached; both branches below make the same
                // call.
                if ((this.useExpiry ? (char) 1 : 0) == 0) {
                    int i4 = mode;
                    int i5 = (i4 ^ 121) + ((i4 & 121) << 1);
                    counter = i5 % 128;
                    if ((i5 % 2 != 0 ? '_' : '@') != '@') {
                        AccountManagerServiceBase.cacheAuthToken(this.accountManagerService, mAccounts, responseAccount, this.authTokenType, authToken);
                        try {
                            int i6 = 3 / 0;
                        } catch (Throwable th) {
                            throw th;
                        }
                    } else {
                        AccountManagerServiceBase.cacheAuthToken(this.accountManagerService, mAccounts, responseAccount, this.authTokenType, authToken);
                    }
                }
                // A missing expiry reads as 0, which is never later than now, so such a token is
                // not cached on the expiry path.
                long expiry = result.getLong("android.accounts.expiry", 0);
                if ((this.useExpiry ? (char) 19 : '\\') != '\\') {
                    if (expiry > System.currentTimeMillis()) {
                        int i7 = mode;
                        int i8 = (i7 & 33) + (i7 | 33);
                        counter = i8 % 128;
                        int i9 = i8 % 2;
                        // The expiring cache keys on the requested account plus caller package and
                        // signature, not on responseAccount.
                        AccountManagerServiceBase.cacheAuthTokenWithExpiry(this.accountManagerService, mAccounts, this.account, this.callerPackage,
                                this.callerSignature, this.authTokenType, authToken, expiry);
                    }
                }
            }
            // The intent is read even when no token came back.
            Intent intent2 = (Intent) result.getParcelable("intent");
            if (intent2 != null) {
                int i10 = mode;
                int i11 = (((i10 | 87) << 1) - (i10 ^ 87));
                counter = i11 % 128;
                int i12 = i11 % 2;
                if (this.notifyOnAuthFailure) {
                    int i13 = (((i10 | 43) << 1) - (i10 ^ 43));
                    counter = i13 % 128;
                    if ((i13 % 2 != 0 ? '[' : '\r') != '\r') {
                        try {
                            throw null;
                        } catch (Throwable th2) {
                            throw th2;
                        }
                    }
                    // The intent is sent only when notifyOnAuthFailure is set and useExpiry is
                    // not.
                    if ((this.useExpiry ? (char) 6 : ';') == ';') {
                        int i14 = (i10 & 3) + (i10 | 3);
                        counter = i14 % 128;
                        if ((i14 % 2 != 0 ? '[' : '\r') != '\r') {
                            sendIntent(HostContext.getContext(), intent2);
                            try {
                                throw null;
                            } catch (Throwable th3) {
                                throw th3;
                            }
                        }
                        sendIntent(HostContext.getContext(), intent2);
                    }
                }
            }
        }
        // Reached for null and non-null results alike; only the empty name or type case returns
        // before it.
        super.onResult(result);
        int i15 = counter;
        int i16 = (((i15 | 15) << 1) - (i15 ^ 15));
        mode = i16 % 128;
        if ((i16 % 2 == 0 ? 'D' : '\"') != 'D') {
            return;
        }
        try {
            throw null;
        } catch (Throwable th4) {
            throw th4;
        }
    }

    /**
     * With useAuthToken false only the label is requested, and getAuthToken is never called.
     */
    @Override
    public void run() throws RemoteException {
        int i = counter;
        // (i & 27) + (i | 27) equals i + 27; from counter 0 that is 27, odd, so the authenticator
        // is called.
        int i2 = (i & 27) + (i | 27);
        mode = i2 % 128;
        int i3 = i2 % 2;
        if ((i3 == 0 ? (char) 1 : 2) != 1) {
            if ((this.useAuthToken ? 'Z' : 'Q') == 'Q') {
                int i4 = (i & 47) + (i | 47);
                mode = i4 % 128;
                int i5 = i4 % 2;
                mAuthenticator.getAuthTokenLabel(this, this.authTokenType);
                return;
            }
            mAuthenticator.getAuthToken(this, this.account, this.authTokenType, this.loginOptions);
            int i6 = counter + 33;
            mode = i6 % 128;
            int i7 = i6 % 2;
        } else {
            try {
                int i8 = 57 / 0;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
