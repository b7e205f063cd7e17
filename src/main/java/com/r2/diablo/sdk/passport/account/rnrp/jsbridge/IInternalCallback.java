package com.r2.diablo.sdk.passport.account.rnrp.jsbridge;

/**
 * Result of an internal security request: a result code ("SUCCESS" on success) and its message.
 */
public interface IInternalCallback {

    void onDataCallback(String ret, String msg);
}
