package com.r2.diablo.sdk.passport.account.api.dto.response;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Base of the responses that may need a further step. A non-empty nextUrl names the page of that
 * step; an empty one means the call is complete.
 */
@Keep
public class StepRespDTO implements Serializable {

    private static final long serialVersionUID = -6083573785592307460L;

    private String            nextUrl;

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }
}
