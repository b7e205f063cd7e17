package com.r2.diablo.sdk.passport.account.api.dto.response;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Reply of the log upload and of the calls that only acknowledge; carries no fields.
 */
@Keep
public class LogRespDTO implements Serializable {

    private static final long serialVersionUID = 4415006325624137810L;

}
