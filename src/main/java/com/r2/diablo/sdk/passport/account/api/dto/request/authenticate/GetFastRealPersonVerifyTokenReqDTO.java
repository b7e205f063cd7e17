/*
 * Request body that adds a croStrategy number and a token to the inherited client base fields.
 * Both fields stay null until their setters run.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

@Keep
public class GetFastRealPersonVerifyTokenReqDTO extends ClientBaseReqDTO implements Serializable {
    private static final long serialVersionUID = 6776276726656704996L;
    private Integer croStrategy;
    private String token;
    /**
     * Returns Integer, so it may be null; unboxing an unset value into an int throws.
     */
    public  Integer getCroStrategy() {
        return croStrategy;
    }
    public  String  getToken() {
        return token;
    }
    public void     setCroStrategy(Integer croStrategy) {
        this.croStrategy = croStrategy;
    }
    public void     setToken(String token) {
        this.token = token;
    }

}
