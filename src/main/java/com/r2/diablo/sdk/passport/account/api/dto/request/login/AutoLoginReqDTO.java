package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.login.autoLogin.
 */
@Keep
public class AutoLoginReqDTO extends CommonStepBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 889103903L;

    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
