package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.startBindThirdParty.
 */
@Keep
public class StartBindThirdPartyReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -85941448L;

    private String thirdPartyType;

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }
}
