// Stand-in for the one-tap phone sign-in SDK's OnLoginPhoneListener: the masked number of the SIM,
// or why there is none.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public interface OnLoginPhoneListener {
    void onGetLoginPhone(LoginPhoneInfo info);

    void onGetFailed(String ret);
}
