package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

/**
 * Result of PassportAccountServiceInterface.initialize.
 */
@Keep
public interface IPassportInitCallBack {

    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
