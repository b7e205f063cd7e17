package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.getBindThirdPartyInfo.
 */
@Keep
public class GetBindThirdPartyInfoRespDTO implements Serializable {

    private static final long serialVersionUID = -1827274538L;
}
