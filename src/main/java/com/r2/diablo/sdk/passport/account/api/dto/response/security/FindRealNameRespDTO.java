package com.r2.diablo.sdk.passport.account.api.dto.response.security;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.model.UserRealNameInfo;

import java.io.Serializable;

/**
 * Response of mtop.ieu.member.passport.security.findRealName.
 */
@Keep
public class FindRealNameRespDTO implements Serializable {

    private static final long serialVersionUID = 229003736L;

    private UserRealNameInfo userRealNameInfo;

    public UserRealNameInfo getUserRealNameInfo() {
        return userRealNameInfo;
    }

    public void setUserRealNameInfo(UserRealNameInfo userRealNameInfo) {
        this.userRealNameInfo = userRealNameInfo;
    }
}
