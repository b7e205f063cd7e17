package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.login.loginWithAlipayMiniProgram.
 */
@Keep
public class LoginWithAlipayMiniProgramRespDTO extends LoginWithMiniProgramRespDTO implements Serializable {

    private static final long serialVersionUID = -107969673L;
}
