package com.r2.diablo.sdk.passport.account.api.dto.response.login;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 切换登录返回
 */
@Keep
public class ChangeLoginRespDTO extends LoginRespDTO implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 5215019241715309424L;

}
