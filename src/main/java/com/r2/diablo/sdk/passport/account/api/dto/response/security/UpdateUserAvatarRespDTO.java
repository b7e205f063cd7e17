package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.updateUserAvatar.
 */
@Keep
public class UpdateUserAvatarRespDTO implements Serializable {

    private static final long serialVersionUID = 106439950L;
}
