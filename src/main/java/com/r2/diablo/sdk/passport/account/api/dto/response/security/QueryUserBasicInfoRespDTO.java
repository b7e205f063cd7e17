package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.queryUserBasicInfo.
 */
@Keep
public class QueryUserBasicInfoRespDTO implements Serializable {

    private static final long serialVersionUID = 2095041098L;

    private String passportId;

    private String localId;

    private String nickname;

    private String avatar;

    private String mobile;

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
