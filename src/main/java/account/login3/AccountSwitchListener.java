/*
 * Callback invoked when login after an account switch succeeds.
 */
package account.login3;

/**
 * 账号切换监听
 */
public interface AccountSwitchListener {
    void onAccountSwitchLoginSuccess();
}
