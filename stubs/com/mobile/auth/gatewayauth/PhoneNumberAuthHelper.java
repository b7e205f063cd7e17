// Stand-in for the carriers' one-tap phone-number sign-in SDK (PhoneNumberAuthHelper). The SDK is
// not part of this build: the environment check, the masked-number lookup and the token request
// all fail at once with "not available", so the app falls back to its other sign-in ways.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    private static final String CODE_UNAVAILABLE = "-1";
    private static final String MSG_UNAVAILABLE = "one-tap phone sign-in is not available";
    private static PhoneNumberAuthHelper sInstance;

    private final PnsReporter reporter = new PnsReporter();
    private String authSDKInfo;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        return sInstance;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    private String unavailable() {
        TokenRet ret = new TokenRet();
        ret.setCode(CODE_UNAVAILABLE);
        ret.setMsg(MSG_UNAVAILABLE);
        reporter.log(MSG_UNAVAILABLE);
        return ret.toJsonString();
    }

    public void checkEnvAvailable(int type, TokenResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed(unavailable());
        }
    }

    public void getLoginMaskPhone(int timeout, OnLoginPhoneListener listener) {
        if (listener != null) {
            listener.onGetFailed(unavailable());
        }
    }

    public void getLoginToken(int timeout, TokenResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed(unavailable());
        }
    }
}
