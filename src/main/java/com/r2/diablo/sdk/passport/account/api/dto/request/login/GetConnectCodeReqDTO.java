package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.login.getConnectCode.
 */
@Keep
public class GetConnectCodeReqDTO extends CommonStepBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -2075975840L;
}
