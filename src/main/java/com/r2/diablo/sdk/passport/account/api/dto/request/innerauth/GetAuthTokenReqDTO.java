package com.r2.diablo.sdk.passport.account.api.dto.request.innerauth;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Request of mtop.xxx.xxx.xxx.xxx.getAuthToken.
 */
@Keep
public class GetAuthTokenReqDTO extends UserBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -701857522L;
}
