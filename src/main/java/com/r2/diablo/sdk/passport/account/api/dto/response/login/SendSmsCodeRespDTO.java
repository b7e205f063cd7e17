package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.login.sendSmsCode.
 */
@Keep
public class SendSmsCodeRespDTO implements Serializable {

    private static final long serialVersionUID = 1222283910L;
}
