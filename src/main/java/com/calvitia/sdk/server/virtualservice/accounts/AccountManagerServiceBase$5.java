package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

// Session that handles confirmCredentials
public class AccountManagerServiceBase$5 extends AccountManagerServiceBase.Session {
    // counter and mode only drive the branch predicates below
    private static int counter = 0;
    private static int mode = 1;
    public final AccountManagerServiceBase accountManagerService;
    public final Account account;
    /**
     * options goes to confirmCredentials unchanged and is not printed in toDebugString.
     */
    public final Bundle options;

    public AccountManagerServiceBase$5(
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
            Bundle options) {
        accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                resolvedPackage, permissionIgnored, isCallerForeground);
        this.accountManagerService = accountManagerService;
        this.account = account;
        this.options = options;
    }


    @Override
    public String toDebugString(long now) {
        StringBuilder append = new StringBuilder(super.toDebugString(now))
                .append(", confirmCredentials, ")
                .append(String.valueOf(this.account));
        // i is counter + 31; from counter 0 it is 31, odd, so the message is returned.
        int i = counter + 32 - 1;
        mode = i % 128;
        if ((i % 2 == 0 ? (char) '%' : (char) 15) != 15){
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        return append.toString();
    }

    @Override
    public void run() throws RemoteException {
        int i = counter;
        // mode becomes counter + 21, then counter becomes mode + 41; from 0 that is 62, even, so
        // run returns after the call.
        int i2 = (i ^ 21) + ((i & 21) << 1);
        mode = i2 % 128;
        int i3 = i2 % 2;
        mAuthenticator.confirmCredentials(this, this.account, this.options);
        int i4 = mode;
        int i5 = (i4 ^ 41) + ((i4 & 41) << 1);
        counter = i5 % 128;
        if ((i5 % 2 != 0 ? '\b' : '=') != '\b') {
            return;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
