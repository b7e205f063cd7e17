package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

// Session that handles updateCredentials
public class AccountManagerServiceBase$3 extends AccountManagerServiceBase.Session {
    // counter and mode only drive the branch predicates below
    private static int counter = 0;
    private static int mode = 1;
    public final  AccountManagerServiceBase accountManagerService;
    public final Account account;
    public final String authTokenType;
    public final  Bundle loginOptions;

    public AccountManagerServiceBase$3(
        AccountManagerServiceBase accountManagerService,
        UserAccounts accounts,
        IAccountManagerResponse response,
        String type,
        boolean expectActivityLaunch,
        boolean stripAuthTokenFromResult,
        String resolvedPackage,
        boolean permissionIgnored,
        boolean isCallerForeground,
        Account account,
        String authTokenType,
        Bundle bundle) {
        accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                resolvedPackage, permissionIgnored, isCallerForeground);
        this.accountManagerService = accountManagerService;
        this.account = account;
        this.authTokenType = authTokenType;
        this.loginOptions = bundle;
    }


    @Override
    public String toDebugString(long now) {
        // i is mode + 43; from mode 1 it is 44, even, so the message is built.
        int i= mode + 44 - 1;
        counter = i % 128;
        if ((i % 2 != 0 ? 'b' : (char) 24) != 24) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        Bundle bundle = this.loginOptions;
        if ((bundle != null ? (char) 0 : 1) != 1) {
            // keySet() unparcels loginOptions so its entries show in the message instead of only
            // the parcelled size.
            bundle.keySet();
            int i2 = mode;
            int i3 = ((i2 | 59) << 1) - (i2 ^ 59);
            counter = i3 % 128;
            int i4 = i3 % 2;
        }
        return super.toDebugString(now) + ", updateCredentials, " + String.valueOf(this.account) + ", authTokenType " + this.authTokenType + ", loginOptions " + String.valueOf(this.loginOptions);
    }

    @Override
    public void run() throws RemoteException {
        int i = mode;
        int i2 = ((i | 1) << 1) - (i ^ 1);
        counter = i2 % 128;
        int i5 = i2 % 2;
        // Account, token type and loginOptions go to the authenticator as given; loginOptions may
        // be null.
        mAuthenticator.updateCredentials(this, this.account, this.authTokenType, this.loginOptions);
        // From mode 1, counter became 2 above and i3 is 83, odd, so run returns after the call.
        int i3 = counter + 81;
        mode = i3 % 128;
        int i4 = i3 % 2;
        if ((i4 == 0 ? '-' : ']') == ']'){
            return;
        }
        try {
            throw  null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
