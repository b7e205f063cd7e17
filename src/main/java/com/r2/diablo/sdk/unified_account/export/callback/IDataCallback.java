package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

/**
 * Result of an asynchronous data query: onData with the value, or onError with a code and message.
 */
@Keep
public interface IDataCallback<T> {

    void onData(T data);

    void onError(String errorCode, String errorMessage, Object... errorData);
}
