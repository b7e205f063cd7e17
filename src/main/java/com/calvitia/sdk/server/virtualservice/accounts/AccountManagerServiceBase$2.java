package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

// Session that handles addAccount
public class AccountManagerServiceBase$2 extends AccountManagerServiceBase.Session {
    // counter and mode only drive the branch predicates below
    private static int counter = 0;
    private static int mode = 1;
    public final Bundle addAccountOptions;
    public final String accountType;
    public final String authTokenType;
    public final AccountManagerServiceBase accountManagerService;
    public final String[] requiredFeatures;

    /**
     * isCallerForeground goes to the eight-argument base constructor; the remaining arguments are
     * kept for run and toDebugString.
     */
    public AccountManagerServiceBase$2(
        AccountManagerServiceBase accountManagerService,
        UserAccounts accounts,
        IAccountManagerResponse response,
        String type,
        boolean expectActivityLaunch,
        boolean stripAuthTokenFromResult,
        String resolvedPackage,
        boolean permissionIgnored,
        boolean isCallerForeground,
        String authTokenType,
        String[] requiredFeatures,
        Bundle addAccountOptions,
        String accountType) {
        accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                resolvedPackage, permissionIgnored, isCallerForeground);
        this.accountManagerService = accountManagerService;
        this.authTokenType = authTokenType;
        this.requiredFeatures = requiredFeatures;
        this.addAccountOptions = addAccountOptions;
        this.accountType = accountType;
    }

    @Override
    public String toDebugString(long now) {
        StringBuilder appendedString = new StringBuilder()
                .append(super.toDebugString(now))
                .append(", addAccount, accountType ")
                .append(this.accountType)
                .append(", requiredFeatures ");
        // A null requiredFeatures makes StringBuilder append "null"; an empty array appends an
        // empty string through TextUtils.join.
        String[] strArr = this.requiredFeatures;
        String str = null;
        if ((!(strArr != null ? false : true) ? (char) 29 : '@') != '@') {
            int i = mode;
            int i2 = ((i | 81) << 1) - (i ^ 81);
            counter = i2 % 128;
            int i3 = i2 % 2;
            str = TextUtils.join(",", strArr);
        } else {
            int i4 = mode;
            int i5 = (i4 ^ 35) + ((i4 & 35) << 1);
            counter = i5 % 128;
            int i6 = i5 % 2;
        }
        appendedString.append(str);
        return appendedString.toString();
    }

    /**
     * The authenticator gets mAccountType from the base session, not this.accountType.
     */
    @Override
    public void run() throws RemoteException {
        int i = mode;
        // Equals mode + 125; from mode 1 that is 126, even, so the first branch is skipped and the
        // call below runs.
        int i2 = (((i ^ 125) + ((i & 125) << 1)));
        counter = i2 % 128;
        if ((i2 % 2 == 0 ? 'C' : 1) == 1){
            mAuthenticator.addAccount(this, this.mAccountType, this.authTokenType, this.requiredFeatures, this.addAccountOptions);
            try {
                throw  null;
            } catch (Throwable th) {
                throw th;
            }
        }
        mAuthenticator.addAccount(this, this.mAccountType, this.authTokenType, this.requiredFeatures, this.addAccountOptions);
        int i3 = mode;
        int i4 = ((i3 | 123) << 1) - (i3 ^ 123);
        counter = i4 % 128;
        int i5 = i4 % 2;
    }
}
