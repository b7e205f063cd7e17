/*
 * Fetches a random avatar string from userInfoRepository and reports the outcome to the callback,
 * always switching to the main dispatcher first. A successful result with non-null inner data goes
 * to onData. A successful result without data, a null result or an unsuccessful one goes to
 * onError, with a fixed code when the response carries none.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log2.PassportLog
import app.passport.result.isResultSuccess
import app.device.JsonUtils

suspend fun MainLoginService.randomUserAvatar(callback: IDataCallback<String>) {
    val resultDTO =
        userInfoRepository.randomUserAvatar2()
    if (resultDTO != null && resultDTO.isResultSuccess()) {
        // 接口调用成功
        val avatar = resultDTO.data?.data
        if (avatar != null) {
            PassportLog.logDebug("MainLoginService randomUserAvatar: success. ${JsonUtils.toJson(avatar)})}")
            // SDK 层接口成功
            withContext(Dispatchers.Main) {
                callback.onData(avatar)
            }
        } else {
            PassportLog.logDebug("MainLoginService randomUserAvatar: failed. data is null")
            // SDK 层接口成功，但是返回数据为空
            withContext(Dispatchers.Main) {
                // Here the message falls back to fixed text. In the failure branch below it may
                // instead be passed as null.
                callback.onError(
                    resultDTO.data?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
                    resultDTO.data?.msg ?: "data is null"
                )
            }
        }
    } else {
        PassportLog.logDebug("MainLoginService randomUserAvatar: failed.")
        // SDK 层接口失败
        withContext(Dispatchers.Main) {
            // resultDTO itself may be null here, so both fields are read with safe calls.
            callback.onError(
                resultDTO?.data?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
                resultDTO?.data?.msg
            )
        }
    }
}
