package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.IAccountManagerResponse;
import android.os.RemoteException;

// Session that handles editProperties
public class AccountManagerServiceBase$4 extends AccountManagerServiceBase.Session {
    // counter and mode only drive the branch predicates below
    private static int mode = 1, counter = 0;
    /**
     * Printed by toDebugString only; run passes the base session's mAccountType instead.
     */
    public final String accountType;
    public final AccountManagerServiceBase accountManagerService;

    public AccountManagerServiceBase$4(
            AccountManagerServiceBase accountManagerService,
            UserAccounts accounts,
            IAccountManagerResponse response,
            String type,
            boolean expectActivityLaunch,
            boolean stripAuthTokenFromResult,
            String resolvedPackage,
            boolean permissionIgnored,
            String accountType) {
        accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                resolvedPackage, permissionIgnored);
        this.accountManagerService = accountManagerService;
        this.accountType = accountType;
    }


    @Override
    public String toDebugString(long now) {
        StringBuilder sb = new StringBuilder(super.toDebugString(now));
        sb.append(", editProperties, accountType ").append(this.accountType);
        int i = mode;
        // (i ^ 41) + ((i & 41) << 1) equals i + 41; the value does not change the returned text.
        int i2 = (i ^ 41) + ((i & 41) << 1);
        counter = i2 % 128;
        int i3 = i2 % 2;
        String string = sb.toString();
        return string;
    }

    @Override
    public void run() throws RemoteException {
        int i = mode + 105;
        counter = i % 128;
        int i1 = i % 2;
        // editProperties receives mAccountType, the type given to the base constructor.
        mAuthenticator.editProperties(this, this.mAccountType);
        int i2 = mode;
        int i3 = (i2 & 7) + (i2 | 7);
        counter = i3 % 128;
        int i4 = i3 % 2;
    }
}
