package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 密码登录返回
 */
@Keep
public class LoginByPasswordRespDTO extends LoginRespDTO implements Serializable {
}
