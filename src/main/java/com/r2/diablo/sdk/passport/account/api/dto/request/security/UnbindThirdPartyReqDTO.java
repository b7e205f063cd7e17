package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.unbindThirdParty.
 */
@Keep
public class UnbindThirdPartyReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -631906569L;
}
