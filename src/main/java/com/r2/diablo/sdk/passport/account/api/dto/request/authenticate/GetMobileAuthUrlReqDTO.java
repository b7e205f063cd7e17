package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.getMobileAuthUrl.
 */
@Keep
public class GetMobileAuthUrlReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -2012329813L;

    private String token;

    private int windowFeature;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getWindowFeature() {
        return windowFeature;
    }

    public void setWindowFeature(int windowFeature) {
        this.windowFeature = windowFeature;
    }
}
