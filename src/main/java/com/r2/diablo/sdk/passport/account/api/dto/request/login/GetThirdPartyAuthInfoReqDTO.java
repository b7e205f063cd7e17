package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.login.getThirdPartyAuthInfo.
 */
@Keep
public class GetThirdPartyAuthInfoReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 980522564L;

    private String thirdPartyType;

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }
}
