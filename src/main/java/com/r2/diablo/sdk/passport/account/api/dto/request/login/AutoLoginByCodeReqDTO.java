package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.login.autoLoginByCode.
 */
@Keep
public class AutoLoginByCodeReqDTO extends CommonStepBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 1603854418L;

    private String connectCode;

    public String getConnectCode() {
        return connectCode;
    }

    public void setConnectCode(String connectCode) {
        this.connectCode = connectCode;
    }
}
