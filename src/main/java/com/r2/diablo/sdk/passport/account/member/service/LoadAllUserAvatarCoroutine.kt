/*
 * Loads all user avatars from the repository and reports the outcome to the callback on the main
 * dispatcher. A successful result with a non-null payload goes to onData. A successful result with
 * a null payload, or a null or failed result, goes to onError.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import app.device.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log2.PassportLog
import app.passport.result.isResultSuccess
import app.api.response.MtopResult2
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO

/**
 * MainLoginService.loadAllUserAvatar 的协程版本
 */
internal suspend fun MainLoginService.loadAllUserAvatarCoroutine(callback: IDataCallback<List<String>>) {
    val result = userInfoRepository.loadAllUserAvatars()
    if (result != null && result.isResultSuccess()) {
        val bizResult = result.data
        val data = bizResult?.data
        if (data != null) {
            PassportLog.logDebug("MainLoginService loadAllUserAvatar: success. ${JsonUtils.toJson(data)})}")
            // Switching to Main delivers every callback on the main thread, whatever dispatcher
            // the caller uses.
            withContext(Dispatchers.Main) {
                onAvatarsLoaded(callback, data)
            }
        } else {
            PassportLog.logDebug("MainLoginService loadAllUserAvatar: failed. data is null")
            withContext(Dispatchers.Main) {
                onAvatarsMissingData(callback, result)
            }
        }
    } else {
        PassportLog.logDebug("MainLoginService loadAllUserAvatar: failed.")
        withContext(Dispatchers.Main) {
            onAvatarsFailed(callback, result)
        }
    }
}

private fun onAvatarsLoaded(callback: IDataCallback<List<String>>, avatars: List<String>) {
    callback.onData(avatars)
}

private fun onAvatarsMissingData(callback: IDataCallback<List<String>>, result: MtopResult2<ClientResultDTO<List<String>>>) {
    // Fixed code and message stand in when the business result itself is absent.
    callback.onError(result.data?.code ?: "NONE_DATA_ERROR", result.data?.msg ?: "data is null")
}

private fun onAvatarsFailed(callback: IDataCallback<List<String>>, result: MtopResult2<ClientResultDTO<List<String>>>?) {
    // Uses the business code and message first, then the transport retCode and retMsg; both
    // arguments are null when result is null.
    callback.onError(result?.data?.code ?: result?.retCode, result?.data?.msg ?: result?.retMsg)
}
