package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import com.calvitia.sdk.reflect.android.os.Ref_Bundle;

// Session that handles getAuthTokenLabel
public class AccountManagerServiceBase$6 extends AccountManagerServiceBase.Session {
    // counter and mode only drive the branch predicates below
    private static int mode = 1, counter = 0;
    public final AccountManagerServiceBase accountManagerService;
    public final String accountType;
    public final String authTokenType;

    public AccountManagerServiceBase$6(
        AccountManagerServiceBase accountManagerService,
        UserAccounts accounts,
        IAccountManagerResponse response,
        String type,
        boolean expectActivityLaunch,
        boolean stripAuthTokenFromResult,
        String resolvedPackage,
        boolean permissionIgnored,
        String accountType,
        String authTokenType) {
        // type goes to the base session; accountType is kept only for the debug text.
        accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                resolvedPackage, permissionIgnored);
        this.accountManagerService = accountManagerService;
        this.accountType = accountType;
        this.authTokenType = authTokenType;
    }

    @Override
    public String toDebugString(long now) {
        StringBuilder sb = new StringBuilder(super.toDebugString(now));
        sb.append(", getAuthTokenLabel, ").append(this.accountType);
        sb.append(", authTokenType ").append(this.authTokenType);
        int i = mode;
        int i2 = ((i & 17) + (i | 17));
        counter = i2 % 128;
        int i3 = i2 % 2;
        String string = sb.toString();
        return string;
    }

    /**
     * A non-null result is reduced to a new bundle holding only authTokenLabelKey; any other key,
     * including an error code, is not passed on.
     */
    @Override
    public void onResult(Bundle result) {
        int i = counter;
        int i2 = (i & 7) + (i | 7);
        mode = i2 % 128;
        int i1 = i2 % 2;
        Ref_Bundle.setDefusable.invoke(result, Boolean.TRUE);
        if ((result != null ? 't' : 'H') != 'H') {
            // A missing label is copied as a null value under the same key.
            String string = result.getString("authTokenLabelKey");
            Bundle bundle = new Bundle();
            bundle.putString("authTokenLabelKey", string);
            super.onResult(bundle);
            int i3 = mode;
            int i4 = (i3 & 111) + (i3 | 111);
            counter = i4 % 128;
            int i7 = i4 % 2;
            return;
        }
        // A null result reaches the base handler unchanged.
        super.onResult(result);
        int i5 = mode + 15;
        counter = i5 % 128;
        int i6 = i5 % 2;
    }

    @Override
    public void run() throws RemoteException {
        int i = counter;
        // mode becomes counter + 105, then counter becomes mode + 81; from 0 that is 186, even, so
        // run ends after the call.
        int i2 = (i ^ 105) + ((i & 105) << 1);
        mode = i2 % 128;
        int i1 = i2 % 2;
        mAuthenticator.getAuthTokenLabel(this, this.authTokenType);
        int i3 = mode;
        int i4 = (i3 ^ 81) + ((i3 & 81) << 1);
        counter = i4 % 128;
        if ((i4 % 2 != 0)){
            try {
                int i5 = 8 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
