package com.calvitia.sdk.systemservice.accounts;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountManagerResponse;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.calvitia.sdk.server.virtualservice.accounts.IAccountManager;

/**
 * {@link AccountAdder} of the client side: bound to the account service the client currently
 * holds, it adds accounts either as a future or for a response of the caller.
 */
public class AccountsProxy extends AccountAdder {

    public void setService(IAccountManager service) {
        setAccountManager(service);
    }

    public AccountManagerFuture<Bundle> addAccountAsync(String accountType, String authTokenType, String[] requiredFeatures,
            Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return addAccount(accountType, authTokenType, requiredFeatures, addAccountOptions, activity, callback, handler);
    }

    public void addAccountSession(IAccountManagerResponse response, String accountType, String authTokenType,
            String[] requiredFeatures, boolean expectActivityLaunch, Bundle optionsIn) {
        addAccount(response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, optionsIn);
    }
}
