package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

/**
 * Result of a call that only succeeds or fails. A true result reaches onSuccess; a false one is
 * reported as an error.
 */
@Keep
public interface BooleanCallback extends IDataCallback<Boolean> {

    void onSuccess();

    @Override
    default void onData(Boolean data) {
        if (Boolean.TRUE.equals(data)) {
            onSuccess();
        } else {
            onError("FAILED", "result is false");
        }
    }
}
