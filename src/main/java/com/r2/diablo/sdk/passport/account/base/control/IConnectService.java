package com.r2.diablo.sdk.passport.account.base.control;

/**
 * Account connect as seen by the passport core.
 */
public interface IConnectService {

    /**
     * Whether a connect login is running now.
     */
    boolean isInConnectLogin();
}
