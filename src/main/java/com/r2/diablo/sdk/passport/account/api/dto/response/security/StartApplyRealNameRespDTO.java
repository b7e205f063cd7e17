package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.startApplyRealName.
 */
@Keep
public class StartApplyRealNameRespDTO implements Serializable {

    private static final long serialVersionUID = 1595633178L;

    private String authUrl;

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
