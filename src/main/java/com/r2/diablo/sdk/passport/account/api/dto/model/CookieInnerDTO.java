package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One cookie of a login session.
 */
@Keep
public class CookieInnerDTO implements Serializable {

    private static final long serialVersionUID = -2096697882L;

    private String keyName;

    private String value;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
