/*
 * Reports the init outcome: success with no data, or failure with an integer code and reason text.
 */
package com.r2.diablo.sdk.sandbox.client.callback;

import androidx.annotation.Keep;

@Keep
public interface ISandboxAddonInitCallBack {

    void onSuccess();

    void onFailed(int code, String reason);
}
