package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 登录返回
 */
@Keep
public class ConnectLoginRespDTO extends LoginRespDTO implements Serializable {

}
