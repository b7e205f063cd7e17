package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.getFastRealPersonVerifyToken.
 */
@Keep
public class FastRealPersonVerifyTokenRespDTO implements Serializable {

    private static final long serialVersionUID = 318900836L;

    /**
     * Token that starts the real-person verify session.
     */
    private String croToken;

    public String getCroToken() {
        return croToken;
    }

    public void setCroToken(String croToken) {
        this.croToken = croToken;
    }
}
