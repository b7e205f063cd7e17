/*
 * Fetches a user's basic profile by passport id and caches it locally. It copies the avatar,
 * mobile and nickname into that passport's stored session. Every result is delivered to the
 * callback on Dispatchers.Main: a missing id, an empty payload, a failed request or success. The
 * current login ticket is read before the request. When it belongs to the same passport, its
 * localId, ucid and login type replace the caller's localId and the defaults.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import app.device.JsonUtils
import app.log2.PassportLog
import app.passport.result.isResultSuccess
import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import com.r2.diablo.sdk.passport.account.api.dto.response.security.QueryUserBasicInfoRespDTO
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainLoginService.queryUserBasicInfoTask(passportId: String?, callback: IDataCallback<QueryUserInfo>?,localId: String?){
    // A null or empty id is reported through reportPassportIdNull and returns before the ticket is
    // read or any request is sent.
    if(passportId.isNullOrEmpty()){
        withContext(Dispatchers.Main){
            reportPassportIdNull(callback)
        }
        return
    }
    // Read up front so that the passport check further down can compare it against the requested
    // id.
    val loginRespDTO = loginTicket()

    val mtopResult = userInfoRepository.queryUserBasicInfo(passportId!!)
    // Both a non-null result and a success status are needed; otherwise the else branch reports
    // the server's code and message.
    if (mtopResult != null && mtopResult.isResultSuccess()) {
        // Unwraps two levels: the result's ClientResultDTO and then its data, so a null at either
        // level leaves resultData null.
        val clientResultDTO = (mtopResult.data as ClientResultDTO<*>?)?.data
        var resultData : QueryUserBasicInfoRespDTO? = null
        if(clientResultDTO != null){
            resultData = clientResultDTO as QueryUserBasicInfoRespDTO
        }
        if (resultData != null) {
            /**
             * 这里做本地数据保存
             */
            localRepository.saveUserBasicInfo(passportId!!,resultData)
            //将基础信息同步至session
            val session = SwitchAccountSessionUtils.getSessionByPassportId(passportId!!)
            // Fields change only when a session exists for this id and has userBasicInfo, and the
            // session is saved only when one was found.
            session?.userBasicInfo?.avatar = resultData.avatar
            session?.userBasicInfo?.mobile = resultData.mobile
            session?.userBasicInfo?.nickName = resultData.nickname
            if (session != null) {
                SwitchAccountSessionUtils.saveSession(session)
            }
            //当前登录账号与passportId一致时，使用其localId、ucid和loginType
            var localIdFinal = localId
            // For example, if the ticket's passportId equals the requested one, the ticket's
            // localId wins even when null, and a null ucid becomes 0. Otherwise the caller's
            // localId, 0 and AUTO_LOGIN are delivered.
            var ucidFinal = 0L
            var loginTypeFinal = LoginType.AUTO_LOGIN
            if (loginRespDTO != null) {
                val basicInfo = loginRespDTO.userBasicInfo
                if (basicInfo?.passportId == passportId) {
                    localIdFinal = loginRespDTO.userBasicInfo?.localId
                    ucidFinal = loginRespDTO.userBasicInfo?.ucid ?: 0L
                    loginTypeFinal = loginRespDTO.loginType ?: LoginType.AUTO_LOGIN
                }
            }
            PassportLog.logDebug("MainLoginService queryUserBasicInfo: success. "+"${JsonUtils.toJson(resultData)})}")
            withContext(Dispatchers.Main){
                deliverQueryUserInfo(callback, passportId, resultData, localIdFinal, ucidFinal, loginTypeFinal)
            }
        } else {
            PassportLog.logDebug("MainLoginService queryUserBasicInfo: failed. " + "data is null")
            withContext(Dispatchers.Main){
                reportServerResultNull(callback)
            }
        }
    } else {
        PassportLog.logDebug("MainLoginService queryUserBasicInfo: failed.")
        withContext(Dispatchers.Main){
            // The code falls back to USER_INFO_FAILED_SERVER_RESULT_NULL when the result or its
            // payload is null, and the message may be null.
            callback?.onError(
                (mtopResult?.data as ClientResultDTO<*>?)?.code ?: "USER_INFO_FAILED_SERVER_RESULT_NULL",
                (mtopResult?.data as ClientResultDTO<*>?)?.msg
            )
        }
    }
}
