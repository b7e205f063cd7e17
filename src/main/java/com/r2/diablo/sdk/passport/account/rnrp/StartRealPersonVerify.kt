/*
 * Builds a fast real-person verification token request from the given token and requestId and
 * sends it through authenticateApiKtx. It then switches to the main thread and passes the response
 * and callback to startRealPersonVerifyResult.
 */
package com.r2.diablo.sdk.passport.account.rnrp

import com.alibaba.security.realidentity.RPResult
import com.r2.diablo.sdk.passport.account.api.dto.request.authenticate.GetFastRealPersonVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SecurityService.startRealPersonVerifyRequest(
    realNameToken: String,
    requestId: String,
    callback: IDataCallback<RPResult>
) {
    // 初始化请求参数
    val reqDTO = GetFastRealPersonVerifyTokenReqDTO().apply {
        token = realNameToken
        croStrategy = SecurityManager.getInstance().config.logLevel
    }
    // 组装请求参数，并做MTOP API请求
    val mtopApiRequestObject = MtopApiRequestObject(reqDTO, requestId)
    // Suspends until the MTOP call returns, so the main-thread step below always sees a finished
    // response.
    val result = authenticateApiKtx.getFastRealPersonVerifyToken(mtopApiRequestObject)
    withContext(Dispatchers.Main) {
        startRealPersonVerifyResult(callback, result)
    }
}
