package com.r2.diablo.sdk.passport.account.member.service

import app.connect2.LiveStateHolder
import log.Logger2

/**
 * Runs one passport API call; a call that throws (no network, a broken answer) comes back as null,
 * which the login flows report as "no result". [safeExt] is the caller's loading state, kept for a
 * security check page that the sign-in server would ask for.
 */
internal suspend fun <T> safeApiCall(request: Any?, safeExt: LiveStateHolder? = null, call: suspend () -> T): T? {
    return try {
        call()
    } catch (e: Exception) {
        Logger2.warn("safeApiCall ${request?.javaClass?.simpleName} failed: ${e.message}")
        null
    }
}
