/*
 * Issues an add-account request against an IAccountManager and hands the caller an
 * AccountManagerFuture by wrapping the call in an AmsTask whose response binder receives the
 * outcome. setAccountManager must run first; otherwise the call fails and the failure is reported
 * through the response.
 */
package com.calvitia.sdk.systemservice.accounts;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.IAccountManagerResponse;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.accounts.IAccountManager;

public class AccountAdder {

    private IAccountManager accountManager;

    public AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures, Bundle addAccountOptions, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        }
        // Copying into a fresh Bundle means an empty bundle is sent when addAccountOptions is
        // null.
        final Bundle optionsIn = new Bundle();
        if (addAccountOptions != null) {
            optionsIn.putAll(addAccountOptions);
        }
        return new AmsTask(activity, handler, callback) {
            @Override
            public void doWork() throws RemoteException {

                // expectActivityLaunch is true only when an activity was passed, matching
                // AmsTask.Response, which launches a returned intent only if it has an activity.
                addAccount(response, accountType,
                        authTokenType, requiredFeatures, (activity != null), optionsIn);
            }
        }.start();
    }

    public void setAccountManager(IAccountManager accountManager){
        this.accountManager=accountManager;
    }



    /**
     * Any exception, including a null accountManager, is turned into onError with the
     * remote-exception code. AmsTask treats that code as neither a cancel nor a mapped code, so
     * getResult then throws AuthenticatorException.
     */
    public void addAccount(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle optionsIn){
        try {
            accountManager.addAccount(response, accountType,
                    authTokenType, requiredFeatures, expectActivityLaunch, optionsIn);
        }catch (Exception e){
            AppLogger.e(e);
            try {
                response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.getMessage());
            } catch (RemoteException re) {
                AppLogger.e(re);
            }
        }
    }
}
