package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.login.getMiniProgramAuthInfo.
 */
@Keep
public class GetMiniProgramAuthInfoRespDTO implements Serializable {

    private static final long serialVersionUID = 1948715862L;
}
