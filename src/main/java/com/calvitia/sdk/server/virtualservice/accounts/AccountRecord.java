package com.calvitia.sdk.server.virtualservice.accounts;

import android.accounts.Account;

/**
 * An account together with the virtual user it belongs to.
 */
public class AccountRecord {
    public final Account account;
    public final int userId;

    public AccountRecord(Account account, int userId) {
        this.account = account;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return account + " u" + userId;
    }
}
