/*
 * Receives a token with its sec value, and phone info from the SDK.
 */
package app.mobileauth;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

public interface TokenResultListener2 {
    void onTokenReceived(String token, String sec);
    void onPhoneInfo(LoginPhoneInfo info);
}
