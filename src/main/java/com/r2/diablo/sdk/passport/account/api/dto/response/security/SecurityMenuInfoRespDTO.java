package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.querySecurityMenuInfo.
 */
@Keep
public class SecurityMenuInfoRespDTO implements Serializable {

    private static final long serialVersionUID = 974914392L;
}
