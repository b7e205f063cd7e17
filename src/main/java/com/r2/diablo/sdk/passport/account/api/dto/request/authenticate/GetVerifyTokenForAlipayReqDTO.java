/*
 * Request body for fetching an Alipay verify token. It adds a user token and a callback URL to the
 * inherited client base fields.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

@Keep
public class GetVerifyTokenForAlipayReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = -7332054433692524491L;

    /**
     * The URL is passed along as given, with no format check; it is null until
     * setCallBackUrlAfterChallenge runs.
     */
    private String callBackUrlAfterChallenge;

    private String userToken;

    public String getCallBackUrlAfterChallenge() {
        return callBackUrlAfterChallenge;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setCallBackUrlAfterChallenge(String callBackUrlAfterChallenge) {
        this.callBackUrlAfterChallenge = callBackUrlAfterChallenge;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
