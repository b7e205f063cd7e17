package com.r2.diablo.sdk.passport.account.api.dto.request;

import androidx.annotation.Keep;

/**
 * Base of the login requests, whose responses may ask for a further step (StepRespDTO.nextUrl).
 */
@Keep
public class CommonStepBaseReqDTO extends ClientBaseReqDTO {

    private static final long serialVersionUID = -3304412337011620528L;

}
