package com.r2.diablo.sdk.passport.account.api.dto.model;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * One client action of the live log upload: the fields of one log entry, kept under the keys they
 * were logged with.
 */
@Keep
public class ClientAction extends HashMap<String, Object> {

    private static final long serialVersionUID = 1390232213L;
}
