/*
 * Step response that carries one connect code string on top of StepRespDTO's fields, without the
 * session or user data of LoginRespDTO. connectCode stays null until set.
 */
package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.response.StepRespDTO;

import java.io.Serializable;

/**
 * 获取授权码返回
 */
@Keep
public class GetConnectCodeRespDTO extends StepRespDTO implements Serializable {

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
