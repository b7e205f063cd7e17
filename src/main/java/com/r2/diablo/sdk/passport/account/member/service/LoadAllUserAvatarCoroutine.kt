package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import app.device.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log2.PassportLog
import app.passport.result.ClientResultUtils

/**
 * MainLoginService.loadAllUserAvatar 的协程版本
 */
internal suspend fun MainLoginService.loadAllUserAvatarCoroutine(callback: IDataCallback<List<String>>) {
    val result = userInfoRepository.loadAllUserAvatars()
    // Three outcomes: data loaded, a successful result without data, or a null or failed result.
    // Each callback runs on Dispatchers.Main.
    if (result != null && ClientResultUtils.isResultSuccess(result)) {
        val bizResult = result.data
        // The outer or inner data may be null, and either counts as missing data.
        val data = bizResult?.data
        if (data != null) {
            PassportLog.logDebug("MainLoginService loadAllUserAvatar: success. ${JsonUtils.toJson(data)})}")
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
        // result may be null here, so onAvatarsFailed receives a nullable result.
        PassportLog.logDebug("MainLoginService loadAllUserAvatar: failed.")
        withContext(Dispatchers.Main) {
            onAvatarsFailed(callback, result)
        }
    }
}
