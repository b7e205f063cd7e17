package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The user a passport request is made for.
 */
@Keep
public class ClientUser implements Serializable {

    private static final long serialVersionUID = 10910200L;
}
