package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.member.service.AccountErrorCode;

/**
 * Result of an update call: onSuccess with the server's int result, or onError.
 */
@Keep
public interface IntegerCallback {

    void onSuccess(int result);

    void onError(String errorCode, String errorMessage);

    /**
     * AccountErrorCode.SUCCESS goes to onSuccess, any other code to onError with that code.
     */
    default void onResult(int code, String message) {
        if (code == AccountErrorCode.SUCCESS) {
            onSuccess(code);
        } else {
            onError(String.valueOf(code), message);
        }
    }
}
