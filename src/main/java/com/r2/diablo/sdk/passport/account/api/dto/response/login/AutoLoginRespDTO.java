package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 自动续登
 */

@Keep
public class AutoLoginRespDTO extends LoginRespDTO implements Serializable {

}
