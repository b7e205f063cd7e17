package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.randomUserAvatar.
 */
@Keep
public class RandomUserAvatarReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 748040767L;
}
