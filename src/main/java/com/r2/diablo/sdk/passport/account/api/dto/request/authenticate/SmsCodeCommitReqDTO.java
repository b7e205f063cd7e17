package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.smsCodeCommit.
 */
@Keep
public class SmsCodeCommitReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 85768668L;
}
