package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.queryAllThirdPartyRelation.
 */
@Keep
public class ThirdPartyInfoRespDTO implements Serializable {

    private static final long serialVersionUID = 632804171L;
}
