package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 短信验证码登录返回
 */
@Keep
public class LoginWithSmsCodeRespDTO extends LoginRespDTO implements Serializable {

}
