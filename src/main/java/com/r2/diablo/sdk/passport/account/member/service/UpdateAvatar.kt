/*
 * Sends an avatar update through userInfoRepository and reports the integer result to an optional
 * callback on the main dispatcher. Success with non-null data calls onSuccess. Any other outcome
 * calls onError, with a fixed fallback code.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log2.PassportLog
import app.passport.result.isResultSuccess
import app.device.JsonUtils

/**
 * A null avatar is still sent, as an empty string. A null callback still triggers the request, but
 * no outcome is reported.
 */
suspend fun MainLoginService.updateAvatar(avatar: String?, callback: IntegerCallback?) {
    val resultDTO =
        userInfoRepository.updateUserAvatar(
            avatar ?: ""
        )
    if (resultDTO != null && resultDTO.isResultSuccess()) {
        val isSuccess = resultDTO.data?.data
        if (isSuccess != null) {
            // SDK 层接口成功
            PassportLog.logDebug("MainLoginService updateAvatar: success. ${JsonUtils.toJson(isSuccess)})}")
            withContext(Dispatchers.Main) {
                callback?.onSuccess(isSuccess)
            }
        } else {
            PassportLog.logDebug("MainLoginService updateAvatar: failed. data is null")
            //SDK 层接口成功，但是返回数据为空
            withContext(Dispatchers.Main) {
                callback?.onError(
                    resultDTO.data?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
                    resultDTO.data?.msg ?: "data is null"
                )
            }
        }
    } else {
        //SDK 层接口失败
        PassportLog.logDebug("MainLoginService updateAvatar: failed.")
        withContext(Dispatchers.Main) {
            // Reached when resultDTO is null or unsuccessful. Only the code has a fallback, so the
            // message may be null.
            callback?.onError(
                resultDTO?.data?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
                resultDTO?.data?.msg
            )
        }
    }
}
