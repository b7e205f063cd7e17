package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.login.verifyLoginOAuthCode.
 */
@Keep
public class VerifyLoginOAuthCodeReq extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -897891905L;
}
