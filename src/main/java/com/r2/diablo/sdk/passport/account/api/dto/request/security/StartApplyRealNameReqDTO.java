package com.r2.diablo.sdk.passport.account.api.dto.request.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

/**
 * Request of mtop.ieu.member.passport.security.startApplyRealName.
 */
@Keep
public class StartApplyRealNameReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -118355381L;

    private int realNameWay;

    private int windowFeature;

    public int getRealNameWay() {
        return realNameWay;
    }

    public void setRealNameWay(int realNameWay) {
        this.realNameWay = realNameWay;
    }

    public int getWindowFeature() {
        return windowFeature;
    }

    public void setWindowFeature(int windowFeature) {
        this.windowFeature = windowFeature;
    }
}
