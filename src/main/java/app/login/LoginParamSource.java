package app.login;

import account.AccountModel2;

/**
 * Works on a given AccountModel2 and returns nothing, so any effect comes through side effects.
 */
public interface LoginParamSource {
    void toLoginParam(AccountModel2 accountModel);
}
