package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.authMobileByRealPerson.
 */
@Keep
public class AuthMobileByRealPersonRespDTO implements Serializable {

    private static final long serialVersionUID = 1753708943L;
}
