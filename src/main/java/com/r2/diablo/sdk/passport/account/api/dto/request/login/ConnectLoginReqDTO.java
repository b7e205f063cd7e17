package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.login.connectLogin.
 */
@Keep
public class ConnectLoginReqDTO extends CommonStepBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -283074372L;

    /** The app and business that the signed-in account connects to. */
    private String targetAppCode;

    private String targetBizId;

    public String getTargetAppCode() {
        return targetAppCode;
    }

    public void setTargetAppCode(String targetAppCode) {
        this.targetAppCode = targetAppCode;
    }

    public String getTargetBizId() {
        return targetBizId;
    }

    public void setTargetBizId(String targetBizId) {
        this.targetBizId = targetBizId;
    }
}
