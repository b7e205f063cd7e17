package com.r2.diablo.sdk.passport.account.rnrp

import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the fast real-person verify token on the caller's context, then switches to the main
 * thread so deliverRpVerifyResult and the listener run there.
 */
suspend fun SecurityService.startRPVerify(
    authenticateToken: String,
    requestId: String,
    listener: OnSecurityStateChangeListener
) {
    val requestDTO = GetFastRealPersonVerifyTokenReqDTO().apply {
        setToken(authenticateToken)
        setCroStrategy(SecurityManager.get().configuration.logLevel)
    }
    val apiRequestObject = MtopApiRequestObject(requestDTO, requestId)
    val result = getAuthenticateApiKtx().getFastRealPersonVerifyToken(apiRequestObject)
    withContext(Dispatchers.Main) {
        deliverRpVerifyResult(result, listener)
    }
}
