package com.r2.diablo.sdk.passport.account.api.dto.request.config;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.config.queryAppInitConfig.
 */
@Keep
public class AppInitConfigReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -1182067174L;
}
