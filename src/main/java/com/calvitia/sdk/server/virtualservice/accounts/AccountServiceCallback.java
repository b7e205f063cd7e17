package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;

import java.util.List;

/**
 * How the account store reports back to the account manager service.
 */
public interface AccountServiceCallback {
    /**
     * Account types whose auth tokens never expire.
     */
    List<String> getTimelessAccountTypes();

    void onAccountsChanged(int userId);

    void onAccountRemoved(Account account, String packageName, int userId);
}
