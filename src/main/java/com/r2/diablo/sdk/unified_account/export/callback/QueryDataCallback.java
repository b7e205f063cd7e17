package com.r2.diablo.sdk.unified_account.export.callback;

import androidx.annotation.Keep;

/**
 * Result of a real-name query: success flag, transport code, message and the business data.
 */
@Keep
public interface QueryDataCallback {

    void onResponse(boolean success, int code, String message, String data);
}
