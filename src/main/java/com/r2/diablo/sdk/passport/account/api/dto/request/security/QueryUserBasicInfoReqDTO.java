package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.queryUserBasicInfo.
 */
@Keep
public class QueryUserBasicInfoReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -449714756L;

    private String passportId;

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }
}
