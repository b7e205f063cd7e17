package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.submitApplyRealName.
 */
@Keep
public class SubmitApplyRealNameReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -1713776227L;
}
