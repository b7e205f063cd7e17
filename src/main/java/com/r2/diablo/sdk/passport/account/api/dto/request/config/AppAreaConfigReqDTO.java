package com.r2.diablo.sdk.passport.account.api.dto.request.config;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.config.queryAppAreaCodeConfig.
 */
@Keep
public class AppAreaConfigReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 1221737242L;
}
