package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.checkSrcMobile.
 */
@Keep
public class CheckSrcMobileReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 732875273L;
}
