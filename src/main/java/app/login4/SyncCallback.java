/*
 * Delivers the account list from loadAccounts, or a failure code and message.
 */
package app.login4;

import java.util.List;

import account.AccountModel;

public interface SyncCallback {

    void onSyncFailed(int code, String message);

    void onSyncSuccess(List<AccountModel> accounts);

}
