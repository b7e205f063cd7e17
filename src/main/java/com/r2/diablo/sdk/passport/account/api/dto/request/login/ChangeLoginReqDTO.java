package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

import java.io.Serializable;

/**
 * Request DTO.
 */
@Keep
public class ChangeLoginReqDTO extends CommonStepBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -600191479L;

    private String targetSessionId;

    private String targetSessionToken;

    public String getTargetSessionId() {
        return targetSessionId;
    }

    public void setTargetSessionId(String targetSessionId) {
        this.targetSessionId = targetSessionId;
    }

    public String getTargetSessionToken() {
        return targetSessionToken;
    }

    public void setTargetSessionToken(String targetSessionToken) {
        this.targetSessionToken = targetSessionToken;
    }
}
