package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.getCommonAuthUrl.
 */
@Keep
public class GetCommonAuthUrlReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 1350922491L;

    private String authToken;

    private int authWay;

    private int windowFeature;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public int getAuthWay() {
        return authWay;
    }

    public void setAuthWay(int authWay) {
        this.authWay = authWay;
    }

    public int getWindowFeature() {
        return windowFeature;
    }

    public void setWindowFeature(int windowFeature) {
        this.windowFeature = windowFeature;
    }
}
