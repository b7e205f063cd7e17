package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.startBindThirdParty.
 */
@Keep
public class StartBindThirdPartyRespDTO implements Serializable {

    private static final long serialVersionUID = 526176256L;
}
