package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.startUpdateRealName.
 */
@Keep
public class StartUpdateRealNameReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 1151443816L;

    private int windowFeature;

    public int getWindowFeature() {
        return windowFeature;
    }

    public void setWindowFeature(int windowFeature) {
        this.windowFeature = windowFeature;
    }
}
