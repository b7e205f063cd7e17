package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.startRealPerson.
 */
@Keep
public class StartRealPersonRespDTO implements Serializable {

    private static final long serialVersionUID = -728320320L;

    private String realNameToken;

    private String authenticateToken;

    public String getRealNameToken() {
        return realNameToken;
    }

    public void setRealNameToken(String realNameToken) {
        this.realNameToken = realNameToken;
    }

    public String getAuthenticateToken() {
        return authenticateToken;
    }

    public void setAuthenticateToken(String authenticateToken) {
        this.authenticateToken = authenticateToken;
    }
}
