/*
 * Login response that adds nothing to the fields inherited from LoginRespDTO.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LoginWithMiniProgramRespDTO extends LoginRespDTO implements Serializable {

}
