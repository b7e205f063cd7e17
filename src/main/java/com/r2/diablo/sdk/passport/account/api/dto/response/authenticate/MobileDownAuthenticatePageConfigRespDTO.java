package com.r2.diablo.sdk.passport.account.api.dto.response.authenticate;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.findAuthenticatePageConfig.
 */
@Keep
public class MobileDownAuthenticatePageConfigRespDTO implements Serializable {

    private static final long serialVersionUID = -632749302L;
}
