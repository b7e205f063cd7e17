/*
 * Stores the session cookie from a connect-login response, returning null and doing nothing when
 * sessionInfo is null.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import com.r2.diablo.sdk.passport.account.api.dto.response.login.ConnectLoginRespDTO
import com.r2.diablo.sdk.passport.account.core.util.PassportCookieUtil

internal fun ConnectLoginRespDTO.setPassportCookie(): Unit? {
    return sessionInfo?.let {
        PassportCookieUtil.setPassportCookie(it)
    }
}
