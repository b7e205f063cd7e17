/*
 * Full login response that also carries a connect code, unlike GetConnectCodeRespDTO, which
 * extends only StepRespDTO. connectCode is null until set.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 登录返回
 */
@Keep
public class GetLoginCodeRespDTO extends LoginRespDTO implements Serializable {
    /**
     * 登录授权码
     */
    private String connectCode;

    public String getConnectCode() {
        return connectCode;
    }

    public void setConnectCode(String connectCode) {
        this.connectCode = connectCode;
    }
}
