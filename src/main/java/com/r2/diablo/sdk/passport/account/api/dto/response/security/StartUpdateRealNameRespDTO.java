package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.startUpdateRealName.
 */
@Keep
public class StartUpdateRealNameRespDTO implements Serializable {

    private static final long serialVersionUID = 1955184884L;

    private String realNameToken;

    private String authUrl;

    public String getRealNameToken() {
        return realNameToken;
    }

    public void setRealNameToken(String realNameToken) {
        this.realNameToken = realNameToken;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
