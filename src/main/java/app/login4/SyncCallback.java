package app.login4;

import java.util.List;

import account.AccountModel2;

/**
 * Gets -1 with an empty message when no store exists.
 */
public interface SyncCallback {

    void onSyncFailed(int code, String message);

    void onSyncSuccess(List<AccountModel2> accounts);

}
