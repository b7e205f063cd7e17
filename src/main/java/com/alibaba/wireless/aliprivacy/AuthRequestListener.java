package com.alibaba.wireless.aliprivacy;

/** Result of AliPrivacyCore.requestAuth. */
public interface AuthRequestListener {
    void onResult(int resultCode, AuthType authType, AuthStatus authStatus);
}
