package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.os.Ref_Bundle;

// Session that handles isCredentialsUpdateSuggested
public class AccountManagerServiceBase$10 extends AccountManagerServiceBase.Session {
    // counter and mode only drive the branch predicates below
    private static int mode = 1, counter = 0;
    public final Account account;
    public final String accountType;
    public final AccountManagerServiceBase accountManagerService;

    public AccountManagerServiceBase$10(
            AccountManagerServiceBase accountManagerService,
            UserAccounts accounts,
            IAccountManagerResponse response,
            String type,
            boolean expectActivityLaunch,
            boolean stripAuthTokenFromResult,
            String resolvedPackage,
            boolean permissionIgnored,
            Account account,
            String accountType) {
        accountManagerService.super(accounts, response, type, expectActivityLaunch, stripAuthTokenFromResult,
                resolvedPackage, permissionIgnored);
        this.accountManagerService = accountManagerService;
        this.account = account;
        this.accountType = accountType;
    }

    @Override
    public String toDebugString(long now) {
        String superString = super.toDebugString(now);
        StringBuilder debugString = new StringBuilder(superString);
        debugString.append(", isCredentialsUpdateSuggested, ");
        debugString.append(this.account);
        int i = counter + 18 - 1;
        mode = i % 128;
        if ((i % 2 != 0 ? '4' : 'W') != '4') {
            try {
                throw  null;
            } catch (Throwable th) {
                throw th;
            }
        }
        return debugString.toString();
    }

    /**
     * This override answers the caller itself through sendResult or sendError and never calls
     * super.onResult.
     */
    @Override
    public void onResult(Bundle result) {
        int i = counter + 114 - 1;
        mode = i % 128;
        int i1 = i % 2;
        Ref_Bundle.setDefusable.invoke(result, Boolean.TRUE);

        // With no response left there is no one to answer, so the result is dropped.
        IAccountManagerResponse response = getResponse();
        if (response == null) {
            return;
        }
        if ((result == null ? ')' : 'C') != ')') {
            if (AppLogger.isEnabled()) {
                AppLogger.vt("AccountManagerService",
                        getClass().getSimpleName() + " calling onResult() on response " + response);
                int i2 = counter + 75;
                mode = i2 % 128;
                int i3 = i2 % 2;
            }

            // errorCode defaults to -1, so a missing code or 0 falls through to the booleanResult
            // check; a positive code is forwarded with its message.
            if (result.getInt("errorCode", -1) > 0) {
                int i4 = mode;
                int i15 = (i4 ^ 77) + ((i4 & 77) << 1);
                counter = i15 % 128;
                int i16 = i15 % 2;
                AccountManagerServiceBase.sendError(this.accountManagerService, response, result.getInt("errorCode"), result.getString("errorMessage"));
                return;
            }
            if ((!result.containsKey("booleanResult") ? '&' : 'M') != '&') {
                // Only booleanResult is forwarded; every other key in the authenticator's bundle
                // is dropped.
                Bundle bundle = new Bundle();
                bundle.putBoolean("booleanResult", result.getBoolean("booleanResult", false));
                AccountManagerServiceBase.sendResult(this.accountManagerService, response, bundle);
                int i9 = mode + 46 - 1;
                counter = i9 % 128;
                if (i9 % 2 == 0) {
                    return;
                }
                try {
                    throw  null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            int i4 = mode;
            int i10 = (i4 & 63) + (i4 | 63);
            counter = i10 % 128;
            int i11 = i10 % 2;
            // A bundle without booleanResult is answered with error 5 rather than a default false.
            AccountManagerServiceBase.sendError(this.accountManagerService, response, 5, "no result in response");
            int i12 = mode;
            int i13 = (i12 ^ 5) + ((i12 & 5) << 1);
            counter = i13 % 128;
            if (i13 % 2 == 0) {
                return;
            }
            try {
                throw  null;
            } catch (Throwable th) {
                throw th;
            }
        }
        // A null result also gets error 5.
        AccountManagerServiceBase.sendError(this.accountManagerService, response, 5, "null bundle");
    }

    @Override
    public void run() throws RemoteException {
        // Both branches make the same authenticator call; from counter 0, i is 45 and odd, so the
        // first one returns.
        int i = counter + 45;
        mode = i % 128;
        if (i % 2 != 0) {
            mAuthenticator.isCredentialsUpdateSuggested(this, this.account, this.accountType);
            return;
        }
        mAuthenticator.isCredentialsUpdateSuggested(this, this.account, this.accountType);
        try {
            throw  null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
