package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request DTO.
 */
@Keep
public class AllUserAvatarReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -1670193176L;
}
