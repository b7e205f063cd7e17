package com.r2.diablo.sdk.passport.account.api.dto.request.innerauth;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

/**
 * Base of the requests made for an already authenticated user.
 */
@Keep
public class UserBaseReqDTO extends ClientBaseReqDTO {

    private static final long serialVersionUID = 5105283947261871270L;

}
