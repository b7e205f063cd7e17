package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;

/**
 * Told in the server process when the accounts of a virtual user change.
 */
public interface AccountObserver {
    void onAccountChanged(int userId);

    void onAccountRemoved(Account account, String packageName, int userId);
}
