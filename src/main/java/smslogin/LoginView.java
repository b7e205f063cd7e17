/*
 * Screen contract that a login presenter drives: first-time and re-login states, each SMS code
 * step from request through countdown to verification, success or error display, country code
 * lists, and starting a login with a callback.
 */
package smslogin;

import android.os.Bundle;

import cn.brivovia.accountsdk.core.model.LoginParam;
import cn.brivovia.accountsdk.core.network.bean.response.CountryCodeDTO;

import java.util.List;

import app.login4.LoginCallback2;

public interface LoginView {

    // ------状态
    
    void showFirstTimeLogin();

    void showReLoginUI();

    // -----验证码登录状态

    void showGetSmsCodeNotReady();

    void showWaitingForSMSCodeRequestUI();

    void showWaitingSMSCodeUI();

    void showVerifyingSMSCodeUI();

    void showSmsCodeVerifyFailed();

    void showCountDownAndInputSMSCodeUI();

    void showLoginSuccessUI();

    void showLoginError(String errorMessage, int errorCode, Bundle errorData);

    void showCountryCodes(List<CountryCodeDTO> countryCodes);

    void startLogin(LoginParam loginParam, LoginCallback2 callback);
}
