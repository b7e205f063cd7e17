/*
 * Request body that adds an authentication method and a user token to the inherited client base
 * fields. Both are boxed or reference types, so an unset field stays null.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

@Keep
public class GetAlipayRealPersonVerifyResultReqDTO extends ClientBaseReqDTO implements Serializable {
    private static final long serialVersionUID = 6776276726656704996L;
    private Integer authenticateWay;
    private String userToken;
    /**
     * Returns Integer, so unboxing into an int throws NullPointerException while the field is
     * unset.
     */
    public  Integer getAuthenticateWay() {
        return authenticateWay;
    }
    public  String  getUserToken() {
        return userToken;
    }
    public void     setAuthenticateWay(Integer authenticateWay) {
        this.authenticateWay = authenticateWay;
    }
    public void     setUserToken(String userToken) {
        this.userToken = userToken;
    }

}
