package app.login;

import account.AccountModel;

/**
 * Works on a given AccountModel and returns nothing, so any effect comes through side effects.
 */
public interface LoginParamSource {
    void toLoginParam(AccountModel accountModel);
}
