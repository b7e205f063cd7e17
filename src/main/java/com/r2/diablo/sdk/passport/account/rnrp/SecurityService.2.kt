package com.r2.diablo.sdk.passport.account.rnrp

import app.account.stats.PassportLogHelper
import app.api.response.MtopResult2
import app.log2.PassportLog
import com.r2.diablo.sdk.passport.account.api.dto.request.security.QueryRPVerifyTokenReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.security.SubmitUpdateRealNameReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 实名更新：提交实名更新请求，并在主线程回调结果
 */
suspend fun SecurityService.submitUpdateRealPersonRequest(
    authenticateToken: String,
    requestId: String,
    callback: IDataCallback
) {
    val reqDTO = SubmitUpdateRealNameReqDTO()
    reqDTO.realNameToken = authenticateToken
    val request = MtopApiRequestObject(reqDTO, requestId)

    // The request runs on the caller's dispatcher. Only the result handling below switches to the
    // main thread.
    val realNameRpcResponse: MtopResult2<ClientResultDTO>? = getSecurityRealNameApi().submitUpdateRealName(request)

    // All callback and report calls happen on the main thread, so callers can touch UI directly.
    withContext(Dispatchers.Main) {
        // A null result is treated as a network failure. The callback gets a fixed message and no
        // code from the server.
        if (realNameRpcResponse == null) {
            callback.onError(
                "SECURITY_AUTH_NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。"
            )
            PassportLogHelper.reportBasic(
                "client_error",
                "SECURITY_AUTH_NETWORK_EXCEPTION",
                "连接失败，请检查设备网络情况。",
                false,
                "submitUpdateRealName"
            )
            return@withContext
        }

        // Success needs both the API-level flag and the business-level flag in data. Either one
        // false goes to the error branch.
        if (realNameRpcResponse.isApiSuccess && realNameRpcResponse.data?.isSuccess == true) {
            PassportLog.logDebug("实名更新 submitUpdateRealPerson success")
            callback.onData(true)

        } else {
            PassportLog.logDebug("实名更新 submitUpdateRealPerson is error response")
            // If data is present but has no code, errorTag is null. The callback receives that
            // null, while the report below falls back to SECURITY_AUTH_ERROR.
            val errorTag = (if (realNameRpcResponse.data != null) {
                realNameRpcResponse.data?.code
            } else "SECURITY_AUTH_ERROR")
            val errorMsg =
                "接口调用失败，errorCode:${realNameRpcResponse.errorCode},errorMsg:${realNameRpcResponse.retMsg} code:${realNameRpcResponse.data?.code},errorMsg:${realNameRpcResponse.data?.msg}}"
            callback.onError(errorTag, errorMsg)
            PassportLogHelper.reportBasic(
                "client_error",
                errorTag ?: "SECURITY_AUTH_ERROR",
                errorMsg,
                false,
                "submitUpdateRealName"
            )
        }
    }
}

/**
 * 验证-查询安全认证结果（实人认证结果信息同步接口）
 */
suspend fun SecurityService.syncRealPersonResultInfoRequest(
    userToken: String,
    requestId: String,
    callback: IDataCallback?
) {
    val reqDTO = QueryRPVerifyTokenReqDTO()
    reqDTO.realNameToken = userToken
    val request = MtopApiRequestObject(reqDTO, requestId)
    val response: MtopResult2<ClientResultDTO>? = getSecurityRealNameApi().queryRPVerifyToken(request)

    withContext(Dispatchers.Main) {
        // The dialog is dismissed first, so it closes on every outcome, including a null response.
        SecurityManager.getInstance()
            .dismissDialog()
        if (response != null && response.isApiSuccess) {
            val resp = response.data
            if (resp != null && resp.isSuccess) {
                PassportLogHelper.reportBasic(
                    "client_error",
                    resp.code,
                    resp.msg,
                    false,
                    "queryRPVerifyToken"
                )
                if (callback != null) {
                    if (!resp.isSuccess) {
                        callback.onError(resp.code, resp.msg)
                    } else {
                        callback.onData(resp.data)
                    }
                }
            } else {
                PassportLogHelper.reportBasic(
                    "client_error",
                    resp?.code ?: "SECURITY_AUTH_ERROR",
                    resp?.msg ?: "unknown",
                    false,
                    "queryRPVerifyToken"
                )
                callback?.onError(resp?.code ?: "SECURITY_AUTH_ERROR", resp?.msg ?: "unknown")
            }
        } else {
            // This branch covers both a null response and an API-level failure. The retMsg is
            // appended only to the report, not to the callback message.
            PassportLogHelper.reportBasic(
                "client_error",
                "SECURITY_AUTH_NETWORK_EXCEPTION",
                "连接失败，请检查设备网络情况。" + response?.retMsg,
                false,
                "queryRPVerifyToken"
            )
            callback?.onError("SECURITY_AUTH_NETWORK_EXCEPTION", "连接失败，请检查设备网络情况。")
        }
    }
}
