// Stand-in for the one-tap phone sign-in SDK's TokenResultListener; both calls carry a TokenRet
// as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
