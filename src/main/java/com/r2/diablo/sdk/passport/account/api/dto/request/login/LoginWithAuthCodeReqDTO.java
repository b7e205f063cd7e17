package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.login.loginWithAuthCode.
 */
@Keep
public class LoginWithAuthCodeReqDTO extends CommonStepBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -938819164L;

    private String authCode;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
