package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.sendSmsCode.
 */
@Keep
public class SendSmsCodeReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 688288203L;
}
