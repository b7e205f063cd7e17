/*
 * Request to bind a third-party account. It adds the third-party token and a security token to the
 * inherited client base fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

@Keep
public class SubmitBindThirdPartyReqDTO extends ClientBaseReqDTO {

    private static final long serialVersionUID = -4702179004366400338L;

    private String            thirdPartyToken;

    /**
     * Kept separate from thirdPartyToken; both stay null until set, and neither setter validates
     * its input.
     */
    private String            securityToken;

    public String getSecurityToken() {
        return securityToken;
    }

    public String getThirdPartyToken() {
        return thirdPartyToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        this.thirdPartyToken = thirdPartyToken;
    }

}
