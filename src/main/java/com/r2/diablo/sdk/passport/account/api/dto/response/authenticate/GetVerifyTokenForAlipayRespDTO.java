package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.getAlipayRealPersonVerifyToken.
 */
@Keep
public class GetVerifyTokenForAlipayRespDTO implements Serializable {

    private static final long serialVersionUID = -1158236770L;
}
