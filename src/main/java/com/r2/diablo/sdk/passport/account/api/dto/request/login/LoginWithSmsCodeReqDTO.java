package com.r2.diablo.sdk.passport.account.api.dto.request.login;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

import java.io.Serializable;

/**
 * Request of the SMS-code login, sent under the API name mtop.ieu.member.passport.login.loginWithSmsCode.
 */
@Keep
public class LoginWithSmsCodeReqDTO extends CommonStepBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 988362932L;

    private String mobile;

    private String smsCode;

    private String areaCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
