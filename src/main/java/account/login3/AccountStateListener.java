/*
 * Receives account state changes together with the login session, which may be null.
 */
package account.login3;

import androidx.annotation.Nullable;

import cn.brivovia.accountsdk.app.callback.AccountStates;

/**
 * 账户状态监听
 */
public interface AccountStateListener {
    void onAccountState(AccountStates states, @Nullable LoginSession session);
}
