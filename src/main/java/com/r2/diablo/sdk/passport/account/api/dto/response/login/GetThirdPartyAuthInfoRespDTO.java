package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.login.getThirdPartyAuthInfo.
 */
@Keep
public class GetThirdPartyAuthInfoRespDTO implements Serializable {

    private static final long serialVersionUID = -815337449L;

    private String authInfo;

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
