package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Device and app that make a passport request.
 */
@Keep
public class ClientDevice implements Serializable {

    private static final long serialVersionUID = -1298654661L;

    private String clientAppCode;

    private String clientBizId;

    public String getClientAppCode() {
        return clientAppCode;
    }

    public void setClientAppCode(String clientAppCode) {
        this.clientAppCode = clientAppCode;
    }

    public String getClientBizId() {
        return clientBizId;
    }

    public void setClientBizId(String clientBizId) {
        this.clientBizId = clientBizId;
    }
}
