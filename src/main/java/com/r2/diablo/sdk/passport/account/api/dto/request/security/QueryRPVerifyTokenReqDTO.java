package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.queryRPVerifyToken.
 */
@Keep
public class QueryRPVerifyTokenReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 315235983L;

    private String realNameToken;

    public String getRealNameToken() {
        return realNameToken;
    }

    public void setRealNameToken(String realNameToken) {
        this.realNameToken = realNameToken;
    }
}
