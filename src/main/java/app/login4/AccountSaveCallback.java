/*
 * Told whether a batch account save stored anything, with the accounts.
 */
package app.login4;

import java.util.List;

import account.AccountModel;

public interface AccountSaveCallback {

    void onSaveFailed(List<AccountModel> accounts);

    void onSaveSucceeded(List<AccountModel> accounts);
}
