/*
 * Request type that adds no fields, so it carries only the inherited client base fields and exists
 * as a distinct type.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.authenticate;

import androidx.annotation.Keep;

import com.r2.diablo.sdk.passport.account.api.dto.request.ClientBaseReqDTO;

import java.io.Serializable;

@Keep
public class SupportCountryCodeReqDTO extends ClientBaseReqDTO implements Serializable {

    private static final long serialVersionUID = 7191215216280781723L;
}
