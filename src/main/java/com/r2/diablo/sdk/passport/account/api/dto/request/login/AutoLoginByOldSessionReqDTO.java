package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

import java.io.Serializable;

/**
 * Request DTO.
 */
@Keep
public class AutoLoginByOldSessionReqDTO extends CommonStepBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -1167881543L;

    private String oldSession;

    public String getOldSession() {
        return oldSession;
    }

    public void setOldSession(String oldSession) {
        this.oldSession = oldSession;
    }
}
