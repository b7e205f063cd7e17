/*
 * Login response that adds one public field, oldSession, to LoginRespDTO's fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import java.io.Serializable;

public class AutoLoginByOldSessionRespDTO extends LoginRespDTO implements Serializable {

    public String oldSession;
}
