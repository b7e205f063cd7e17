/*
 * Login request that adds a third-party token and the type naming its source to the common step
 * base fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

@Keep
public class LoginWithThirdPartyReqDTO extends CommonStepBaseReqDTO {

    private static final long serialVersionUID = -7819143959110697930L;

    /**
     * Stored exactly as given, with no null or format check; the type string in thirdPartyType
     * tells which party the token comes from.
     */
    private String            thirdPartyToken;

    private String            thirdPartyType;

    public String getThirdPartyToken() {
        return thirdPartyToken;
    }

    public String getThirdPartyType() {
        return thirdPartyType;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        this.thirdPartyToken = thirdPartyToken;
    }

    public void setThirdPartyType(String thirdPartyType) {
        this.thirdPartyType = thirdPartyType;
    }

}
