package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.getAlipayRealPersonVerifyResult.
 */
@Keep
public class GetAlipayRealPersonVerifyResultRespDTO implements Serializable {

    private static final long serialVersionUID = 2016411142L;
}
